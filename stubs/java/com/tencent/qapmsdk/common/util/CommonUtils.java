// Stand-in for the QAPM monitoring SDK's helpers (common.util.CommonUtils): file reading and writing in FileIo.
package com.tencent.qapmsdk.common.util;

import android.content.Context;

import com.tencent.qapmsdk.base.meta.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommonUtils {
    private CommonUtils() {}

    public static final class FileIo {
        private FileIo() {}

        /** The SDK's directory (files/qapm of the app set through QAPM.setProperty(109, context)), or "" before that. */
        public static String getRootPath() {
            Context app = BaseInfo.app;
            return app == null ? "" : new File(app.getFilesDir(), "qapm").getAbsolutePath();
        }

        /** Reads the whole stream as UTF-8 text, bufferSize bytes at a time; the caller closes the stream. */
        public static String readStream(InputStream in, int bufferSize) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[bufferSize];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }

        /** The file's bytes, or null when it cannot be read. */
        public static byte[] readBytes(String path) {
            try (InputStream in = new FileInputStream(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        /** The file as UTF-8 text, or "" when it cannot be read. */
        public static String readFile(String path) {
            byte[] bytes = readBytes(path);
            return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
        }

        /** Writes or appends the text as UTF-8, creating the parent directory; false on failure. */
        public static boolean writeFile(String path, String text, boolean append) {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file, append)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Writes a zip at zipPath holding the given files (may be null) under their names and each entry
         * of texts (name to UTF-8 content); deleteSources removes the files afterwards. False on failure.
         */
        public static boolean writeZip(List<String> files, String zipPath, boolean deleteSources, Map<String, String> texts) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
                if (files != null) {
                    for (String f : files) {
                        byte[] bytes = readBytes(f);
                        if (bytes == null) return false;
                        zip.putNextEntry(new ZipEntry(new File(f).getName()));
                        zip.write(bytes);
                        zip.closeEntry();
                    }
                }
                if (texts != null) {
                    for (Map.Entry<String, String> e : texts.entrySet()) {
                        zip.putNextEntry(new ZipEntry(e.getKey()));
                        zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
            } catch (IOException e) {
                return false;
            }
            if (deleteSources && files != null) for (String f : files) new File(f).delete();
            return true;
        }
    }
}
