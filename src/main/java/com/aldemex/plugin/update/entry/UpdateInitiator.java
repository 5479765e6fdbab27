/*
 * Holds the settings for one update check. It can be passed between Android components as a Parcel
 * and turned into the JSON body of the check request. The no-argument constructor is
 * package-private, so outside code gets instances from MCCUpdateBuilder or by reading them back
 * from a Parcel.
 */
package com.aldemex.plugin.update.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInitiator implements Parcelable {
    //检查更新的服务器地址
    private String serverUrl;
    //如果是插件唯一标示插件ID
    private String appId;
    //当前版本号
    private String appVersion;
    //运行环境 dev:开发包  test:测试包  prod:正式
    private String envType = null;
    //本地安装目录
    private String unzipLocalPath;

    UpdateInitiator() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; changing the order on one
     * side alone shifts every field.
     */
    protected UpdateInitiator(Parcel in) {
        serverUrl = in.readString();
        appId = in.readString();
        appVersion = in.readString();
        envType = in.readString();
        unzipLocalPath = in.readString();
    }

    public static final Creator<UpdateInitiator> CREATOR = new Creator<UpdateInitiator>() {
        @Override
        public UpdateInitiator createFromParcel(Parcel in) {
            return new UpdateInitiator(in);
        }

        @Override
        public UpdateInitiator[] newArray(int size) {
            return new UpdateInitiator[size];
        }
    };

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public String getUnzipLocalPath() {
        return unzipLocalPath;
    }

    public void setUnzipLocalPath(String unzipLocalPath) {
        this.unzipLocalPath = unzipLocalPath;
    }

    /**
     * 转json
     */
    public String toJsonString() {
        // serverUrl and unzipLocalPath are left out of the JSON, and platform is always fixed.
        // JSONObject.put with a null value removes the key, so unset fields are simply missing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "ANDROID");
            jsonObject.put("appId", appId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("envType", envType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 非空校验
     */
    public boolean configIsValid() {
        // TextUtils.isEmpty treats null and "" the same. unzipLocalPath is not checked, so an
        // empty install path still passes.
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(appVersion) ||
                TextUtils.isEmpty(envType) ||
                TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order used by the Parcel constructor.
        dest.writeString(serverUrl);
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(envType);
        dest.writeString(unzipLocalPath);
    }
}
