/*
 * Hosts a web page in a WebView and gives its JavaScript a native bridge to device features:
 * picking and uploading photos, Wi-Fi details, location with an optional zone check, voice
 * recording and upload, QR scanning, payment, dialing, user info and language. Bridge methods run
 * off the UI thread, so most of them only post a message to sMainHandler, whose switch does the
 * work on the main thread. Each result goes back to the page by loading a "javascript:" URL that
 * names a page callback, usually with a status of 1 for success, 0 for failure or -1 for refused.
 * Some answers arrive later through onActivityResult, the EasyPermissions callbacks, the AMap
 * listener, EventBus and SimpleReceiver, and these answer the page the same way. Fields such as
 * mLocationJson, file_path, sMp3Recorder and isRecording carry state from a bridge call to its
 * later handler step.
 */
package com.aldemex.msedu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.czt.mp3recorder.AudioNoPermissionEvent;
import com.czt.mp3recorder.Mp3Recorder;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.aldemex.msedu.component.AudioRecorderComponent;
import com.aldemex.msedu.component.H5FileOpenHelper;
import com.aldemex.msedu.component.PayComponent;
import com.aldemex.msedu.component.UploadFileManager;
import com.aldemex.msedu.component.WifiComponent;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.OrderResponse;
import com.aldemex.msedu.model.bean.UploadFileResponse;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.bean.WXPayBean;
import com.aldemex.msedu.model.bean.WifiBean;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.BaseDisposableObserver;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.ActivityManager;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.CameraPopWindow;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.BitmapUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.MD5Util;
import com.aldemex.msedu.utils.NetWorkUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.StringOperator;
import com.aldemex.msedu.utils.ToastUtil;
import com.aldemex.msedu.utils.language.LanguageUtil;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the click listener that init gives the title bar's back and close buttons. It is also
 * a platform LocationListener whose onLocationChanged sends a fix to the page's
 * vk_locationCallback.
 */
