/*
 * Plain holder of network counters for one domain and ip. Its fields are public and mutable, with
 * no synchronization, and toString renders every field as name=value text.
 */
package com.tencent.cloudsdk;

public class ReportStats {
    /**
     * ipType and ip are stored as bare numbers, and toString prints ip as a decimal long.
     */
    public int ipType;
    public String domain;
    public long ip;
    public long time;
    /** 建链尝试次数 */
    public int connectTimes;
    /** 建链失败次数 */
    public int connectFailTimes;
    /**
     * The recv fields come in groups, each a Times count and a TotalDelay sum, for the 1K, 4K,
     * 10K, 1M and Other groups. No recv group has a FailTimes field.
     */
    public int recvTimes;
    public int recvFailTimes;
    public int recv1KTimes;
    public int recv1KTotalDelay;
    public int recv4KTimes;
    public int recv4KTotalDelay;
    public int recv10KTimes;
    public int recv10KTotalDelay;
    public int recv1MTimes;
    public int recv1MTotalDelay;
    public int recvOtherTimes;
    /**
     * recvOtherTotalSize is the only long counter and the only size total, and no send field
     * matches it.
     */
    public long recvOtherTotalSize;
    public int recvOtherTotalDelay;

    /**
     * Each send group has Times, FailTimes and TotalDelay, one field more than the matching recv
     * group.
     */
    public int sendTimes;
    public int sendFailTimes;
    public int send1KTimes;
    public int send1KFailTimes;
    public int send1KTotalDelay;
    public int send4KTimes;
    public int send4KFailTimes;
    public int send4KTotalDelay;
    public int send10KTimes;
    public int send10KFailTimes;
    public int send10KTotalDelay;
    public int send1MTimes;
    public int send1MFailTimes;
    public int send1MTotalDelay;
    public int sendOtherTimes;
    public int sendOtherFailTimes;
    public int sendOtherTotalDelay;

    /**
     * Fields appear in a fixed order that differs from the declaration order: domain comes before
     * ip and ipType. Each field ends with ",\n", so the output has one field per line.
     */
    @Override
    public String toString() {
        StringBuilder buf = new  StringBuilder();

        // domain prints as "null" when unset, because StringBuilder.append renders a null String
        // that way.
        buf.append("domain=").append(domain).append(",\n");
        buf.append("ip=").append(ip).append(",\n");
        buf.append("ipType=").append(ipType).append(",\n");
        // time is printed raw, and no unit is set for it here.
        buf.append("time=").append(time).append(",\n");
        buf.append("connectTimes=").append(connectTimes).append(",\n");
        buf.append("connectFailTimes=").append(connectFailTimes).append(",\n");
        buf.append("recvTimes=").append(recvTimes).append(",\n");
        buf.append("recvFailTimes=").append(recvFailTimes).append(",\n");

        buf.append("recv1KTimes=").append(recv1KTimes).append(",\n");
        buf.append("recv1KTotalDelay=").append(recv1KTotalDelay).append(",\n");
        buf.append("recv4KTimes=").append(recv4KTimes).append(",\n");
        buf.append("recv4KTotalDelay=").append(recv4KTotalDelay).append(",\n");
        buf.append("recv10KTimes=").append(recv10KTimes).append(",\n");
        buf.append("recv10KTotalDelay=").append(recv10KTotalDelay).append(",\n");
        buf.append("recv1MTimes=").append(recv1MTimes).append(",\n");
        buf.append("recv1MTotalDelay=").append(recv1MTotalDelay).append(",\n");
        buf.append("recvOtherTimes=").append(recvOtherTimes).append(",\n");
        buf.append("recvOtherTotalSize=").append(recvOtherTotalSize).append(",\n");
        buf.append("recvOtherTotalDelay=").append(recvOtherTotalDelay).append(",\n");

        buf.append("sendTimes=").append(sendTimes).append(",\n");
        buf.append("sendFailTimes=").append(sendFailTimes).append(",\n");

        buf.append("send1KTimes=").append(send1KTimes).append(",\n");
        buf.append("send1KFailTimes=").append(send1KFailTimes).append(",\n");
        buf.append("send1KTotalDelay=").append(send1KTotalDelay).append(",\n");
        buf.append("send4KTimes=").append(send4KTimes).append(",\n");
        buf.append("send4KFailTimes=").append(send4KFailTimes).append(",\n");
        buf.append("send4KTotalDelay=").append(send4KTotalDelay).append(",\n");
        buf.append("send10KTimes=").append(send10KTimes).append(",\n");
        buf.append("send10KFailTimes=").append(send10KFailTimes).append(",\n");
        buf.append("send10KTotalDelay=").append(send10KTotalDelay).append(",\n");
        buf.append("send1MTimes=").append(send1MTimes).append(",\n");
        buf.append("send1MFailTimes=").append(send1MFailTimes).append(",\n");
        buf.append("send1MTotalDelay=").append(send1MTotalDelay).append(",\n");
        buf.append("sendOtherTimes=").append(sendOtherTimes).append(",\n");
        buf.append("sendOtherFailTimes=").append(sendOtherFailTimes).append(",\n");
        // The last field has no trailing separator, so the text does not end with ",\n".
        buf.append("sendOtherTotalDelay=").append(sendOtherTotalDelay);

        return buf.toString();
    }


}
