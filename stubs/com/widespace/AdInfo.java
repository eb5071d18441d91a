/*
 * Stand-in for the Widespace ad SDK's ad info, with the one ad type that the stand-in AdSpace
 * reports. The ad SDK is not rebuilt here.
 */
package com.widespace;

public class AdInfo {
    public enum AdType {
        PLACEHOLDER
    }
}
