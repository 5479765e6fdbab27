/*
 * Models the server's reply to an update check. parseFromJson copies fields from a JSONObject into
 * a new instance, leaving absent string fields null and giving absent numeric fields fixed
 * defaults. pkgType is kept as a string, and isPatch and isUpgrade compare it with "1" and "0".
 */
package com.aldemex.plugin.update.module;

import org.json.JSONObject;

public class UpdateServerInfo {
    /*返回参数示例
    {
		"id": "0",
		"version": "2.0.5", //最新空包基线版本
		"info": "更新描述", //最新空包版本描述
		"appUrl": "空包地址路径"，
		"pkgMd5" : "包文件MD5",
		"pkgType" : 0,  // 包类型. 0-全量包， 1-增量包
		"updateHints": "宝宝不愿意更新"， //更新的提示
		"updated": true //是否需要更新，true为需要，false不需要
		"method" : 0,	//更新方式, 0 - 强制更新, 1 - 提示更新
		"strategyTrigger" : 1,	//策略触发类型, 0 - 默认策略， 1 - 应用启动
		"completeTrigger": 0, //完成触发类型, 0 - 下次启动， 1 - 立即重启
		"networkRequire" : 1	//网络要求, 0 - 不限制3G/4G/wifi下载， 1- 只支持wifi下下载, 2 - 只支持3G/4G
	}
     */

    private String info;
    /**
     * For text fields, null means the key was absent from the reply; a present key becomes a
     * string.
     */
    private String updateHints;
    private String version;
    private String appUrl;
    private String pkgMD5;
    /**
     * Stored as text even though the sample reply sends a number; optString turns 0 into "0" and 1
     * into "1".
     */
    private String pkgType;
    private String id;
    private boolean updated;
    private int method;
    private int strategyTrigger;
    private int completeTrigger;
    private int networkRequire;


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUpdateHints() {
        return updateHints;
    }

    public void setUpdateHints(String updateHints) {
        this.updateHints = updateHints;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }


    public String getPkgMD5() {
        return pkgMD5;
    }

    public void setPkgMD5(String pkgMD5) {
        this.pkgMD5 = pkgMD5;
    }

    public String getPkgType() {
        return pkgType;
    }

    public void setPkgType(String pkgType) {
        this.pkgType = pkgType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getStrategyTrigger() {
        return strategyTrigger;
    }

    public void setStrategyTrigger(int strategyTrigger) {
        this.strategyTrigger = strategyTrigger;
    }

    public int getCompleteTrigger() {
        return completeTrigger;
    }

    public void setCompleteTrigger(int completeTrigger) {
        this.completeTrigger = completeTrigger;
    }

    public int getNetworkRequire() {
        return networkRequire;
    }

    public void setNetworkRequire(int networkRequire) {
        this.networkRequire = networkRequire;
    }

    /**
     * Example: a reply with "pkgType": 1 is stored as "1", so isPatch is true and isUpgrade false;
     * a missing pkgType makes both false.
     */
    public boolean isPatch() {
        return "1".equals(pkgType);
    }

    public boolean isUpgrade() {
        return "0".equals(pkgType);
    }

    /**
     * Returns null only for a null argument; otherwise it returns an object even when the JSON has
     * none of the expected keys.
     */
    public static UpdateServerInfo parseFromJson(JSONObject json) {
        if (json == null)
            return null;
        UpdateServerInfo serverInfo = new UpdateServerInfo();
        if (json.has("info"))
            serverInfo.info = json.optString("info");
        if (json.has("updateHints"))
            serverInfo.updateHints = json.optString("updateHints");
        if (json.has("version"))
            serverInfo.version = json.optString("version");
        if (json.has("appUrl"))
            serverInfo.appUrl = json.optString("appUrl");
        // The MD5 is stored in lower case, so "AB12" becomes "ab12".
        if (json.has("pkgMd5")) {
            serverInfo.pkgMD5 = json.optString("pkgMd5");
            if (serverInfo.pkgMD5 != null) {
                serverInfo.pkgMD5 = serverInfo.pkgMD5.toLowerCase();
            }
        }
        if (json.has("pkgType"))
            serverInfo.pkgType = json.optString("pkgType");
        if (json.has("id"))
            serverInfo.id = json.optString("id");
        // A missing "updated" key gives false.
        serverInfo.updated = json.optBoolean("updated");
        // Without a "method" key the method is 1; strategyTrigger, completeTrigger and
        // networkRequire default to 0.
        serverInfo.method = json.optInt("method", 1);
        serverInfo.strategyTrigger = json.optInt("strategyTrigger", 0);
        serverInfo.completeTrigger = json.optInt("completeTrigger", 0);
        serverInfo.networkRequire = json.optInt("networkRequire", 0);
        return serverInfo;
    }
}
