/*
 * Queries connectivity through ConnectivityManager's active network. The general check takes a
 * caller's context, while the Wi-Fi and mobile checks use the app context. getIPAddress relies on
 * the Wi-Fi check to choose between the Wi-Fi manager's address and a scan of the device's network
 * interfaces.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.aldemex.msedu.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated as no active network, so every check then returns
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** @return whether the connected network is Wi-Fi */
    public static boolean isWifiAvailable() {
        NetworkInfo info = getActiveNetworkInfo(App.getAppContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** @return whether the connected network is mobile data */
    public static boolean is4GAvailable() {
        NetworkInfo info = getActiveNetworkInfo(App.getAppContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** @return on Wi-Fi the address WifiManager reports, else the device's first non-loopback IPv4 address; null when there is none */
    public static String getIPAddress() {
        if (isWifiAvailable()) {
            WifiManager wifi = (WifiManager) App.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // WifiManager gives the address as an int with the first octet in the low byte. A
            // value of 0 means no address, and the interface scan below is used instead.
            int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            // Each octet is masked out, low byte first; >>> keeps the top byte unsigned.
            // 0x0101A8C0 gives 192.168.1.1.
            if (ip != 0) return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
        }
        try {
            // Interfaces and addresses are checked in the order the system lists them. The first
            // IPv4 address that is not loopback wins, and IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is printed and leads to a null result.
            e.printStackTrace();
        }
        return null;
    }
}
