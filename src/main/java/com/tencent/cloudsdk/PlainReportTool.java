/*
 * Encodes a single bundle as a plain frame: a 2-byte length from ByteHelper.shortToBytes, followed
 * by the URL-encoded query string. Batches are never encoded, because isZipped returns false and
 * reportBatch then sends bundle by bundle.
 */
package com.tencent.cloudsdk;

import android.net.Uri;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public class PlainReportTool extends AbsReportTool{

    @Override
    protected boolean isZipped() {
        return false;
    }

    @Override
    protected byte[] encodeBundle(Bundle bundle) {
        String plainString = toQueryString(bundle);
        // For {a=1, b="x y"} the text is "a=1&b=x%20y", which is 11 bytes and gives a 13-byte
        // frame. Key order follows the bundle's key set.
        byte[] lenBytes = ByteHelper.shortToBytes((short) plainString.getBytes().length);

        ByteBuffer pkgBuffer = ByteBuffer.allocate(plainString.getBytes().length + 2);

        pkgBuffer.put(lenBytes);
        pkgBuffer.put(plainString.getBytes());
        return pkgBuffer.array();
    }

    //TODO plain report batch
    @Override
    protected byte[] encodeBatch(List list, SizeLimit limit) {
        throw new RuntimeException("pkgBatchFrame not supported!");
    }

    private String toQueryString(Bundle bundle){
        Iterator itr ;
        StringBuilder sb = new StringBuilder();
        String key;
        if (bundle != null){
            itr = bundle.keySet().iterator();

            while (itr.hasNext()) {
                key = (String) itr.next();

                if(sb.length() == 0){
                    // Null values become the text "null" through String.valueOf.
                    sb.append(Uri.encode(key) + "=" + Uri.encode(String.valueOf(bundle.get(key))));
                } else {
                    sb.append( "&" + Uri.encode(key) + "=" + Uri.encode(String.valueOf(bundle.get(key))));
                }
            }
        }
        return sb.toString();
    }
}
