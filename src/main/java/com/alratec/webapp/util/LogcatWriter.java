package com.alratec.webapp.util;

import android.content.Context;

import com.alratec.webapp.lib.task.TaskExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LogcatWriter {
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 100;// 100M
    static File              sLogFile;

    public static void startLogcatTrace(final Context context) {
        TaskExecutor.executeTask(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * The whole file is deleted once it passes the limit rather than trimmed. sLogFile must
     * already be set.
     */
    static void checkLogFileSize() {
        if (sLogFile.length() > MAX_FILE_SIZE) {
            sLogFile.delete();
        }
    }

    /**
     * Appends to the file, opening and closing it on every call. Write errors are ignored.
     */
    static void writeLog(String log) {
        try {
            if (!sLogFile.exists()) {
                sLogFile.createNewFile();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(sLogFile, true));
            out.write(log);
            out.flush();
            out.close();
        } catch (Exception ex) {
        }
    }

}
