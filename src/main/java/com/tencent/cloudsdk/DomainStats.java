/*
 * Holds request statistics for one domain and ip, with totals plus five size buckets (1K, 4K, 10K,
 * 1M and other). Each bucket keeps a request count, a failure count and a summed delay. It is a
 * plain mutable holder whose fields are written directly by callers.
 */
package com.tencent.cloudsdk;

public class DomainStats {
    public String domain;
    public long ip;
    public int ipType;
    public int request10KFailTimes;
    public int request10KTimes;
    /**
     * The delay is a running sum, so an average delay is this value divided by request10KTimes,
     * and that count may be zero.
     */
    public long request10KTotalDelay;
    public int request1KFailTimes;
    public int request1KTimes;
    public long request1KTotalDelay;
    public int request1MFailTimes;
    public int request1MTimes;
    public long request1MTotalDelay;
    public int request4KFailTimes;
    public int request4KTimes;
    public long request4KTotalDelay;
    public int requestFailTimes;
    public int requestOtherFailTimes;
    public int requestOtherTimes;
    public long requestOtherTotalDelay;
    public int requestTimes;
    public long time;

    @Override
    public String toString() {
        // The output is one name=value pair per line, with each pair except the last ending in a
        // comma, in the order written here rather than the field order.
        return "domain=" + this.domain + ",\nip=" + this.ip + ",\nipType=" + this.ipType + ",\ntime=" + this.time + ",\nrequestTimes=" + this.requestTimes + ",\nrequestFailTimes=" + this.requestFailTimes + ",\nrequest1KTimes=" + this.request1KTimes + ",\nrequest1KFailTimes=" + this.request1KFailTimes + ",\nrequest1KTotalDelay=" + this.request1KTotalDelay + ",\nrequest4KTimes=" + this.request4KTimes + ",\nrequest4KFailTimes=" + this.request4KFailTimes + ",\nrequest4KTotalDelay=" + this.request4KTotalDelay + ",\nrequest10KTimes=" + this.request10KTimes + ",\nrequest10KFailTimes=" + this.request10KFailTimes + ",\nrequest10KTotalDelay=" + this.request10KTotalDelay + ",\nrequest1MTimes=" + this.request1MTimes + ",\nrequest1MFailTimes=" + this.request1MFailTimes + ",\nrequest1MTotalDelay=" + this.request1MTotalDelay + ",\nrequestOtherTimes=" + this.requestOtherTimes + ",\nrequestOtherFailTimes=" + this.requestOtherFailTimes + ",\nrequestOtherTotalDelay=" + this.requestOtherTotalDelay;
    }
}
