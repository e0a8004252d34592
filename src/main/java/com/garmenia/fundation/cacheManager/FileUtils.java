/*
 * Reads and writes whole text files as UTF-8. A write replaces the file's old text, and
 * ConfigCacheUtil keeps its cached replies through these two methods.
 */
package com.garmenia.fundation.cacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file's length when it is opened. The loop stops at end
            // of stream, so a file that shrank meanwhile yields only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeTextFile(File file, String text) throws IOException {
        // Makes any missing parent folders, so the first write into the cache folder succeeds.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
