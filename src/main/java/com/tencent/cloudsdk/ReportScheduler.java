package com.tencent.cloudsdk;

/**
 * Supplies the base scheduler with a NetworkPolicy and a DualReporter built from two sources and
 * two senders. Both reporters receive the policy object returned by getNetworkPolicy.
 */
public class ReportScheduler extends ReportSchedulerBase {
    private NetworkPolicy policy;
    private DualReporter reporter;

    @Override // com.tencent.cloudsdk.ReportSchedulerBase
    protected ReportLifecycle getReporter() {
        // This returns null until this class's constructor has finished, for example if the base
        // constructor calls it.
        return this.reporter;
    }

    @Override // com.tencent.cloudsdk.ReportSchedulerBase
    protected DelayPolicy getDelayPolicy() {
        // Lazy creation here allows the base constructor to ask for a policy before this
        // constructor body runs.
        if (this.policy == null) {
            this.policy = new NetworkPolicy();
        }
        return this.policy;
    }

    public ReportScheduler(PrimaryReportSource firstSource, SecondaryReportSource secondSource, ReportSender firstSender, ReportSender secondSender) {
        // the base constructor may already have created the policy through getDelayPolicy()
        if (this.policy == null) {
            this.policy = new NetworkPolicy();
        }
        // The reporter receives the same policy object that getDelayPolicy and getNetworkPolicy
        // return, so there is exactly one policy per scheduler.
        this.reporter = new DualReporter(firstSource, secondSource, this.policy, firstSender, secondSender);
    }

    public NetworkPolicy getNetworkPolicy() {
        return this.policy;
    }
}
