/*
 * Reads WLAN facts from the device: the wlan0 hardware address, the network currently joined, and
 * the scan results as a WifiBean. The MAC lookup tries the network interface first. It falls back
 * to WifiManager's connection info when wlan0 is missing, has no address, or the interface list
 * throws. The other two lookups answer null when Wi-Fi is turned off.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aldemex.msedu.App;
import com.aldemex.msedu.model.bean.WifiBean;
import com.aldemex.msedu.utils.LogUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WLAN 信息：本机MAC地址、已连接的wifi、附近的wifi列表
 */
public class WifiComponent {

    private static WifiComponent mInstance;

    private WifiComponent() {
    }

    public static WifiComponent getInstance() {
        if (mInstance == null) {
            synchronized (WifiComponent.class) {
                if (mInstance == null) {
                    mInstance = new WifiComponent();
                }
            }
        }
        return mInstance;
    }

    /**
     * 本机WLAN网卡(wlan0)的MAC地址，取不到时用系统WifiManager给出的地址
     */
    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Every interface except wlan0 is skipped. When wlan0 has no hardware address the
                // loop stops and the WifiManager fallback is used.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Java formats a negative byte as its unsigned value, so bytes 0x0A and 0xF0
                    // give 0A:F0, with colons only between pairs.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            LogUtil.e("getLocalMacAddress", e);
        }
        WifiInfo wifiInfo = getWifiManager(App.getAppContext()).getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getMacAddress();
    }

    /**
     * 已连接的wifi，wifi关闭或未连接时返回null
     */
    public WifiInfo getConnectedWifiInfo(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (!wifiManager.isWifiEnabled()) return null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is joined even though Wi-Fi is on.
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) return null;
        return wifiInfo;
    }

    /**
     * 扫描到的wifi列表，wifi关闭时返回null
     */
    public WifiBean getWifiList(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (!wifiManager.isWifiEnabled()) return null;
        // startScan only requests a new scan. getScanResults returns the latest results the system
        // holds, which may come from before this request.
        wifiManager.startScan();
        List<WifiBean.Wifi> wifiList = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                wifiList.add(new WifiBean.Wifi(result.SSID, result.BSSID, result.level));
            }
        }
        return new WifiBean(wifiList);
    }

    private static WifiManager getWifiManager(Context context) {
        // Uses the application context so the system service does not keep the caller's activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
