/*
 * Stand-in for the Widespace ad SDK's error listener. The ad SDK is not rebuilt here.
 */
package com.widespace.interfaces;

import com.widespace.exception.ExceptionTypes;

public interface AdErrorEventListener {
    void onFailedWithError(Object sender, ExceptionTypes exceptionType, String errorMessage, Exception exception);
}
