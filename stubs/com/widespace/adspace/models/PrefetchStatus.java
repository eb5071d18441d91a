/*
 * Stand-in for the Widespace ad SDK's prefetch status. The stand-in AdSpace prefetches nothing,
 * so it has no constants. The ad SDK is not rebuilt here.
 */
package com.widespace.adspace.models;

public enum PrefetchStatus {
}
