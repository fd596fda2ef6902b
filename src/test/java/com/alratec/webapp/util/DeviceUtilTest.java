/*
 * Checks DeviceUtil's answers on Robolectric's simulated device. The telephony shadow is primed
 * with fixed ids first, since the IMEI, IMSI and UUID reads depend on them. Each getter is then
 * compared with the value it should derive. Last, the wake lock is switched on and off through the
 * power manager shadow.
 */
package com.alratec.webapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alratec.webapp.AppProcess;
import com.alratec.webapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class DeviceUtilTest extends AppProcess {

    @Test
    public void answersTheDeviceFacts() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // These must be set before any DeviceUtil call, because the expected UUID hash below is
        // built from this same id.
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSubscriberId("310260000000000");

        assertEquals("Android" + Build.VERSION.RELEASE, DeviceUtil.getOSName());
        assertEquals(context.getString(R.string.build_time), DeviceUtil.getBuildTime(context));
        assertEquals(1, DeviceUtil.getVersionCode(context));
        assertEquals("1.0", DeviceUtil.getVersionName(context));
        assertEquals("356938035643809", DeviceUtil.getDeviceIMEI(context));
        assertEquals("310260000000000", DeviceUtil.getDeviceIMSI(context));
        String uuid = DeviceUtil.getUUID(context);
        // The UUID should be the MD5 of device id, Wi-Fi MAC and Build.SERIAL, concatenated in
        // that order and written as 32 lowercase hex digits.
        assertEquals(MD5Encoder.encodeByMD5("356938035643809" + DeviceUtil.getWifiMacAddress(context) + Build.SERIAL), uuid);
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        // As root, this machine's su runs commands.
        assertEquals("root".equals(System.getProperty("user.name")) ? "1" : "0", DeviceUtil.isRoot());

        // Argument 1 should leave the most recently created wake lock held, and 0 should leave it
        // released.
        DeviceUtil.changeWakeLock(context, 1);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        DeviceUtil.changeWakeLock(context, 0);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
