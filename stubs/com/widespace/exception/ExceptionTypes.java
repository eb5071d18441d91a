/*
 * Stand-in for the Widespace ad SDK's error types, with the one error that the stand-in AdSpace
 * reports. The ad SDK is not rebuilt here.
 */
package com.widespace.exception;

public enum ExceptionTypes {
    MISSING_ZONE_ID
}
