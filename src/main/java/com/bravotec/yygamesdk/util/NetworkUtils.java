/*
 * Network helpers: whether the active connection is Wi-Fi, using the SDK-wide context in
 * SdkConfig, and the first non-loopback local address of the requested IP family.
 */
package com.bravotec.yygamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravotec.yygamesdk.base.SdkConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) SdkConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, a network that is still connecting, or mobile data each give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 本机IP地址
     *
     * @param useIPv4 true 取IPv4地址，false 取IPv6地址
     */
    public static String getRequestIp(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first match in interface order; asking for IPv6 means any
                    // non-IPv4 address qualifies.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String ip = address.getHostAddress();
                        int scope = ip.indexOf('%');
                        // Strips an IPv6 zone suffix, so fe80::1%wlan0 becomes fe80::1.
                        return scope < 0 ? ip : ip.substring(0, scope);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Empty string when nothing matches or enumeration fails.
        return "";
    }
}
