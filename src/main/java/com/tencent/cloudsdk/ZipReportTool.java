/*
 * Encodes reports as gzip frames: a 2-byte length, the five-byte tag "gzip\0", then gzip data. A
 * single bundle is gzipped whole. A batch streams each bundle's query string, newline-separated,
 * into one gzip stream and stops once the output passes the size limit. If gzip fails during a
 * batch, the joined text goes out as a plain length-prefixed frame without the tag.
 */
package com.tencent.cloudsdk;

import android.net.Uri;
import android.os.Bundle;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class ZipReportTool extends AbsReportTool{

    @Override
    protected boolean isZipped() {
        return true;
    }

    @Override
    protected byte[] encodeBundle(Bundle bundle) {
        String contents = toQueryString(bundle);
        return addGzipHeader(gzipString(contents));
    }


    @Override
    protected byte[] encodeBatch(List reports, SizeLimit limit) {
        String contents = null;
        boolean fallbackToStringMode = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzos = null;
        try {
            // Sync flush makes each flush() push compressed bytes into baos, so its size can be
            // checked against the limit as reports are added.
            gzos = new GZIPOutputStream(baos, true);
        } catch (IOException e) {
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
            fallbackToStringMode = true;
        }
        String line = null, prefixedLine = null;

        for (Object report : reports){
            line = toQueryString((Bundle) report);
            if (contents == null){
                contents = line;
                prefixedLine = contents;
            }else {
                // The first line has no separator and later ones start with "\n", so the
                // compressed stream and contents hold the same text.
                prefixedLine = "\n" + line;
                contents = contents + "\n" + line;
            }

            try {
                if (!fallbackToStringMode){
                    gzos.write(prefixedLine.getBytes());//line separated by "\n"
                    gzos.flush();
                }
            } catch (IOException e) {
                WnsClientLog.e("ZipReportTool", e.getMessage(), e);
                // After a failure nothing more is written to gzos, but contents keeps growing and
                // becomes both the limit measure and the output.
                fallbackToStringMode = true;
            }

            if (limit != null) {
                // The check runs after appending, so the report that crosses the cap is kept. With
                // a 100-byte cap and 120 bytes after the third report, the loop stops with three
                // reports.
                if ((fallbackToStringMode && contents.getBytes().length > limit.getMaxBytes()) ||
                        (!fallbackToStringMode && baos.toByteArray().length > limit.getMaxBytes())) {
                    break;
                }
            }
        }

        if (gzos != null){
            try {
                // Closing writes the gzip trailer, which must land in baos before the toByteArray
                // call below.
                gzos.close();
            } catch (IOException e) {
                WnsClientLog.e("ZipReportTool", e.getMessage(), e);
            }
        }

        if (fallbackToStringMode){
            return addLengthPrefix(contents.getBytes());
        }else{
            return addGzipHeader(baos.toByteArray());
        }
    }

    private String toQueryString(Bundle bundle){
        Iterator itr ;
        StringBuilder sb = new StringBuilder();
        String key;
        if (bundle != null){
            itr = bundle.keySet().iterator();

            while (itr.hasNext()) {
                key = (String) itr.next();

                if (sb.length() == 0) {
                    sb.append(Uri.encode(key) + "=" + Uri.encode(String.valueOf(bundle.get(key))));
                } else {
                    sb.append("&" + Uri.encode(key) + "=" + Uri.encode(String.valueOf(bundle.get(key))));
                }
            }
        }
        return sb.toString();
    }

    private byte[] gzipString(String contents) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzos = null;
        try {
            gzos = new GZIPOutputStream(baos);
            gzos.write(contents.getBytes());
            gzos.close();
        } catch (IOException e) {
            // On failure the bytes written so far are returned, which may be an incomplete gzip
            // stream.
            WnsClientLog.e("ZipReportTool", e.getMessage(), e);
        }
        return baos.toByteArray();
    }

    private byte[] addLengthPrefix(byte[] plain){
        byte[] lenBytes = ByteHelper.shortToBytes((short)plain.length);

        ByteBuffer pkgBuffer = ByteBuffer.allocate(plain.length + 2);

        pkgBuffer.put(lenBytes);
        pkgBuffer.put(plain);

        return pkgBuffer.array();
    }

    private byte[] addGzipHeader(byte[] zipped){
        String gzipTag = "gzip\0";

        // The length field counts the tag's 5 bytes plus the data, so 40 gzip bytes give 45 and a
        // 47-byte frame.
        int length = zipped.length + gzipTag.length();

        byte[] lenBytes = ByteHelper.shortToBytes((short) length);

        ByteBuffer pkgBuffer = ByteBuffer.allocate(2 + length);

        pkgBuffer.put(lenBytes);
        pkgBuffer.put(gzipTag.getBytes());
        pkgBuffer.put(zipped);

        return pkgBuffer.array();
    }

}
