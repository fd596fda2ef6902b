/*
 * Picks one of three protocol constants from the device. A model containing either listed
 * substring gets PROTOCOL_C at any API level; otherwise API 16 and above gets PROTOCOL_B, and
 * older releases get PROTOCOL_A.
 */
package com.alratec.webapp.util;

import android.os.Build;

public class ProtocolUtil {
    public static final int PROTOCOL_A = 1;
    public static final int PROTOCOL_B = 2;
    public static final int PROTOCOL_C = 3;
    public static final String MI_ONE = "MI-ONE";
    public static final String HN3_U01 = "HN3-U01";

    public static int getProtocol() {
        if (Build.MODEL != null
                && (Build.MODEL.contains(MI_ONE) || Build.MODEL
                        .contains(HN3_U01))) {
            return PROTOCOL_C;
        } else {
            // ICE_CREAM_SANDWICH_MR1 is API 15, so API 15 itself still returns PROTOCOL_A.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                return PROTOCOL_B;
            }
        }
        return PROTOCOL_A;
    }
}
