/*
 * Static file helpers: one deletes a directory's contents depth-first, the other formats a byte
 * count in binary units.
 */
package com.dormefen.comlib.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    /** Deletes everything inside the directory (recursively); the directory itself stays. */
    public static void deleteFilesAll(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read, and then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete removes a directory only when it
                // is empty.
                deleteFilesAll(f);
            }
            f.delete();
        }
    }

    /** Human-readable size: 512 gives "512B", 1536 gives "1.50KB", then MB and GB. */
    public static String getFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }
}
