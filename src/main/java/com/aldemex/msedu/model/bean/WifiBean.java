package com.aldemex.msedu.model.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The Wi-Fi networks in range, handed to the web page as JSON.
 */
public class WifiBean {

    private List<Wifi> wifiList;

    public WifiBean(List<Wifi> wifiList) {
        this.wifiList = wifiList;
    }

    public List<Wifi> getWifiList() {
        return wifiList;
    }

    /** JSON text of the list, e.g. {"wifiList":[{"ssid":"a","bssid":"..","level":-50}]} */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Wifi {
        private String ssid;
        private String bssid;
        private int level;

        public Wifi(String ssid, String bssid, int level) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.level = level;
        }
    }
}
