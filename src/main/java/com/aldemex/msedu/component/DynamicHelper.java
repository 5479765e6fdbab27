/*
 * Fetches a shared web page and extracts a title and an icon URL for a link preview.
 * analyzeShareUrl sends an asynchronous GET through OkHttp. On a 200 response with a body, HTML
 * comments are stripped, the title comes from the last title element and the icon from the first
 * matching link tag, falling back to the host's /favicon.ico. The result or a failure is posted to
 * the callback on the activity's UI thread.
 */
package com.aldemex.msedu.component;

import android.app.Activity;
import android.net.Uri;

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

public class DynamicHelper {

    /**
     * Returns at once; the callback fires later on the UI thread.
     */
    public void analyzeShareUrl(final Activity activity, String url, final AnalyzeShareUrlCallBack callBack) {
        final Uri uri = Uri.parse(url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(uri.toString()).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports network errors on its own background thread, so the callback is
                // moved to the UI thread before use.
                LogUtil.e("onFailure", e);
                if (callBack != null) {
                    activity.runOnUiThread(() -> callBack.failure());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any other status, e.g. 404 or 500, takes the failure branch.
                if (response.code() == 200 && response.body() != null) {
                    String temp;
                    try {
                        // string() reads the whole body; a read error goes down the same path as a
                        // network failure.
                        temp = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }

                    // Comments are removed first so commented-out title or link tags are not
                    // picked up.
                    String htmlCode = filterHtml(temp);

                    final String webTitle = getWebTitle2(htmlCode);
                    final String webLogo = getWebLogo(uri, htmlCode);

                    LogUtil.d("onResponse title=" + webTitle + ", logo=" + webLogo);

                    if (callBack != null) {
                        activity.runOnUiThread(() -> callBack.success(webTitle, webLogo));
                    }
                } else {
                    LogUtil.e("onFailure,code=" + response.code());
                    // The body is not read in this branch, so the response is closed here.
                    response.close();
                    if (callBack != null) {
                        activity.runOnUiThread(() -> callBack.failure());
                    }
                }
            }
        });
    }

    private String filterHtml(String html) {
        Pattern commentPattern = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
        Matcher commentMatcher = commentPattern.matcher(html);
        return commentMatcher.replaceAll("");
    }

    /**
     * Takes the text between the first <title> and first </title>; falls back to the localized
     * no-title string when either tag is absent.
     */
    private String getWebTitle(String htmlCode) {
        String title = App.getAppContext().getResources().getString(R.string.web_no_title);
        int iStart = htmlCode.indexOf("<title>");
        int iEnd = htmlCode.indexOf("</title>");
        if (iStart == -1 || iEnd == -1) {
            return title;
        }
        title = htmlCode.substring(iStart + "<title>".length(), iEnd).trim();
        return title;
    }

    private String getWebTitle2(String htmlCode) {
        String title = App.getAppContext().getResources().getString(R.string.web_no_title);
        // Group 1 allows attributes on the opening tag, DOTALL lets the title span lines, and lazy
        // matching ends each match at the first </title>.
        Pattern titlePattern = Pattern.compile("<title(.*?)>(.*?)</title>", Pattern.DOTALL);
        Matcher titleMatcher = titlePattern.matcher(htmlCode);
        // The last match wins: for "<title>A</title>…<title>B</title>" the result is "B"; with no
        // match the no-title string stays.
        while (titleMatcher.find()) {
            LogUtil.d("getWebTitle2 size=" + titleMatcher.groupCount() + ", group2=" + titleMatcher.group(2));
            title = titleMatcher.group(2).trim();
        }
        return title;
    }

    // Tries the icon link tags in order; falls back to /favicon.ico of the host
    private String getWebLogo(Uri uri, String htmlCode) {
        String logo = null;

        // Tried in this order; each needs rel or type written first with double quotes, so <link
        // href="x" rel="icon"> matches none of them.
        String[] logoPatterns = new String[]{"<link rel=\"apple-touch-icon\".*?>", "<link rel=\"apple-touch-icon-precomposed\".*?>",
                "<link rel=\"shortcut icon\".*?>", "<link rel=\"icon\".*?>",
                "<link type=\"image/x-icon\".*?>"};
        for (String logoRegex : logoPatterns) {
            LogUtil.d("getWebLogo regex:" + logoRegex);
            Pattern logoPattern = Pattern.compile(logoRegex, Pattern.DOTALL);
            Matcher logoMatcher = logoPattern.matcher(htmlCode);

            // Within one pattern the first link that has an href wins; links without one are
            // skipped.
            while (logoMatcher.find()) {
                LogUtil.d("getWebLogo link: " + logoMatcher.group());
                // href must follow whitespace, and its closing quote must be followed by
                // whitespace or '>'.
                Pattern hrefPattern = Pattern.compile("\\shref=\"(.*?)\"(\\s|>)");
                Matcher hrefMatcher = hrefPattern.matcher(logoMatcher.group());
                if (hrefMatcher.find()) {
                    LogUtil.d("getWebLogo href: " + hrefMatcher.group(1));
                    logo = hrefMatcher.group(1);

                    if (!logo.startsWith("http://") && !logo.startsWith("https://")) {
                        if (logo.startsWith("//")) {
                            logo = "http:" + logo;
                        } else {
                            HttpUrl icon = HttpUrl.get(uri.toString()).resolve(logo);
                            // resolve gives null when it cannot build a URL; logo stays null and
                            // the next pattern is tried.
                            logo = icon == null ? null : icon.toString();
                        }
                    }
                    break;
                }
            }

            if (logo != null) {
                break;
            }
        }
        if (logo == null) {
            logo = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort()) + "/favicon.ico";
        }

        LogUtil.d("getWebLogo path: " + logo);
        return logo;
    }

    /**
     * Both methods are called on the UI thread.
     */
    public interface AnalyzeShareUrlCallBack {
        void success(String title, String logo);

        void failure();
    }
}
