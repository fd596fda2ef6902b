/*
 * Checks that ProtocolUtil.getProtocol chooses from the device model and the SDK level as they
 * stand at each call. A Pixel 8 on the current SDK gets PROTOCOL_B, the same model on SDK 15 gets
 * PROTOCOL_A, and an "HN3-U01 Honor" model on SDK 15 gets PROTOCOL_C.
 */
package com.alratec.webapp.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.alratec.webapp.AppProcess;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class ProtocolUtilTest extends AppProcess {

    @Test
    public void theModelWinsOverTheSdkLevel() {
        ShadowBuild.setModel("Pixel 8");
        assertEquals(ProtocolUtil.PROTOCOL_B, ProtocolUtil.getProtocol());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field changed by reflection, so the finally block restores it
        // for later tests in the same process.
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            assertEquals(ProtocolUtil.PROTOCOL_A, ProtocolUtil.getProtocol());
            ShadowBuild.setModel("HN3-U01 Honor");
            assertEquals(ProtocolUtil.PROTOCOL_C, ProtocolUtil.getProtocol());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
