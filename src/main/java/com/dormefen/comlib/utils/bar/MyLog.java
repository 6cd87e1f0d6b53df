/*
 * Appends timestamped error lines to a file in the app's files directory; before init, e writes to
 * no file. A single background thread does every append, so lines keep call order and callers
 * never wait on disk.
 */
package com.dormefen.comlib.utils.bar;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志：写入应用 files 目录下的日志文件（init 给出文件名），showLog 时同时输出到 Logcat。
 */
public class MyLog {
    private static final String TAG = "MyLog";
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private static boolean showLog;
    private static File logFile;

    public static void init(boolean show, Context context, String fileName) {
        showLog = show;
        File dir = context.getFilesDir();
        // fileName "app" gives app.log; a null files directory leaves logging to Logcat only.
        logFile = dir == null ? null : new File(dir, fileName + ".log");
    }

    public static void e(String msg) {
        if (showLog) {
            Log.e(TAG, String.valueOf(msg));
        }
        final File file = logFile;
        if (file == null) {
            return;
        }
        // The timestamp is taken on the calling thread, so it records when e was called, not when
        // the write ran.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " E " + msg + "\n";
        WRITER.execute(() -> {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException ignored) {
                // logging must never break the app
            }
        });
    }
}
