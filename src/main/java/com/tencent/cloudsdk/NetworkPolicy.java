/*
 * Maps a network type code to a state code, using one table when enabled and another when
 * disabled; it starts disabled. The interval and timeout are read from ReportSettings on every
 * call rather than cached.
 */
package com.tencent.cloudsdk;

public class NetworkPolicy implements DelayPolicy {
    private boolean enabled = false;

    @Override // com.tencent.cloudsdk.DelayPolicy
    public int resolveState(int networkType) {
        // When enabled, type 1 gives 3 and every other type gives 1, so resolveState(4) returns 1.
        if (isEnabled()) {
            switch (networkType) {
                case -1:
                case 0:
                case 2:
                case 3:
                case 4:
                    return 1;
                case 1:
                    return 3;
                default:
                    return 1;
            }
        } else {
            // When disabled, -1 gives 1, 2 gives 2 and anything else, such as 0, 1 or 5, gives 3.
            switch (networkType) {
                case -1:
                    return 1;
                case 0:
                case 1:
                default:
                    return 3;
                case 2:
                    return 2;
            }
        }
    }

    @Override // com.tencent.cloudsdk.DelayPolicy
    public long getInterval() {
        return ReportSettings.getInstance().getReportInterval();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getTimeoutMs() {
        return ReportSettings.getInstance().getReportTimeout();
    }
}
