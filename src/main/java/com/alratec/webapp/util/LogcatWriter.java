/*
 * Copies the device log into logcat.log in the app's files directory for as long as the logcat
 * process keeps producing output. startLogcatTrace hands TaskExecutor a Runnable that sets
 * sLogFile, reads the process output line by line, appends each line through writeLog and then
 * checks the file size. writeLog and checkLogFileSize read sLogFile, so they depend on that task
 * having set it first.
 */
package com.alratec.webapp.util;

import android.content.Context;

import com.alratec.webapp.lib.log.L;
import com.alratec.webapp.lib.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class LogcatWriter {
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes; once the file passes this size it is deleted, and the
     * next line starts a new file.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 100;// 100M
    static File              sLogFile;
    static final String      LOG_FILE_NAME = "logcat.log";

    public static void startLogcatTrace(final Context context) {
        TaskExecutor.executeTask(new Runnable() {

            @Override
            public void run() {
                sLogFile = new File(context.getFilesDir(), LOG_FILE_NAME);
                Process process = null;
                BufferedReader reader = null;
                try {
                    process = Runtime.getRuntime().exec("logcat");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writeLog(line + "\n");
                        checkLogFileSize();
                    }
                } catch (Exception e) {
                    L.w(e);
                } finally {
                    Utils.closeCloseable(reader);
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
    }

    static void checkLogFileSize() {
        if (sLogFile.length() > MAX_FILE_SIZE) {
            sLogFile.delete();
        }
    }

    static void writeLog(String log) {
        BufferedWriter out = null;
        try {
            if (!sLogFile.exists()) {
                sLogFile.createNewFile();
            }
            // Opens the file in append mode for every line and closes it in finally; write errors
            // are dropped silently.
            out = new BufferedWriter(new FileWriter(sLogFile, true));
            out.write(log);
            out.flush();
        } catch (Exception ex) {
        } finally {
            Utils.closeCloseable(out);
        }
    }

}
