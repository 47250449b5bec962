// Stand-in for the Hyphenate IM SDK (com.hyphenate.EMValueCallBack): callback carrying a result.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
