/*
 * Reads device identifiers (IMEI, line number, MAC, IPv4 address) and keeps a generated
 * per-install id in the SDK preferences. Each reader catches its own failures and returns "" so
 * callers can concatenate results without null checks. The MAC and numeric-IP methods both start
 * from getLocalIpAddress, which picks the first non-loopback IPv4 address.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.game.sdk.Platform;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * What the device tells of itself; "" where it won't.
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getName();

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing phone permission surfaces as a SecurityException, a RuntimeException, and
            // that is caught below and gives "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            ULogUtil.d(TAG, "no IMEI: " + e);
            return "";
        }
    }

    public static String getPhoneNumber() {
        try {
            // Uses the Platform's current activity rather than a passed context, so it needs one
            // to be set.
            TelephonyManager tm = (TelephonyManager) Platform.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            ULogUtil.d(TAG, "no phone number: " + e);
            return "";
        }
    }

    /**
     * A UUID made once and kept in the preferences.
     */
    public static String getGuid() {
        // The first call stores a random UUID under this key, and later calls return that same
        // value until the app's data is cleared.
        String guid = SharedPreferencesUtil.getString("gm_device_guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SharedPreferencesUtil.saveString("gm_device_guid", guid);
        }
        return guid;
    }

    public static String getLocalMacAddressFromIp() {
        try {
            InetAddress address = getLocalIpAddress();
            // Finds the interface that owns the chosen address, then reads that interface's
            // hardware address; any null along the way gives "".
            NetworkInterface ni = address == null ? null : NetworkInterface.getByInetAddress(address);
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // A negative byte is formatted unsigned, so byte -1 gives "ff"; bytes are joined
                // with ':' as in "aa:bb:cc:dd:ee:ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device's IPv4 address as one unsigned number.
     */
    public static String getIpLongString() {
        InetAddress address = getLocalIpAddress();
        if (address == null) {
            return "";
        }
        long value = 0;
        for (byte b : address.getAddress()) {
            value = (value << 8) | (b & 0xff);
        }
        return String.valueOf(value);
    }

    private static InetAddress getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Takes the first non-loopback IPv4 address in enumeration order across all
                    // interfaces; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "no ip: " + e);
        }
        return null;
    }
}
