/*
 * Small helpers for building SQL text and for closing streams.
 */
package com.alratec.webapp.util;

import java.io.Closeable;

public class Utils {

    /**
     * Doubles each single quote, so the text can stand inside a quoted SQL literal.
     */
    public static String escapeDBSingleQuotes(String text) {
        // For example, O'Brien becomes O''Brien, and null stays null.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Closes it when it is not null, ignoring any error.
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
