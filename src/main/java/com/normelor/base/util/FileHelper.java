package com.normelor.base.util;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    /**
     * Creates the file and its missing parent directories; returns whether the file exists after.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Also true when a directory already exists at the path.
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // False when the file appeared in between, or on an I/O error.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
