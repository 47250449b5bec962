// Stand-in for the Hyphenate IM SDK (com.hyphenate.exceptions.HyphenateException): an operation of
// the in-process IM that failed, with its EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
