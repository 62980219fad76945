/*
 * Byte cap that ZipReportTool.encodeBatch checks after each appended report.
 */
package com.tencent.cloudsdk;

public interface SizeLimit {
    long getMaxBytes();
}
