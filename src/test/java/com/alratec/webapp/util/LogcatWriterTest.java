package com.alratec.webapp.util;

import static org.junit.Assert.assertEquals;

import com.alratec.webapp.AppProcess;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LogcatWriterTest extends AppProcess {

    @Test
    public void copiesTheDeviceLogIntoTheTraceFile() throws Exception {
        // The build puts stubs/logcat first on PATH; it prints the file that LOGCAT_FILE names.
        String log = "12-16 10:00:00.000 D/webapp: first\n12-16 10:00:00.001 W/webapp: second\n";
        Files.write(Paths.get(System.getenv("LOGCAT_FILE")), log.getBytes("UTF-8"));
        File trace = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logcat.log");

        LogcatWriter.startLogcatTrace(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 5000;
        // Polling stops once the trace is as long as the log, which counts the same in chars and
        // bytes because the text is ASCII, or at the deadline. The assertion then reports any
        // shortfall.
        while (trace.length() < log.length() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(log, new String(Files.readAllBytes(trace.toPath()), "UTF-8"));
    }
}