public class WebViewActivity extends BaseActivity
        implements View.OnClickListener, LocationListener {
    /**
     * Message codes read by sMainHandler's switch. A bridge method sends one so that its work runs
     * on the main thread.
     */
    private static final int MSG_USE_PICTURE = 1; //使用图库、照相机
    private static final int MSG_GET_CONNECTED_WIFI = 2; //连接的wifi
    private static final int MSG_GET_WIFI_LIST = 3; //wifi列表
    private static final int MSG_GPS_LOCATION = 4; //gps定位
    private static final int MSG_WECHAT_PAY = 5; //微信支付
    private static final int MSG_GET_USER_INFO = 6; //读取用户信息
    private static final int MSG_START_RECORD = 7; //开始录音
    private static final int MSG_STOP_RECORD = 8; //停止录音
    private static final int MSG_SCAN_QRCODE = 9; //扫描二维码
    private static final int MSG_GET_TITLE = 16; //获取标题
    private static final int MSG_USER_INFO = 16;
    /**
     * A MSG_CANCEL_RECORD message carries an Integer status in msg.obj, which is passed as is to
     * vk_cancelVoiceLoadingCallBack.
     */
    private static final int MSG_CANCEL_RECORD = 17; //加载取消语音
    private static final int MSG_CALL_PHONE = 18; //拨打本地电话
    public static final String SUPPORT_ZOOM = "support_zoom"; //是否支持缩放
    /**
     * 返回状态 -1：获取连接的wifi:表示没连wifi
     */
    private static final int STATUS_JS_CODE_REFUSE = -1;
    /**
     * 返回状态 0：调用H5接口失败
     */
    private static final int STATUS_JS_CODE_FAILURE = 0;
    /**
     * 1：调用H5接口成功
     */
    private static final int STATUS_JS_CODE_SUCCEED = 1;
    /**
     * Intent extra key for the URL that init loads. If it is empty or absent, init returns before
     * any setup.
     */
    public static final String PAGE_URL = "page_url";
    /**
     * The tag given to uploadFile(File, int) chooses which page callback runs on success, and
     * whether a failure is reported to the page.
     */
    private static final int TAG_RECORD_FILE = 0x1001; //录音文件
    private static final int TAG_IMG_FILE = 0x1002; //图片文件
    /**
     * Static, so every instance shares it. setWebImageClick fills it from the asset the first
     * time, or loadWebJs fills it from the network, and it is then passed to loadUrl unchanged.
     */
    private static String sJSRule;
    /**
     * Assigned only in init's full-setup branch. checkToken, getUserInfo, takeOrder and uploadFile
     * all call through it.
     */
    private RetrofitService sApi;
    /**
     * Set true by MSG_START_RECORD and cleared by stop or cancel. onWindowFocusChanged reads it to
     * decide whether to stop a recording.
     */
    private boolean isRecording = false;
    /**
     * initRecorder creates a new instance for each recording. MSG_STOP_RECORD sets it back to null
     * after stopping it.
     */
    private Mp3Recorder sMp3Recorder; //录音对象
    /**
     * Output path of the current recording, built at MSG_START_RECORD. MSG_STOP_RECORD returns
     * early when it was never set.
     */
    private String file_path;
    /**
     * Created only in init's full setup. A null value is how MSG_USE_PICTURE recognises view-only
     * mode.
     */
    private CameraPopWindow mCameraPopWindow;

    /**
     * Every reply to the page is made by loading a javascript: URL into this view.
     */
    @BindView(R.id.wv)
    WebView mWv;
    // 通过Handler把主线程和子线程关联起来
    @SuppressLint("HandlerLeak")
    private Handler sMainHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // A message code that has no case here only reaches super.handleMessage.
            switch (msg.what) {
                //使用图库、照相机
                case MSG_USE_PICTURE:
                    // Reporting failure through getImageCancel means the page is not left waiting
                    // when there is no picker.
                    if (mCameraPopWindow == null) { //仅加载页面时没有选图弹窗
                        getImageCancel();
                        break;
                    }
                    boolean had_camera_permission = EasyPermissions.hasPermissions(WebViewActivity.this, BaseActivity.camera_permissions);
                    LogUtil.d("had_camera_permission=" + had_camera_permission);
                    if (had_camera_permission) {
                        mCameraPopWindow.show();
                    } else {
                        // Request code 3 is matched in onPermissionsGranted, which shows the
                        // popup, and in onPermissionsDenied, which dismisses it and reports
                        // failure.
                        EasyPermissions.requestPermissions(WebViewActivity.this, getString(R.string.request_per_camera),
                                3, BaseActivity.camera_permissions);
                    }
                    break;

                // 读取已连接wifi需要定位权限
                case MSG_GET_CONNECTED_WIFI:
                    // If permission is refused, no callback is sent. If it is granted, the SSID is
                    // quoted with JSONObject.quote so that quotes or backslashes in a network name
                    // still give a valid JS string, while the BSSID is put between single quotes
                    // unchanged.
                    RxPermissions rxPermissions = new RxPermissions(WebViewActivity.this);
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(
                            new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        WifiInfo connectionInfo = WifiComponent.getInstance().getConnectedWifiInfo(WebViewActivity.this);
                                        if (connectionInfo != null) {
                                            String ssid = StringOperator.removeQuotation(connectionInfo.getSSID());
                                            String BSSID = connectionInfo.getBSSID();
                                            mWv.loadUrl("javascript:vk_connectedWifiCallback(" + JSONObject.quote(ssid) + ",'" + BSSID + "'," + STATUS_JS_CODE_SUCCEED + ")");
                                        } else {
                                            // A null WifiInfo is reported as an empty SSID and
                                            // BSSID with status -1, which means no Wi-Fi is
                                            // connected.
                                            mWv.loadUrl("javascript:vk_connectedWifiCallback('" + "" + "','" + "" + "'," + STATUS_JS_CODE_REFUSE + ")");
                                        }
                                    }
                                }
                            });
                    break;

                case MSG_GET_WIFI_LIST:
                    // Unlike MSG_GET_CONNECTED_WIFI, this case asks for no permission. WifiBean's
                    // toString is quoted into a JS string, and a null result is reported as an
                    // empty string with -1.
                    WifiBean wifiBean = WifiComponent.getInstance().getWifiList(WebViewActivity.this);
                    if (wifiBean != null) {
                        mWv.loadUrl("javascript:vk_wifiListCallback(" + JSONObject.quote(wifiBean.toString()) + "," + STATUS_JS_CODE_SUCCEED + ")");
                    } else {
                        mWv.loadUrl("javascript:vk_wifiListCallback('" + "" + "'," + STATUS_JS_CODE_REFUSE + ")");
                    }
                    break;

                case MSG_GPS_LOCATION:
                    // Only the GPS provider is checked. When it is off, getLocationError answers
                    // in the format the pending request expects, which it decides from
                    // mLocationJson.
                    if (!isGpsOpen()) { //先检查GPS是否开启
                        getLocationError();
                        break;
                    }
                    boolean had_location_permission = EasyPermissions.hasPermissions(WebViewActivity.this, BaseActivity.location_permissions);
                    LogUtil.d("had_location_permission?  " + had_location_permission);
                    if (had_location_permission) {
                        // mLocationClient exists only after full setup. In view-only mode nothing
                        // starts here and no location callback follows.
                        if (mLocationClient != null) mLocationClient.startLocation();
                    } else {
                        // The AMap client is set to take a single fix, so each request that starts
                        // it leads to at most one call to mLocationListener.
                        new RxPermissions(WebViewActivity.this)
                                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            if (mLocationClient != null) mLocationClient.startLocation();
                                        } else {
                                            ToastUtil.showShortToastCenter(getString(R.string.request_per_location));
                                        }
                                    }
                                });
                    }
                    break;

                case MSG_WECHAT_PAY:
                    // msg.obj is the WXPayBean built by vk_toUseWechatPay. Its app id is
                    // registered with PayComponent before takeOrder requests the order.
                    WXPayBean wxPayBean = (WXPayBean) msg.obj;
                    String app_id = wxPayBean.getApp_id();
                    PayComponent.getInstance().registerApp(app_id);
                    takeOrder(wxPayBean);
                    break;

                case MSG_GET_USER_INFO:
                    getUserInfo();
                    break;

                case MSG_START_RECORD:
                    // Each recording gets a new random 8-character file name in the external cache
                    // directory.
                    isRecording = true;
                    file_path = getExternalCacheDir() + File.separator + BitmapUtil.getRandomString(8) + ".amr";
                    LogUtil.d("file:" + file_path);
                    // initRecorder reads file_path, so it has to run after the path is built.
                    initRecorder();
                    sMp3Recorder.start();
                    LogUtil.d("STATE=" + sMp3Recorder.getRecorderState());
                    break;

                case MSG_STOP_RECORD:
                    isRecording = false;
                    // Returns from handleMessage without calling super when no recording was ever
                    // started.
                    if (TextUtils.isEmpty(file_path)) return;
                    File file = new File(file_path);
                    // The size is read before the recorder is stopped. A missing or empty file
                    // gives 0, and that sends the failure status instead of an upload.
                    long file_size = fileSize(file);
                    LogUtil.d("file_size=" + file_size);
                    if (sMp3Recorder != null) {
                        sMp3Recorder.stop(3);
                        // Clearing the recorder means a repeated stop message, for example from
                        // onWindowFocusChanged after the page already stopped, skips the whole
                        // upload block.
                        sMp3Recorder = null;
                        if (file_size > 0) {
                            //上传
                            mWv.loadUrl("javascript:vk_cancelVoiceLoadingCallBack(" + STATUS_JS_CODE_SUCCEED + ")");
                            // The page's loading state is first closed with success, then the file
                            // is uploaded. On success its HTTP_URL goes to
                            // vkCallBack_uesRecoredVoice; on error a MSG_CANCEL_RECORD with status
                            // 0 is posted.
                            UploadFileManager.uploadFile(WebViewActivity.this, new File(file_path), new UploadFileManager.Listener() {
                                @Override
                                public void onStart() {
                                    showLoading();
                                }
                                @Override
                                public void onSuccess(String path, UploadFileResponse uploadFileInfo) {
                                    hideLoading();
                                    String http_URL = uploadFileInfo.getHTTP_URL();
                                    mWv.loadUrl("javascript:vkCallBack_uesRecoredVoice('" + http_URL + "'," + STATUS_JS_CODE_SUCCEED + ")");
                                }
                                @Override
                                public void onError(String path, Throwable throwable) {
                                    hideLoading();
                                    Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_FAILURE).sendToTarget();
                                }
                            });
                        } else { //录音文件为空
                            mWv.loadUrl("javascript:vk_cancelVoiceLoadingCallBack(" + STATUS_JS_CODE_FAILURE + ")");
                        }
                    }
                    break;

                case MSG_SCAN_QRCODE:
                    // Reuses the rxPermissions variable declared in the MSG_GET_CONNECTED_WIFI
                    // case, since all cases of a switch share one scope. The scan result arrives
                    // in onActivityResult.
                    rxPermissions = new RxPermissions(WebViewActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) new IntentIntegrator(WebViewActivity.this).setCaptureActivity(ScanActivity.class).initiateScan();
                            else ToastUtil.showLongToast(getString(R.string.msedu_refuse_per_scan_camera));
                        }
                    });
                    break;

                case MSG_GET_TITLE: //获取已知的标题
                    String title = (String) msg.obj;
                    LogUtil.d("title:" + title);
                    // Titles of 10 or more characters keep only their first 9. For example, a
                    // 12-character title is shown as 9 characters, while a 9-character title is
                    // shown whole.
                    if (title != null && title.length() >= 10) {
                        title = title.substring(0, 9);
                    }
                    int color = getResources().getColor(R.color.color_0f1c33);

                    TitleBarWidget.injectActivity(WebViewActivity.this).setTitle(title, color);
                    break;
                case MSG_CANCEL_RECORD:
                    isRecording = false;
                    // msg.obj is unboxed to int, so every sender of this code has to pass an
                    // Integer status.
                    int status = (int) msg.obj;
                    mWv.loadUrl("javascript:vk_cancelVoiceLoadingCallBack(" + status + ")");
                    break;
                case MSG_CALL_PHONE:
                    String phone = (String) msg.obj;
                    rxPermissions = new RxPermissions(WebViewActivity.this);
                    // The lambda captures phone. If the permission is refused, only a toast is
                    // shown and the page gets no callback.
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(b -> {
                        if (b) {
                            Intent intent = new Intent(Intent.ACTION_DIAL); //号码由网页给出，交给拨号盘由用户确认
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToastCenter(getString(R.string.msedu_refuse_per_call_hone));
                        }
                    });
                    break;
            }
            // Reached for every code except the early return in MSG_STOP_RECORD.
            super.handleMessage(msg);
        }
    };
    /**
     * Besides being loaded, its host decides which links stay in this WebView, and onKeyDown
     * checks it for the jump page.
     */
    private String page_url;
    /**
     * Null for a plain location request, or the JSON array of zones passed to
     * vk_locationAvailable. It decides the format of both the success reply and the error reply.
     */
    private String mLocationJson;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private AudioRecorderComponent sRecorderComponent;
    /**
     * Written by vk_toUsePhotoLibrary and vk_toUseRecoredVoice and logged by uploadFile. The local
     * type in init shadows this field and never writes it.
     */
    private int type = 1;
    private H5FileOpenHelper mH5FileOpenHelper;
    /**
     * Registered only in full setup, which is why onDestroy unregisters it only when it is not
     * null.
     */
    private SimpleReceiver sSimpleReceiver;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_webview;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void init(Bundle savedInstanceState) {
        // The activity is passed as the click listener for the close and back buttons, which
        // onClick handles by view id.
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setCloseButton(R.drawable.icon_close, this)
                .setBackButton(R.drawable.icon_back, this);

        Intent intent = getIntent();
        page_url = intent.getStringExtra(PAGE_URL);
        // This local variable, defaulting to 0, shadows the field. Only the value 1 selects
        // view-only mode.
        int type = intent.getIntExtra("type", 0);
        // With no URL, the activity stays open with an empty WebView and nothing set up.
        if (TextUtils.isEmpty(page_url)) { //page_url为null，直接退出
            return;
        }
        if (type == 1) {//仅加载页面
            initWebView(page_url);
        } else {
            // Full setup: network API, AMap client, private broadcast receiver, EventBus
            // subscription (paired with unregister in onDestroy), the image source popup and the
            // document opener. The token is checked only when a network is available.
            sApi = RetrofitService.getInstance();

            initWebView(page_url);
            initAMapLocation();
            registerReceiver();
            EventBus.getDefault().register(this);
            // Skipping checkToken while offline means being offline alone never sends the logout
            // broadcast.
            if (NetWorkUtil.isNetworkAvailable(this)) {
                checkToken();
            }
            mCameraPopWindow = new CameraPopWindow(this);
            // Cancelling the popup reports failure to the page through getImageCancel.
            mCameraPopWindow.setOnCancelListener(new CameraPopWindow.OnCancelListener() {
                @Override
                public void onCancel() {
                    getImageCancel();
                }
            });
            mH5FileOpenHelper = new H5FileOpenHelper(this);
        }
    }

    private interface JsCallJavaObj {

        void showBigImg(String url);

        void showBigImgs(int pos, String jsonUrls);

    }

    private void initWebView(String url) {
        mWv.loadUrl(url);
        WebSettings webSettings = mWv.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE together with clearCache(true) makes each open fetch fresh content, while
        // DOM storage and the app cache stay enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWv.clearCache(true);
        // The page is laid out at its viewport width and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //支持js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = getApplication().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        //加入此句代码能实现HTTP和HTTPS混合加载,5.0以后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Installs the WebViewClient that filters links, sets the title and injects the preview
        // script.
        initWebPage();

        // Both preview methods turn URLs into LocalMedia entries and open the picture library's
        // external preview. Neither of them touches mWv.
        mWv.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            @Override
            public void showBigImg(String url) {
                List<LocalMedia> selectImages = new ArrayList<>();
                LocalMedia media = new LocalMedia();
                media.setPath(url);
                media.setPictureType(PictureMimeType.fileToType(url));
                selectImages.add(media);
                //预览图片
                PictureSelector.create(WebViewActivity.this)
                        .themeStyle(R.style.picture_Sina_style) // xml设置主题
                        .openExternalPreview(0, selectImages);
            }

            @Override
            @JavascriptInterface
            public void showBigImgs(int pos, String jsonUrls) {
                LogUtil.d("showBigImgs jsonUrls:" + jsonUrls + ", pos:" + pos);
                // jsonUrls must be a JSON array of strings, and getAsJsonArray throws for anything
                // else. For example, a two-URL array with pos 1 opens the preview on the second
                // image.
                JsonElement parse = new JsonParser().parse(jsonUrls);
                JsonArray urlJsonArray = parse.getAsJsonArray();
                List<LocalMedia> selectImages = new ArrayList<>();
                for (JsonElement url : urlJsonArray) {
                    String urlString = url.getAsString();
                    LocalMedia media = new LocalMedia();
                    media.setPath(urlString);
                    media.setPictureType(PictureMimeType.fileToType(urlString));
                    selectImages.add(media);
                }
                //预览图片
                PictureSelector.create(WebViewActivity.this)
                        .themeStyle(R.style.picture_Sina_style) // xml设置主题
                        .openExternalPreview(pos, selectImages);
            }
        }, "jsCallJavaObj");


        //向js注射对象,js 与 java交互
        mWv.addJavascriptInterface(this, "android_js_interface");

        //安卓下的web调试工具
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled only when the application flags say it
            // is debuggable.
            ApplicationInfo appinfo = getApplicationInfo();
            if ((0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    private void initWebPage() {
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for a scheme other than http or https stops the WebView from
                // loading it, and nothing else opens it.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                }
                //拦截可打开的文档链接，下载后打开
                if (mH5FileOpenHelper != null && H5FileOpenHelper.isSupportOpenFile(url, 2)) {
                    // mH5FileOpenHelper is null in view-only mode, so document links there fall
                    // through to the host check. Here the document is downloaded and opened, and
                    // returning true keeps the current page.
                    mH5FileOpenHelper.downloadAndOpen(url);
                    return true;
                }
                //别的站点的页面不能用JS接口，交给浏览器打开
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page_url).getHost())) {
                    // Only a link on the same host as page_url stays in this WebView. A link to
                    // any other host is handed to ACTION_VIEW, and the current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // The default answer lets the WebView load the same-host link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is shortened the same way as in MSG_GET_TITLE, to 9 characters when it
                // has 10 or more.
                String title = view.getTitle();
                if (title != null && title.length() >= 10) {
                    title = title.substring(0, 9);
                }
                int color = getResources().getColor(R.color.color_0f1c33);

                TitleBarWidget.injectActivity(WebViewActivity.this).setTitle(title, color);

                Intent intent = getIntent();
                // setChangeUser reads the same extra again and sends it after a further 500 ms
                // delay. This runs on every finished load, so a reload sends the list again.
                Serializable serializableExtra = intent.getSerializableExtra("select_user_list");
                if (serializableExtra != null) { //带有用户选择列表时回传给页面
                    setChangeUser();
                }

                // The preview script is injected 500 ms after loading finishes. vk_pageLoaded lets
                // the page ask for the injection again at any time.
                sMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWebImageClick(view);
                    }
                }, 500);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // The local error page replaces the content only when neither mobile data nor
                // Wi-Fi is available. Errors that happen while online keep the WebView's own
                // display.
                if (!NetWorkUtil.is4GAvailable() && !NetWorkUtil.isWifiAvailable()) {
                    int color = getResources().getColor(R.color.color_0f1c33);
                    mWv.loadUrl("file:///android_asset/网页加载失败.html");
                    TitleBarWidget.injectActivity(WebViewActivity.this).setTitle("网页加载失败", color)
                            .setBackButton(R.drawable.icon_back);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    /**
     * Page script calls this off the UI thread, so the injection is posted to sMainHandler,
     * because WebView methods must run on the UI thread.
     */
    @JavascriptInterface
    public void vk_pageLoaded() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setWebImageClick(mWv);
            }
        });
    }

    /**
     * 添加H5图片大图预览功能
     */
    private void setWebImageClick(WebView view) {
        // The asset is read only while the cache is empty. If reading fails, sJSRule stays unset
        // and the next call tries again.
        if (TextUtils.isEmpty(sJSRule)) {
            try {
                sJSRule = loadAssetJs();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The script text is used directly as a URL, so the WebView runs it only if the asset
        // holds a javascript: URL.
        view.loadUrl(sJSRule);
    }

    /**
     * 加载本地js代码
     *
     * @throws IOException
     */
    private String loadAssetJs() throws IOException {
        // Lines are joined without separators, so the asset cannot rely on line breaks. A //
        // comment in it would run to the end of the whole script.
        StringBuilder content = new StringBuilder();
        InputStream input = getResources().getAssets().open("test.js");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(input))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                content.append(line);
            }
        }
        return content.toString();
    }

    /**
     * 加载远程js
     *
     * @param webView
     */
    private void loadWebJs(final WebView webView) {
        // Uses a new OkHttpClient for each call. Only an HTTP 200 body is used; it is cached in
        // sJSRule and injected on the main thread. Failures are ignored.
        Request request = new Request.Builder()
                .url("https://scripts.example/public/raw/test.js")
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // body().string() reads the whole body on OkHttp's callback thread, so the
                    // WebView call is posted to sMainHandler.
                    String rst = response.body().string();
                    sJSRule = rst;
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(rst);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registered with a permission, so a broadcast reaches it only from a sender holding that
     * permission. SimpleReceiver handles both actions.
     */
    private void registerReceiver() {
        sSimpleReceiver = new SimpleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//home键
        filter.addAction("com.aldemex.msedu.family.ACTION_WX_PAY_RESULT");
        this.registerReceiver(sSimpleReceiver, filter, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST", null);
    }

    /**
     * 定位
     */
    private void initAMapLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mLocationOption.setOnceLocation(true);//设置仅定位一次
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * EventBus calls this on the main thread. The page is told recording was refused (-1) and the
     * recorder is stopped, while sMp3Recorder and isRecording keep their values, so a later
     * MSG_STOP_RECORD still finds a recorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioNoPermissionEvent event) {
        if (event != null) LogUtil.e("event tag=" + event.getTag());
        mWv.loadUrl("javascript:vk_cancelVoiceLoadingCallBack(" + STATUS_JS_CODE_REFUSE + ")");
        if (sMp3Recorder != null) {
            sMp3Recorder.stop(3);
        }
    }

    /**
     * Receives the single AMap fix started in MSG_GPS_LOCATION. A null location sends nothing to
     * the page.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    LogUtil.d("AMap:" + latitude + "," + longitude);
                    // With no zones, the raw coordinates are sent as quoted strings with status 1.
                    if (mLocationJson == null || mLocationJson.length() == 0) {
                        mWv.loadUrl("javascript:vk_locationCallback('" + latitude + "','" + longitude + "'," + STATUS_JS_CODE_SUCCEED + ")");
                    } else { //计算个人位置是否在传入的范围内
                        DPoint firstLatLng = new DPoint(latitude, longitude); //定位坐标
                        CoordinateConverter converter = new CoordinateConverter(WebViewActivity.this);

                        try {
                            // Each zone needs lat, lng and valid, and the loop stops at the first
                            // zone whose distance from calculateLineDistance is at most valid. For
                            // example, a distance of 80 against valid "100" gives available 1,
                            // while 150 gives 0 unless a later zone matches.
                            JSONArray points = new JSONArray(mLocationJson);
                            boolean isNearby = false;
                            for (int i = 0; i < points.length(); i++) {
                                JSONObject jsonObject = points.getJSONObject(i);
                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String valid = jsonObject.getString("valid");
                                DPoint secondLatLng = new DPoint(Double.valueOf(lat), Double.valueOf(lng)); //约束范围内坐标
                                float distance = CoordinateConverter.calculateLineDistance(firstLatLng, secondLatLng);
                                if (distance <= Float.valueOf(valid)) {
                                    isNearby = true;
                                    break;
                                }
                            }
                            // available: 是否在定位范围内，0否，1在
                            JSONObject  jsonObject = new JSONObject();
                            int available = isNearby ? 1 : 0;
                            jsonObject.put("available", available);
                            jsonObject.put("lat", latitude);
                            jsonObject.put("lng", longitude);
                            jsonObject.put("address", location.getAddress());

                            String result = jsonObject.toString();
                            mWv.loadUrl("javascript:vk_locationAvailableCallback('"+result+"')");

                        } catch (JSONException e) {
                            // Any parse or number error, such as a missing valid or a non-numeric
                            // lat, falls back to getLocationError, which reports available -1.
                            e.printStackTrace();
                            getLocationError();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getLocationError();
                        }
                    }
                } else {
                    // A nonzero AMap error code is reported through getLocationError.
                    getLocationError();
                }
            }
        }
    };

    /**
     * Request codes match the EasyPermissions calls: 7 for recording and 3 for the camera, while 2
     * is treated as location and posts MSG_GPS_LOCATION again. Granting the record permission only
     * reports status 1; it does not start a recording.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (7 == requestCode) { //允许使用录音权限
            LogUtil.i("accept to use record permissions");
            Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_SUCCEED).sendToTarget();
        } else if (2 == requestCode) {
            LogUtil.i("accept to use location permissions");
            Message.obtain(sMainHandler, MSG_GPS_LOCATION).sendToTarget();
        } else if (requestCode == 3) {//允许使用相机权限
            LogUtil.d("accept to use camera permission");
            mCameraPopWindow.show();
        }
    }

    /**
     * vk_toUseRecoredVoice already sent -1 before asking, so a record denial sends -1 a second
     * time. A camera denial dismisses the popup and reports failure.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (7 == requestCode) { //拒绝使用录音权限
            LogUtil.e("refuse to use record permissions");
            Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_REFUSE).sendToTarget();
            ToastUtil.showShortToastCenter(getString(R.string.refuse_per_record));
        } else if (2 == requestCode) {
            LogUtil.e("refuse to use location permissions");
            //toast显示
            ToastUtil.showShortToastCenter(getString(R.string.refuse_per_gps));
        } else if (requestCode == 3) { //拒绝使用相机权限
            LogUtil.e("refuse to use camera permission");
            ToastUtil.showShortToastCenter(getString(R.string.refuse_per_camera));
            mCameraPopWindow.dismiss();
            getImageCancel();
        }
    }

    /**
     * Sends an empty result with status 0 to the photo callback. It is used for a cancel, a camera
     * denial, view-only mode and upload errors.
     */
    protected void getImageCancel() {
        mWv.loadUrl("javascript:vkCallBack_uesPhotoLibraryResult('',"+STATUS_JS_CODE_FAILURE+")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode:" + requestCode);
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are handled, so a cancelled picker or scan sends nothing to
            // the page.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {//图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    Log.i("图片-----》", media.getPath());
                }
                // get(0) assumes at least one item is selected. uploadFiles receives the whole
                // selected list.
                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getPath();
                if (localMedia.isCut()) {
                    String cutPath = localMedia.getCutPath();
                }
                if (localMedia.isCompressed()) {
                    String compressPath = localMedia.getCompressPath();
                }

                UploadFileManager.uploadFiles(this, selectList, new UploadFileManager.DualListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }
                    @Override
                    public void onSuccess(BaseResponse<List<UploadFileResponse>> response) {
                        hideLoading();
                        // On success the whole BaseResponse is serialized with Gson and passed
                        // between single quotes as the first argument.
                        String responseStr =  new Gson().toJson(response);
                        mWv.loadUrl("javascript:vkCallBack_uesPhotoLibraryResult('"+responseStr+"'," + STATUS_JS_CODE_SUCCEED + ")");
                    }
                    @Override
                    public void onError(String paths, Throwable throwable) {
                        hideLoading();
                        getImageCancel();
                    }
                });
            }
        }
        if (resultCode == RESULT_OK) {
            // Runs for every RESULT_OK, picker results included. parseActivityResult returns null
            // for request codes other than the scanner's, so only scans reach the page here.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            LogUtil.d("result:" + result);
            if (result != null) {
                if (result.getContents() != null) {
                    ToastUtil.showLongToastCenter("扫描成功，条码值: " + result.getContents());
                    // 扫描内容按JS字符串转义后再传给页面
                    mWv.loadUrl("javascript:vk_toUseScancodeCallBack(" + JSONObject.quote(result.getContents()) + "," + STATUS_JS_CODE_SUCCEED + ")");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1: //返回
                LogUtil.d("pressed back button");
                // The back button walks the page history first and closes the activity only at the
                // start of the history. The close button pops the activity in every case.
                if (mWv.canGoBack()) { //网页可以返回时
                    mWv.goBack();
                    LogUtil.d("go back web page");
                } else { //网页不可以返回时
                    ActivityManager.getInstance().popActivity(this);
                    LogUtil.d("exit web view");
                }
                break;
            case R.id.iv_left_2: //关闭
                LogUtil.d("pressed close button");
                ActivityManager.getInstance().popActivity(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("keycode=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) { //back键
            // When page_url contains UI/jump.aspx, the back key pops the activity without walking
            // history. In every branch the page is then asked to stop voice playback and the key
            // is consumed.
            if (mWv.canGoBack() && !page_url.contains("UI/jump.aspx")) {
                mWv.goBack(); //网页可以返回时
            } else { //网页不可以返回时
                ActivityManager.getInstance().popActivity(this);
            }
            mWv.loadUrl("javascript:vk_userClosePlayVoice()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * type is stored in the field and sent as msg.obj, but the MSG_USE_PICTURE case never reads
     * it.
     */
    @JavascriptInterface
    public void vk_toUsePhotoLibrary(int type) {
        this.type = type;
        LogUtil.d("vk_toUsePhotoLibrary: type=" + type);
        Message.obtain(sMainHandler, MSG_USE_PICTURE, type).sendToTarget();
    }

    @JavascriptInterface
    public void vk_getConnectedWifi() { //连的wifi
        LogUtil.d("vk_getConnectedWifi");
        Message.obtain(sMainHandler, MSG_GET_CONNECTED_WIFI).sendToTarget();
    }

    @JavascriptInterface
    public void vk_getWifiList() { //wifi列表
        LogUtil.d("vk_getWifiList");
        Message.obtain(sMainHandler, MSG_GET_WIFI_LIST).sendToTarget();
    }

    /**
     * Clearing mLocationJson makes the reply a plain-coordinates vk_locationCallback.
     */
    @JavascriptInterface
    public void vk_gpsLocation() {
        LogUtil.d("vk_gpsLocation");
        mLocationJson = null;
        Message.obtain(sMainHandler, MSG_GPS_LOCATION).sendToTarget();
    }

    /**
     * 定位并判断是否在传入的范围内
     * @param locationJson
     */
    @JavascriptInterface
    public void vk_locationAvailable(String locationJson) {
        LogUtil.d("vk_getLbsValid");
        // locationJson is kept until the next vk_gpsLocation or vk_locationAvailable call. It must
        // be a JSON array of objects with lat, lng and valid.
        mLocationJson = locationJson;
        Message.obtain(sMainHandler, MSG_GPS_LOCATION).sendToTarget();
    }

    /**
     * 定位返回error，status: 0：调用H5接口失败; 1：调用H5接口成功; -1：用户禁用gps
     */
    private void getLocationError() {
        // The -1 from this method covers GPS being off, AMap errors and bad zone JSON. Plain
        // requests are answered with coordinates '0' and '0'.
        if (mLocationJson == null) {
            mWv.loadUrl("javascript:vk_locationCallback('" + "0" + "','" + "0" + "'," + STATUS_JS_CODE_REFUSE + ")");
        } else {
            try {
                int available = -1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("available",available);
                jsonObject.put("lat",0);
                jsonObject.put("lng",0);
                jsonObject.put("address","");
                String result = jsonObject.toString();
                mWv.loadUrl("javascript:vk_locationAvailableCallback('"+result+"')");
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 判断gps是否打开
     */
    public boolean isGpsOpen() {
        // A missing LocationManager counts as off, and network-only location is not accepted.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @JavascriptInterface
    public void vk_toUseWechatPay(String order_id, String product_name, String product_desc, String product_attach,
                                  String payment_no, String payment_money, String key, String app_id, String MCHID) {
        // key is left out of this log line, but takeOrder still sends it in the order request.
        LogUtil.i("vk_toUseWechatPay:"
                + "order_id=" + order_id
                + ",product_name=" + product_name
                + ",product_desc=" + product_desc
                + ",product_attach=" + product_attach
                + ",payment_no=" + payment_no
                + ",payment_money=" + payment_money
                + ",app_id=" + app_id
                + ",MCHID=" + MCHID
        );
        // Copies the nine page arguments into a WXPayBean and hands it to the main thread.
        WXPayBean wxPayBean = new WXPayBean();
        wxPayBean.setOrder_id(order_id);
        wxPayBean.setProduct_name(product_name);
        wxPayBean.setProduct_desc(product_desc);
        wxPayBean.setProduct_attach(product_attach);
        wxPayBean.setPayment_no(payment_no);
        wxPayBean.setPayment_money(payment_money);
        wxPayBean.setKey(key);
        wxPayBean.setApp_id(app_id);
        wxPayBean.setMCHID(MCHID);
        Message.obtain(sMainHandler, MSG_WECHAT_PAY, wxPayBean).sendToTarget();
    }

    /**
     * Returns the page's JSON to the caller as the "json" extra with RESULT_OK, then finishes. A
     * caller receives it only if it started this activity for a result.
     */
    @JavascriptInterface
    public void vk_shareTo(String json) {
        LogUtil.i("vk_shareTo=" + json);
        Intent data = new Intent();
        data.putExtra("json",json);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * The select_user_list extra is serialized with Gson and passed between single quotes to
     * set_change_user after 500 ms through mWv.postDelayed.
     */
    public void setChangeUser() {
        Intent intent = getIntent();
        ArrayList serializableExtra = (ArrayList)intent.getSerializableExtra( "select_user_list");
        String jsonStr = new Gson().toJson(serializableExtra);
        LogUtil.d("jsonStr:"+jsonStr);
        mWv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWv.loadUrl("javascript:set_change_user('" + jsonStr + "')");
            }
        },500);
    }

    /**
     * The response string is Gson-encoded a second time, so set_query_user receives a quoted JS
     * string literal; for example, a response abc arrives as "abc". That is why setQueryUser adds
     * no quotes of its own.
     */
    @JavascriptInterface
    public void vk_queryUser(String user_id) {
        RetrofitService.getInstance().queryXXTUser(user_id,new DefaultDisposableObserver<String>(this){
            @Override
            public void onSuccess(String response) {
                 String jsonStr = new Gson().toJson(response);
                 setQueryUser(jsonStr);
            }
        });

    }

    public void setQueryUser(String jsonStr) {
        LogUtil.d("jsonStr:"+jsonStr);
        mWv.loadUrl("javascript:set_query_user("+jsonStr+")");
    }

    /**
     * Returns "en" or "cn" straight to the calling script, and also posts vk_getLanguageCallBack
     * with the same value, so the page gets it both ways.
     */
    @JavascriptInterface
    public String vk_getLanguage() {
        String language ;
        if (LanguageUtil.isEnglish()) {
            language = "en";
        } else {
            language = "cn";
        }
        setLanguage(language);
        return language;
    }

    private void setLanguage(String language) {
        // JS接口在非UI线程调用，需切到UI线程
        mWv.post(new Runnable() {
            @Override
            public void run() {
                mWv.loadUrl("javascript:vk_getLanguageCallBack('"+language+"')");
            }
        });
    }

    /**
     * With the permission, recording starts through MSG_START_RECORD. Without it, -1 is reported
     * at once and the permission is requested with code 7; a later grant only reports status 1,
     * and the page has to call again to record.
     */
    @JavascriptInterface
    public void vk_toUseRecoredVoice(int type) {
        this.type = type;
        LogUtil.d("vk_toUseRecoredVoice: type=" + type);
        boolean had_record_permission = EasyPermissions.hasPermissions(this, record_permissions);
        LogUtil.d("had_record_permission?  " + had_record_permission);
        if (had_record_permission) {
            Message.obtain(sMainHandler, MSG_START_RECORD, type).sendToTarget();
        } else {
            Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_REFUSE).sendToTarget();
            EasyPermissions.requestPermissions(this, getString(R.string.request_per_record),
                    7, record_permissions);
        }
    }

    @JavascriptInterface
    public void vk_toStopRecoredVoice() {
        LogUtil.d("vk_toStopRecoredVoice");
        Message.obtain(sMainHandler, MSG_STOP_RECORD).sendToTarget();
    }

    @JavascriptInterface
    public void vk_toGetUserinfo() {
        LogUtil.d("vk_toGetUserinfo");
        Message.obtain(sMainHandler, MSG_GET_USER_INFO).sendToTarget();
    }

    @JavascriptInterface
    public void vk_toUseScancode() {
        Message.obtain(sMainHandler, MSG_SCAN_QRCODE).sendToTarget();
    }

    @JavascriptInterface
    public void vk_getAppTitle(String title) {
        LogUtil.d("vk_getAppTitle:title:"+title);
        Message.obtain(sMainHandler, MSG_GET_TITLE,title).sendToTarget();
    }

    @JavascriptInterface
    public void vk_callPhone(String phone){
        Message.obtain(sMainHandler, MSG_CALL_PHONE,phone).sendToTarget();
    }

    /**
     * Mp3RecorderUtil is initialised again before each new recorder. The output file comes from
     * file_path, which must already be set.
     */
    private void initRecorder() {
        Mp3RecorderUtil.init(getApplicationContext(), true);
        sMp3Recorder = new Mp3Recorder();
        sMp3Recorder
                .setOutputFile(file_path)
                .setMaxDuration(120); //最长120s
    }

    /**
     * 取得文件大小
     */
    public long fileSize(File file) {
        if (file == null) {
            return 0;
        }

        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Multipart upload through sApi. The form fields are fileName, user_id (the stored MOBILE),
     * company_id of the current student and UploadType "1", and the file is sent as part "data".
     * Nothing is uploaded when no student is stored. Every outcome dismisses the progress HUD and
     * deletes the local file.
     */
    private void uploadFile(final File file, final int tag) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody docIdBody = toRequestBody(file.getName());
        params.put("fileName", docIdBody);
        String mobile = SPUtil.getString("MOBILE");
        RequestBody mobileBody = toRequestBody(mobile);
        params.put("user_id", mobileBody);
        String company_id = "";
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) return;
        company_id = student.getCompany_id();

        RequestBody companyBody = toRequestBody(company_id);
        params.put("company_id", companyBody);

        String UploadType = "1";
        RequestBody uploadType = toRequestBody(UploadType);
        params.put("UploadType", uploadType);

        LogUtil.d("file_name:" + file.getName() + ",mobile:" + mobile + ",company_id:" + company_id + ",type=" + type);

        final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        LogUtil.d("file:" + file);
        MultipartBody.Part requestFile = MultipartBody.Part.createFormData("data", file.getName(), requestBody);
        mProgressHUD.showWithStatus(getString(R.string.loading_status));
        addDisposable(sApi.uploadFile(params, requestFile, new BaseDisposableObserver<List<UploadFileResponse>>(this) {

            @Override
            public void onSuccess(BaseResponse<List<UploadFileResponse>> data) {
                mProgressHUD.dismiss();
                if (data == null) {
                    return;
                }
                LogUtil.json(data.toString());
                List<UploadFileResponse> uploadList = data.getData();
                switch (tag) {
                    case TAG_RECORD_FILE:
                        // A recording upload uses only the first returned URL. An image upload
                        // passes data.toString() as its JSON.
                        String http_URL = uploadList.get(0).getHTTP_URL();
                        mWv.loadUrl("javascript:vkCallBack_uesRecoredVoice('" + http_URL + "'," + STATUS_JS_CODE_SUCCEED + ")");
                        break;
                    case TAG_IMG_FILE:
                        String json = data.toString();
                        mWv.loadUrl("javascript:vkCallBack_uesPhotoLibraryResult('" + json + "',"+STATUS_JS_CODE_SUCCEED+")");
                        break;
                }
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onSuccess(List<UploadFileResponse> response) {

            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) {
                mProgressHUD.dismiss();
                // Only a recording failure notifies the page, with status 0. An image failure just
                // dismisses the HUD and deletes the file.
                if (tag == TAG_RECORD_FILE) {
                    Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_FAILURE).sendToTarget();
                }
                try {
                    file.delete();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void onBusinessError(int code, String msg) {
                mProgressHUD.dismiss();
                if (tag == TAG_RECORD_FILE) {
                    Message.obtain(sMainHandler, MSG_CANCEL_RECORD, STATUS_JS_CODE_FAILURE).sendToTarget();
                }
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * 检查token时效性
     */
    private void checkToken() {
        // The request is signed as md5(timestamp + "#-#" + secretKey) using the current
        // milliseconds; for example, timestamp 1000 and key k hash the text 1000#-#k. An empty key
        // becomes "test", and a key equal to "test" or an empty mobile sends the logout broadcast
        // instead of a request.
        String mobile = SPUtil.getString("MOBILE");
        long timestamp = System.currentTimeMillis();
        String secretKey = SPUtil.getString("SECRET_KEY");
        if (TextUtils.isEmpty(secretKey)) secretKey = "test";
        String signtoken = MD5Util.md5(timestamp + "#-#" + secretKey);
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(secretKey) || "test".equals(secretKey)) {
            toLoginActivity(); //APP自动登出
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mobile);
        params.put("timestamp", timestamp + "");
        params.put("signtoken", signtoken);

        addDisposable(sApi.checkToken(params, new DefaultDisposableObserver<String>(this) {

            @Override
            public void onSuccess(String response) {

            }
        }));
    }

    /**
     * Without a stored student or family id, this returns and the page gets no callback. An empty
     * list also gets none. When data does arrive, the page receives only the family and student
     * ids, not the list.
     */
    private void getUserInfo() {
        String family_id = "";
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) return;
        family_id = student.getFamily_id();
        LogUtil.d("family_id=" + family_id);
        if (family_id == null) return;
        final String finalFamilyId = family_id;
        addDisposable(sApi.getFamilyUserInfo(finalFamilyId, new DefaultDisposableObserver<List<UserInfoResponse>>(this) {

            @Override
            public void onSuccess(List<UserInfoResponse> userInfoList) {
                if (userInfoList == null || userInfoList.size() == 0) return; //没数据不处理
                // The family and student ids are placed between single quotes, followed by the
                // status. For example, family f1 and student s2 give
                // vk_toGetUserinfoCallBack('f1','s2',1).
                String result = String.format("javascript:vk_toGetUserinfoCallBack('%1$s','%2$s',%3$d)",
                        finalFamilyId, student.getStudent_id(), STATUS_JS_CODE_SUCCEED);
                mWv.loadUrl(result);
            }
        }));

    }

    /**
     * 获取 微信支付ID
     *
     * @param wxPayBean
     */
    private void takeOrder(final WXPayBean wxPayBean) {
        // Maps the bean to order parameters, with spbill_create_ip taken from the device IP. The
        // response fields and the same key then go to PayComponent.doPay together with this
        // activity's intent. SimpleReceiver later passes an ACTION_WX_PAY_RESULT code to
        // vkCallBack_toUseWechatPay.
        if (wxPayBean == null) return;
        Map<String, String> params = new HashMap<>();
        String app_id = wxPayBean.getApp_id();
        params.put("appid", app_id);
        params.put("mch_id", wxPayBean.getMCHID());
        params.put("body", wxPayBean.getProduct_name());
        params.put("detail", wxPayBean.getProduct_desc());
        params.put("attach", wxPayBean.getProduct_attach());
        params.put("out_trade_no", wxPayBean.getPayment_no());
        params.put("total_fee", wxPayBean.getPayment_money());
        String ip = NetWorkUtil.getIPAddress();
        LogUtil.i("ip:" + ip);
        params.put("spbill_create_ip", ip);
        final String key = wxPayBean.getKey();
        params.put("key", key);
        addDisposable(sApi.takeOrder(params, new DefaultDisposableObserver<OrderResponse>(this)  {

            @Override
            public void onSuccess(OrderResponse response) {
                if (response == null) return;
                String appid = response.getAppid();
                String partnerid = response.getPartnerid();
                String prepayid = response.getPrepay_id();
                String packageValue = response.getPackageX();
                String noncestr = response.getNonce_str();
                String timestamp = response.getTimestamp();
                PayComponent.getInstance().doPay(getIntent(), appid, partnerid, prepayid, packageValue, noncestr, timestamp, key);
            }
        }));
    }

    /**
     * GPS定位
     * <p>
     * 位置发生改变后调用
     */
    @Override
    public void onLocationChanged(Location location) {
        // Sends every platform fix to vk_locationCallback with status 1, as quoted strings and
        // without regard to mLocationJson.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LogUtil.i("location(" + latitude + "," + longitude + ")");
        mWv.loadUrl("javascript:vk_locationCallback('" + latitude + "','" + longitude + "'," + STATUS_JS_CODE_SUCCEED + ")");
    }

    /**
     * 方法描述：provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
     *
     * @param: provider ：provider名称
     * @param: status：LocationProvider.OUT_OF_SERVICE 状态改变为此状态时，location 为null
     * LocationProvider.TEMPORARILY_UNAVAILABLE 状态改变为此状态时，location 不为null，但超过预定时间没有更新，被认定为“过期”
     * LocationProvider.AVAILABLE 状态改变为此状态时，location 必不为null，
     * @param: extras ：其它Bundle参数 一般为null
     * @return: void
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 方法描述：provider被enable时触发此函数，比如GPS被打开
     *
     * @param: provider
     * @return: void
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus while recording stops the recording, and MSG_STOP_RECORD uploads whatever
        // was captured.
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("onWindowFocusChanged,hasFocus=" + hasFocus);
        if (!hasFocus && isRecording) {
            Message.obtain(sMainHandler, MSG_STOP_RECORD).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded because view-only mode creates none of these objects. The
        // exception is EventBus.unregister, which is called in both modes. The recorder is stopped
        // but not cleared, and the page is asked to stop voice playback.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy(); //销毁定位客户端，同时销毁本地定位服务。
        }
        if (sMp3Recorder != null) {
            sMp3Recorder.stop(3);
        }
        EventBus.getDefault().unregister(this);
        mWv.loadUrl("javascript:vk_userClosePlayVoice()");
        if (sSimpleReceiver != null) unregisterReceiver(sSimpleReceiver);
        if (mH5FileOpenHelper != null) mH5FileOpenHelper.reset();
        super.onDestroy();
    }

    private void toLoginActivity() {
        // The logout action is broadcast only to receivers holding the private permission. This
        // method does not finish the activity itself.
        Intent intent = new Intent();
        intent.setAction("com.aldemex.msedu.family.ACTION_LOG_OUT");
        sendBroadcast(intent, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST");
        LogUtil.i("Web view 发送退出登录消息");
    }

    /**
     * An inner class, so it can reach mWv. It pauses page audio when the close-system-dialogs
     * broadcast gives the reason "homekey", and it passes the payment result code on to the page.
     */
    public class SimpleReceiver extends BroadcastReceiver {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil.d("action="+action);

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                //获取事件原因
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) { //home键
                    LogUtil.i("home key receiver received the event.");
                    mWv.loadUrl("javascript:vk_userClosePlayVoice()"); //暂停网页声音
                }
            } else if ("com.aldemex.msedu.family.ACTION_WX_PAY_RESULT".equals(action)) {
                // -1 is used when the result extra is absent.
                int code = intent.getIntExtra("result", -1);
                mWv.loadUrl("javascript:vkCallBack_toUseWechatPay(" + code + ")");
                LogUtil.i("WX pay result=" + code);
            }
        }

    }
}
