/*
 * Fetches a web page asynchronously with OkHttp and pulls a title and an icon URL from its HTML.
 * loadUrl normalizes the URL and enqueues a GET. On a 200 response with a body, it parses the text
 * with getWebTitle and getWebLogo on OkHttp's callback thread. Each network outcome is delivered
 * to LoadCallBack by posting to a main-thread Handler, so callbacks may touch UI. One lazily
 * created instance shares a single OkHttpClient across calls.
 */
package com.aldemex.msedu.component;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.aldemex.msedu.App;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.utils.LogUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareHelper {

    private static ShareHelper mInstance;
    private OkHttpClient mOkHttpClient;
    private static Handler mMainHandler;

    private ShareHelper() {
        mOkHttpClient = new OkHttpClient();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static ShareHelper getInstance() {
        if (mInstance == null) {
            synchronized (ShareHelper.class) {
                if (mInstance == null) {
                    mInstance = new ShareHelper();
                }
            }
        }
        return mInstance;
    }

    public void loadUrl(String url, boolean isAbsolute, final LoadCallBack callBack) {
        boolean contains_http = false;
        if (isAbsolute){
            if (url.startsWith("http://")||url.startsWith("https://")){//完整路径
                contains_http = true;
            }
        }else{
            if (url.startsWith("http://")||url.startsWith("https://")){//完整路径
                contains_http = true;
            }else {
                url = "http://advbs.example/" + url;
                contains_http = true;
            }
        }
        if (!contains_http){
            if (callBack != null){
                // This early error is reported synchronously on the caller's thread, unlike the
                // network outcomes, which are posted to the main thread.
                callBack.onError("Not a valid url.");
            }
            return;
        }
        final Uri uri = Uri.parse(url);
        final Request request = new Request.Builder().url(uri.toString()).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("onFailure", e);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than exactly 200, including other 2xx codes, is reported as an
                // error with the code in the message.
                if (response.code() != 200 || response.body() == null) {
                    LogUtil.e("onFailure,code=" + response.code());
                    response.close();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onError("Get web content error,http code=" + response.code());
                            }
                        }
                    });
                } else {
                    final String result;
                    try {
                        // string() reads the whole body into memory; a read failure is routed
                        // through onFailure, so the caller sees a single error path.
                        result = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Parsing runs here on OkHttp's background thread; only delivery of the
                    // results moves to the main thread.
                    final String title = getWebTitle(result);
                    final String logo = getWebLogo(uri, result);
                    LogUtil.d("onResponse title=" + title + ", logo=" + logo);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(title, logo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the trimmed text between the first "<title>" and the first "</title>", otherwise the
     * web_no_title string. 7 is the length of "<title>". The match is case-sensitive, so "<TITLE>"
     * or "<title lang=…>" falls back to the default.
     */
    private String getWebTitle(String content) {
        String title = App.getAppContext().getResources().getString(R.string.web_no_title);
        int start = content.indexOf("<title>");
        int end = content.indexOf("</title>");
        if (start != -1 && end != -1) {
            title = content.substring(start + 7, end).trim();
        }
        return title;
    }

    private String getWebLogo(Uri uri, String result) {
        String logo = null;
        // DOTALL lets the lazy match span line breaks. A match starts at a "<link" and ends at the
        // first type="image/x-icon">, so one match can swallow earlier link tags.
        Pattern pattern = Pattern.compile("<link.*?type=\"image/x-icon\">", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(result);
        while (matcher.find()) {
            Pattern patternLogo = Pattern.compile("href=\"(.*?)\"\\s");
            Matcher matcherLogo = patternLogo.matcher(matcher.group());
            while (matcherLogo.find()) {
                LogUtil.d("link: " + matcherLogo.group(1));
                String link = matcherLogo.group(1);
                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    // resolve returns null when it cannot build a URL; a null left at the end
                    // falls through to the favicon default.
                    HttpUrl icon = HttpUrl.get(uri.toString()).resolve(link);
                    logo = icon == null ? null : icon.toString();
                } else {
                    logo = link;
                }
            }
        }
        if (logo == null) {
            //若没有找到，则通过favicon.ico来查找
            logo = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : (":" + uri.getPort())) + "/favicon.ico";
        }
        return logo;
    }

    /**
     * onError receives either a status text or an exception message, which can be null.
     */
    public interface LoadCallBack {
        void onSuccess(String title, String logo);

        void onError(String msg);
    }
}
