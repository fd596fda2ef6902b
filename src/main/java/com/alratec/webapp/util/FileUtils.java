/*
 * Small file helpers over java.io.File that report results as booleans instead of throwing.
 */
package com.alratec.webapp.util;

import com.alratec.webapp.lib.log.L;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the folder with any missing parents.
     */
    public static boolean createDir(String path) {
        // Answers false when the folder already exists, as well as when it can't be made.
        return new File(path).mkdirs();
    }

    /**
     * Creates an empty file, with any missing parent folders.
     */
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Answers false when the file already exists; an IOException is logged and also
            // answers false.
            return file.createNewFile();
        } catch (IOException e) {
            L.w(e);
            return false;
        }
    }

    public static void deleteFileIfExists(File file) {
        if (file.exists()) {
            // The result of delete is ignored, so a file that can't be deleted goes unreported.
            file.delete();
        }
    }
}
