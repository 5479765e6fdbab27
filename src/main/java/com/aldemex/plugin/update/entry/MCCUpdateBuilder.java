/*
 * Collects update-check settings through chained setters and turns them into an UpdateInitiator.
 * The server type and the package environment can each be given as an enum or as a string, and
 * build() accepts either form. build() fills in a default install path when none is set, then
 * picks the server URL and the environment string. It also switches KLog's debug flag.
 */
package com.aldemex.plugin.update.entry;

import android.content.Context;
import android.text.TextUtils;

import com.aldemex.plugin.update.util.KLog;
import com.aldemex.plugin.update.util.PackageEnvType;
import com.aldemex.plugin.update.util.UpdateFileCache;
import com.aldemex.plugin.update.util.UpdateServerType;

public class MCCUpdateBuilder {
    /**
     * The strings accepted by the String overloads. They are compared with equals, so the case
     * must match exactly.
     */
    private static final String SERVER_TYPE_TEST     = "test";
    private static final String SERVER_TYPE_RELEASE  = "prod";
    private static final String PACKAGE_ENV_TYPE_DEV     = "dev";
    private static final String PACKAGE_ENV_TYPE_TEST    = "test";
    private static final String PACKAGE_ENV_TYPE_RELEASE = "prod";

    private Context context;
    private String appId;
    private String appVersion;
    private String unzipLocalPath;
    private String serverTypeString;
    private String envTypeString;
    private boolean isDebug;
    private UpdateServerType serverType;
    private PackageEnvType envType;


    /**
     * Private, so instances come only from newBuilder.
     */
    private MCCUpdateBuilder() {
    }

    public static MCCUpdateBuilder newBuilder(Context context) {
        MCCUpdateBuilder builder = new MCCUpdateBuilder();
        // Keeps the application context rather than the caller's context; a null context throws
        // here.
        builder.context = context.getApplicationContext();
        return builder;
    }

    public MCCUpdateBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MCCUpdateBuilder setVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public MCCUpdateBuilder setUpdateServerType(UpdateServerType type) {
        this.serverType = type;
        return this;
    }

    public MCCUpdateBuilder setPackageEnvType(PackageEnvType type) {
        this.envType = type;
        return this;
    }

    /**
     * Stored apart from the enum field; build checks both, and either one can select a type.
     */
    public MCCUpdateBuilder setUpdateServerType(String type) {
        this.serverTypeString = type;
        return this;
    }

    public MCCUpdateBuilder setPackageEnvType(String type) {
        this.envTypeString = type;
        return this;
    }

    public MCCUpdateBuilder setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public MCCUpdateBuilder setInstallPath(String defaultPath) {
        this.unzipLocalPath = defaultPath;
        return this;
    }

    public UpdateInitiator build() {
        defaultInit();
        UpdateInitiator updateInitiator = new UpdateInitiator();
        updateInitiator.setAppId(appId);
        updateInitiator.setAppVersion(appVersion);
        updateInitiator.setUnzipLocalPath(unzipLocalPath);
        // KLog.setDebug is static, so building a configuration changes logging for the whole
        // process.
        KLog.setDebug(isDebug);

        // Test is checked before release, so test wins when the enum and the string disagree. If
        // neither matches, serverUrl stays null and configIsValid returns false. The environment
        // chain below works the same way.
        if (isTestServer()) {
            updateInitiator.setServerUrl("http://10.0.2.71/appservice/appVersion/checkUpdate");
        } else if (isReleaseServer()) {
            updateInitiator.setServerUrl("https://update.example/appservice/appVersion/checkUpdate");
        }

        if (isPackageDev()) {
            updateInitiator.setEnvType(PACKAGE_ENV_TYPE_DEV);
        } else if (isPackageTest()) {
            updateInitiator.setEnvType(PACKAGE_ENV_TYPE_TEST);
        } else if (isPackageRelease()) {
            updateInitiator.setEnvType(PACKAGE_ENV_TYPE_RELEASE);
        }
        return updateInitiator;
    }

    /**
     * 默认初始化
     */
    private void defaultInit() {
        // The default path depends on appId, so setAppId must come before build. Any exception
        // from the lookup is swallowed and leaves unzipLocalPath as it was.
        try {
            if (TextUtils.isEmpty(unzipLocalPath)) {
                unzipLocalPath = UpdateFileCache.getDefaultAppWidgetLocalPath(context, appId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否是测试服务器
     */
    private boolean isTestServer() {
        // Two enum constants, plus the string form, all mean the test server.
        return serverType == UpdateServerType.MCC_TEST
                || serverType == UpdateServerType.SERVER_TEST
                || SERVER_TYPE_TEST.equals(serverTypeString);
    }

    /**
     * 是否是正式服务器
     */
    private boolean isReleaseServer() {
        return serverType == UpdateServerType.MCC_RELEASE
                || serverType == UpdateServerType.SERVER_RELEASE
                || SERVER_TYPE_RELEASE.equals(serverTypeString);
    }

    /**
     * 是否开发环境
     */
    private boolean isPackageDev() {
        return envType == PackageEnvType.ENV_DEV
                || envType == PackageEnvType.PACKAGE_DEV
                || PACKAGE_ENV_TYPE_DEV.equals(envTypeString);
    }

    /**
     * 是否测试环境
     */
    private boolean isPackageTest() {
        return envType == PackageEnvType.ENV_TEST
                || envType == PackageEnvType.PACKAGE_TEST
                || PACKAGE_ENV_TYPE_TEST.equals(envTypeString);
    }

    /**
     * 是否正式环境
     */
    private boolean isPackageRelease() {
        return envType == PackageEnvType.ENV_RELEASE
                || envType == PackageEnvType.PACKAGE_RELEASE
                || PACKAGE_ENV_TYPE_RELEASE.equals(envTypeString);
    }
}
