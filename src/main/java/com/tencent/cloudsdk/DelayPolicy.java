/*
 * Contract for a report interval and a per-network-type state code.
 */
package com.tencent.cloudsdk;

public interface DelayPolicy {
    long getInterval();

    int resolveState(int networkType);
}
