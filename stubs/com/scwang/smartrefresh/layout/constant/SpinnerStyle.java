// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry here
// serves: only what the app uses, written from the app's use of it.
package com.scwang.smartrefresh.layout.constant;

/**
 * How the header moves while pulling. Translate: the header moves down with the content.
 */
public enum SpinnerStyle {
    Translate
}
