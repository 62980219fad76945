/*
 * Sends encoded reports to a report server, opening one short-lived TCP connection per frame.
 * Subclasses supply the encoding through encodeBundle for one bundle and encodeBatch for a list.
 * isZipped decides whether reportBatch sends a list as one batch frame or as one frame per bundle.
 * reportList and reportAsync post a ReportTask to BackgroundHandler.handler, which later calls
 * reportBatch there. reportBundle encodes and sends on the caller's thread.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public abstract class AbsReportTool implements ReportSender{

    protected abstract byte[] encodeBundle(Bundle bundle);

    protected abstract boolean isZipped();

    protected abstract byte[] encodeBatch(List reports, SizeLimit limit);

    @Override
    public void reportBundle(Bundle bundle) {
        if (bundle != null){
            byte[] reportBytes = encodeBundle(bundle);
            sendBytes(reportBytes);
        }
    }

    /**
     * When isZipped is false the limit is ignored and reportBundle skips null elements. Every
     * element must be a Bundle, or the cast throws.
     */
    public void reportBatch(List list, SizeLimit limit){
        if (isZipped()){
            byte[] zippedBytes = encodeBatch(list, limit);
            sendBytes(zippedBytes);
        }else{
            for (Object report : list){
                reportBundle((Bundle) report);
            }
        }
    }

    @Override
    public void reportAsync(List bundlelist, SizeLimit limit) {
        BackgroundHandler.handler.post(new ReportTask(this, bundlelist, limit));
    }

    @Override
    public void reportList(List bundlelist){
        reportAsync(bundlelist, null);
    }

    protected void sendBytes(byte[] bytes) {
        Socket clientSocket = null;
        OutputStream out = null;
        InputStream in = null;
        DataOutputStream dos = null;
        try{
            // A payload over 65535 bytes plus its 2-byte prefix cannot fit, so such frames are
            // logged and dropped instead of sent.
            if (bytes.length > 0xFFFF + 2) throw new IOException("report frame too long for its 2-byte length: " + bytes.length);
            String address = System.getProperty("quaretra.report", "report.example:8192");
            // The address splits at its last colon, so "host:8192" gives host "host" and port
            // 8192. A non-numeric port throws NumberFormatException, which the catches below do
            // not handle.
            clientSocket = new Socket(address.substring(0, address.lastIndexOf(':')), Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            clientSocket.setSoTimeout(15000);
            out = clientSocket.getOutputStream();

            in = clientSocket.getInputStream();

            dos = new DataOutputStream(out);

            dos.write(bytes);
            dos.flush();
            // wait for a short acknowledgement from the server
            in.read(new byte[2]);
            dos.close();
            out.close();
            clientSocket.close();
        } catch (UnknownHostException e) {
            WnsClientLog.e("AbsReportTool", e.getMessage(), e);
        } catch (IOException e) {
            WnsClientLog.e("AbsReportTool", e.getMessage(), e);
        } finally {
            if (clientSocket != null) try { clientSocket.close(); } catch (IOException e) { }
        }
    }
}
