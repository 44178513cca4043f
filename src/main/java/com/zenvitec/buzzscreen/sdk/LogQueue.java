/*
 * Buffers log entries in a LogStorage as one comma-separated string of JSON values and uploads
 * them as a single JSONArray. addLog appends to storage. flush parses and clears storage before
 * handing the batch to a LogUploader. While an upload is in flight, new entries collect in
 * pendingLog, which either callback writes back to storage. The flushing flag is the state these
 * paths share.
 */
package com.zenvitec.buzzscreen.sdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogQueue {
    static interface LogStorage {
        String getLog();
        void saveLog(String newLog);
    }
    static interface LogUploader {
        void upload(final JSONArray logData, final LogUploadCallback callback);
    }
    static interface LogUploadCallback {
        void onSuccess(final JSONObject jsonObject);
        void onError(int code);
    }

    private final LogStorage logStorage;
    /**
     * True from the start of an upload until either callback runs; addLog checks it to decide
     * where a new entry goes.
     */
    private boolean flushing = false;
    private String pendingLog = "";

    LogQueue(final LogStorage logStorage) {
        this.logStorage = logStorage;
    }

    void addLog(final String newLog) {
        if(flushing) {
            // Storage was cleared for the upload, so entries arriving mid-upload wait in memory
            // instead.
            pendingLog = joinLogs(pendingLog, newLog);
        } else {
            String previousLog = logStorage.getLog();
            String combinedLog = joinLogs(previousLog, newLog);
            logStorage.saveLog(combinedLog);
        }
    }

    private String joinLogs(final String log1, final String log2) {
        if(!TextUtils.isEmpty(log1)) {
            // An empty first part yields just the second, so no leading comma appears; e.g.
            // {"a":1} joined with {"b":2} gives {"a":1},{"b":2}.
            return log1.concat(",").concat(log2);
        } else {
            return log2;
        }
    }

    void flush(final LogUploader logUploader) {
        String log = logStorage.getLog();
        JSONArray logData = parseLogs(log);
        if(logData == null) {
            return;
        } else {
            // Storage is emptied before the upload starts, so entries added afterwards are not
            // sent again with this batch.
            clearLog();
        }

        flushing = true;
        logUploader.upload(logData, new LogUploadCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // Overwriting storage is enough here because every entry added during the upload
                // went to pendingLog and storage stayed empty.
                savePending();
                flushing = false;
            }

            @Override
            public void onError(int code) {
                savePending();
                flushing = false;
            }
        });
    }

    private void savePending() {
        if(!TextUtils.isEmpty(pendingLog)) {
            logStorage.saveLog(pendingLog);
            pendingLog = "";
        }
    }

    private JSONArray parseLogs(final String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        JSONArray json;
        try {
            // Wrapping the comma-joined entries in brackets turns them into one JSON array, e.g.
            // [{"a":1},{"b":2}].
            json = new JSONArray("[" + log + "]");
        } catch (JSONException e) {
            e.printStackTrace();
            // If exception, clear log
            clearLog();
            // Returning null makes flush stop without uploading or setting flushing.
            json = null;
        }
        return json;
    }

    private void clearLog() {
        logStorage.saveLog("");
    }
}
