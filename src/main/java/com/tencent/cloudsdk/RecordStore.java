package com.tencent.cloudsdk;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports waiting to be sent, kept in the app's files dir (a JSON array) so that they survive
 * until a report run has handed them to their sender.
 */
public class RecordStore {
    private static final String TAG = "RecordStore";
    private static final String FILE_NAME = "cloudsdk_records.json";
    private static RecordStore instance;

    private final File file;
    private final List<ReportRecord> records = new ArrayList<ReportRecord>();

    private RecordStore(File file) {
        this.file = file;
        load();
    }

    public static synchronized RecordStore getInstance(Context context) {
        if (context == null) {
            throw new IllegalStateException("no context: GlobalContext.setContext was not called");
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (instance == null || !instance.file.equals(file)) {
            instance = new RecordStore(file);
        }
        return instance;
    }

    /** A copy of the stored records, oldest first. */
    public synchronized List<ReportRecord> getRecords() {
        return new ArrayList<ReportRecord>(records);
    }

    /** Stores the reports (Bundles) of a channel; null or empty adds nothing. */
    public synchronized void add(int channel, List reports) {
        if (reports == null || reports.isEmpty()) {
            return;
        }
        for (Object report : reports) {
            Bundle bundle = (Bundle) report;
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (String key : bundle.keySet()) {
                values.put(key, String.valueOf(bundle.get(key)));
            }
            records.add(new ReportRecord(channel, values));
        }
        save();
    }

    synchronized void remove(Collection<ReportRecord> sent) {
        if (records.removeAll(sent)) {
            save();
        }
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bytes.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject json = item.getJSONObject("values");
                Map<String, String> values = new LinkedHashMap<String, String>();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
                records.add(new ReportRecord(item.getInt("channel"), values));
            }
        } catch (IOException e) {
            WnsClientLog.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            WnsClientLog.e(TAG, "unreadable record file " + file + ", starting empty", e);
            records.clear();
        }
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (ReportRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("channel", record.channel);
                item.put("values", new JSONObject(record.values));
                array.put(item);
            }
            File tmp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        } catch (IOException e) {
            WnsClientLog.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            WnsClientLog.e(TAG, e.getMessage(), e);
        }
    }
}
