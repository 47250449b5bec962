// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to a header in onInitialized; the app's header keeps nothing from it.
 */
public interface RefreshKernel {
}
