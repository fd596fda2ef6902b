/*
 * Static helpers that read device and app facts: the OS release, screen size, package version,
 * telephony identifiers, Wi-Fi MAC, a root flag, plus a shared wake lock. Version code, version
 * name, IMEI and IMSI are kept in static fields after the first non-empty lookup, so later calls
 * skip the system services. getUUID joins the IMEI, MAC and build serial and passes the result to
 * MD5Encoder.
 */
package com.alratec.webapp.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.alratec.webapp.R;
import com.alratec.webapp.lib.log.L;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DeviceUtil {
    private static int    versionCode = -1;
    private static String imsi        = "";
    private static String imei        = "";
    private static String versionName = "";
    private static PowerManager.WakeLock sWakeLock;

    public static String getOSName() {
        // No separator is added, so release 4.4 yields Android4.4.
        return "Android" + android.os.Build.VERSION.RELEASE;
    }

    public static String getBuildTime(Context context) {
        return context.getString(R.string.build_time);
    }
    
    public static int getScreenWidth(Context context) {
        Point screen = new Point();
        getScreenSize(context,screen);
        return screen.x;
    }
    
    public static int getScreenHeight(Context context) {
    	Point screen = new Point();
        getScreenSize(context,screen);
        return screen.y;
    }
    
    /**
     * Writes the size into the caller's Point. From API 17, getRealSize includes the system
     * decoration areas; earlier releases only offer getSize, which can return a smaller,
     * app-usable area.
     */
    public static void getScreenSize(Context context,Point point){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        }else{
            display.getSize(point);
        }
    }

    public static String getUUID(Context context) {
        // String concatenation turns a null part into the text null, and that text then becomes
        // part of the hashed input.
        String machineName = getDeviceIMEI(context) + getWifiMacAddress(context)+android.os.Build.SERIAL;
        return MD5Encoder.encodeByMD5(machineName);
    }

    public static int getVersionCode(Context context) {
        // -1 marks the value as not yet loaded. A failed lookup returns -1 without storing
        // anything, so the next call queries the package manager again.
        if (versionCode == -1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                L.w(e);
                return -1;
            }
        }
        return versionCode;
    }
    
    public  static String isRoot(){
    	return ShellUtils.checkRootPermission()?"1":"0";
    }
    
    public static String getVersionName(Context context) {
        // An empty string marks the value as not yet loaded, so a null or empty versionName from
        // the package is looked up again on every call.
        if (TextUtils.isEmpty(versionName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                L.w(e);
                return "unknown version";
            }
        }
        return versionName;
    }

    public static String getDeviceIMEI(Context context) {
        try {
            // A SecurityException, such as one from a missing permission, is logged and leaves the
            // value empty. Null or empty results are normalized to "", which still counts as not
            // loaded, so each call retries the lookup.
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            L.w(e);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }
    public static String getWifiMacAddress(Context context) {
        WifiManager wm;
        try {
            wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns "" when the Wi-Fi service or its connection info is null, or when anything
            // throws.
            if (wm != null && wm.getConnectionInfo()!=null){
                return wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            L.w(e);
        }
        return "";
    }
    public static String getDeviceIMSI(Context context) {
        try {
            if (TextUtils.isEmpty(imsi)) {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException e) {
            L.w(e);
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    // 申请或者释放设备电源锁
    public static void changeWakeLock(Context context, int on_off) {
        // The lock is created once, from the first caller's context, and every later call reuses
        // it.
        if (sWakeLock == null) {
            sWakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.FULL_WAKE_LOCK, "Sc");
            // One release ends the lock however often it was turned on.
            sWakeLock.setReferenceCounted(false);
        }
        // A value of 1 acquires the lock with no timeout, so it stays held until a call with any
        // other value releases it. That release is skipped when the lock is not held.
        if (on_off == 1) {
            sWakeLock.acquire();
        } else if (sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }
}
