/*
 * Probes for a working su command by running it as a child process.
 */
package com.alratec.webapp.util;

import java.io.OutputStream;

public class ShellUtils {

    /**
     * Answers whether the su command runs a command for this app: it starts su, has it run a
     * command and exit, and checks that su ended well. No su, or a refusal, answers false.
     */
    public static boolean checkRootPermission() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            OutputStream commands = process.getOutputStream();
            // The commands go to su's standard input; closing it marks the end of input so su can
            // finish.
            commands.write("echo root\nexit\n".getBytes("UTF-8"));
            commands.close();
            // Blocks until su ends; only exit code 0 counts as root.
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // Ends the child process on every path, including a refusal or an exception.
                process.destroy();
            }
        }
    }
}
