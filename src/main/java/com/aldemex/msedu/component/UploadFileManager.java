/*
 * Turns local files and content URIs into multipart upload requests and reports the outcome
 * through listener callbacks. uploadFile sends one file through RetrofitService.uploadFile.
 * uploadFiles builds one request per media item, runs them in sequence and folds their answers
 * into one response. Both build the form fields with params and the file part with filePart, which
 * takes its name from fileName. Both also call onStart before any file is read, so a read failure
 * still reaches onError after onStart.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.UploadFileResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.RxUtil;
import com.aldemex.msedu.model.http.exception.BizException;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

/**
 * Uploads files to /api/user/FtpUpload with the parts fileName, user_id (the stored mobile),
 * company_id, UploadType "1" and the file as part "data". A path may also be a content URI (a
 * shared image), read through the content resolver. Listeners are called on the main thread.
 */
public class UploadFileManager {

    public interface Listener {
        void onStart();

        /** path is the uploaded path as given; data is the first entry of the server's answer. */
        void onSuccess(String path, UploadFileResponse data);

        void onError(String path, Throwable e);
    }

    public interface DualListener {
        void onStart();

        /** One answer holding the entries of every uploaded file, in the order given. */
        void onSuccess(BaseResponse<List<UploadFileResponse>> response);

        /** paths are the paths joined with ",". */
        void onError(String paths, Throwable e);
    }

    public static void uploadFile(BaseActivity activity, File file, final Listener listener) {
        // new File("content://...") keeps only one slash after the scheme.
        final String path = file.getPath().replaceFirst("^content:/+", "content://");
        listener.onStart();
        String name = fileName(activity, path);
        MultipartBody.Part part;
        try {
            // The file is read here, before the request exists. An IOException or
            // SecurityException ends the upload with onError, and no request is sent.
            part = filePart(activity, path, name);
        } catch (IOException | SecurityException e) {
            listener.onError(path, e);
            return;
        }
        activity.addDisposable(RetrofitService.getInstance().uploadFile(params(name), part,
                new DefaultDisposableObserver<List<UploadFileResponse>>(activity) {
                    @Override
                    protected void onSuccess(List<UploadFileResponse> result) {
                        // Only the first entry of the answer list is passed on, since one file was
                        // sent.
                        listener.onSuccess(path, result.get(0));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        super.onFailure(e, isNetWorkError);
                        listener.onError(path, e);
                    }

                    @Override
                    protected void onBusinessError(int code, String msg) throws Exception {
                        super.onBusinessError(code, msg);
                        // A business error is wrapped in a BizException carrying the server's code
                        // and message, so the listener always gets a Throwable.
                        listener.onError(path, new BizException(code, msg));
                    }
                }));
    }

    /**
     * Uploads the files one after another (the compressed file if there is one, else the cut one,
     * else the original) and answers once for all of them; the first failing answer is passed on.
     */
    public static void uploadFiles(BaseActivity activity, List<LocalMedia> medias, final DualListener listener) {
        List<String> pathList = new ArrayList<>();
        for (LocalMedia media : medias) {
            // Compressed takes precedence over cut, and cut over the original, so an item that is
            // both cut and compressed uploads the compressed path.
            pathList.add(media.isCompressed() ? media.getCompressPath()
                    : media.isCut() ? media.getCutPath() : media.getPath());
        }
        // Example: /x/a.jpg and /x/b.jpg give /x/a.jpg,/x/b.jpg, which is used only for onError.
        final String paths = TextUtils.join(",", pathList);
        listener.onStart();
        List<Observable<BaseResponse<List<UploadFileResponse>>>> uploads = new ArrayList<>();
        try {
            for (String path : pathList) {
                String name = fileName(activity, path);
                // Every part is built before any request runs. Each content URI is therefore read
                // fully into memory first, and one unreadable file stops the batch before anything
                // is sent.
                uploads.add(RetrofitService.getInstance().getApi().upload(params(name), filePart(activity, path, name)));
            }
        } catch (IOException | SecurityException e) {
            listener.onError(paths, e);
            return;
        }
        // concat subscribes to the next upload only after the previous one completes, so reduce
        // sees the answers in the order of medias. An empty medias list gives a stream that
        // completes without an item.
        activity.addDisposable(Observable.concat(uploads)
                .reduce(new BiFunction<BaseResponse<List<UploadFileResponse>>, BaseResponse<List<UploadFileResponse>>, BaseResponse<List<UploadFileResponse>>>() {
                    @Override
                    public BaseResponse<List<UploadFileResponse>> apply(BaseResponse<List<UploadFileResponse>> all,
                            BaseResponse<List<UploadFileResponse>> next) {
                        // Once a failed answer (status not 200) is held it is kept. The remaining
                        // uploads still run, but their answers are dropped.
                        if (all.getStatusCode() != 200) {
                            return all;
                        }
                        if (next.getStatusCode() != 200) {
                            return next;
                        }
                        // The first answer's data list collects every later list. Example: 200
                        // [a], 200 [b], 500 [] becomes 200 [a, b] after the second step, and the
                        // 500 answer after the third.
                        all.getData().addAll(next.getData());
                        return all;
                    }
                })
                .toObservable()
                .compose(RxUtil.<BaseResponse<List<UploadFileResponse>>>rxSchedulerHelper())
                .subscribeWith(new DefaultDisposableObserver<List<UploadFileResponse>>(activity) {
                    @Override
                    protected void onSuccess(BaseResponse<List<UploadFileResponse>> response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    protected void onSuccess(List<UploadFileResponse> result) {
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        super.onFailure(e, isNetWorkError);
                        listener.onError(paths, e);
                    }

                    @Override
                    protected void onBusinessError(int code, String msg) throws Exception {
                        super.onBusinessError(code, msg);
                        listener.onError(paths, new BizException(code, msg));
                    }
                }));
    }

    private static String fileName(Context context, String path) {
        if (!path.startsWith("content://")) {
            return new File(path).getName();
        }
        Uri uri = Uri.parse(path);
        String name = uri.getLastPathSegment();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The extension from the content type is added only when it is missing. Segment 42 with
        // type image/jpeg gives 42.jpg, segment 42.jpg stays 42.jpg, and a type with no known
        // extension leaves the segment bare.
        return ext == null || name.endsWith("." + ext) ? name : name + "." + ext;
    }

    private static MultipartBody.Part filePart(Context context, String path, String name) throws IOException {
        MediaType type = MediaType.parse("multipart/form-data");
        RequestBody body;
        if (path.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                // openInputStream may give null. Turning that into FileNotFoundException lets
                // callers catch it as an IOException, like other read failures.
                throw new FileNotFoundException(path);
            }
            try {
                // A content URI has no file to stream from, so its whole content is read into a
                // byte array. The finally block closes the stream whether or not the read
                // succeeds.
                body = RequestBody.create(type, Okio.buffer(Okio.source(in)).readByteArray());
            } finally {
                in.close();
            }
        } else {
            body = RequestBody.create(type, new File(path));
        }
        // The file goes in the form field named data, carrying the computed name as its filename.
        return MultipartBody.Part.createFormData("data", name, body);
    }

    private static Map<String, RequestBody> params(String name) {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        Map<String, RequestBody> params = new HashMap<>();
        params.put("fileName", toRequestBody(name));
        params.put("user_id", toRequestBody(SPUtil.getString("MOBILE")));
        // Without a stored student, company_id is sent as an empty string rather than left out.
        params.put("company_id", toRequestBody(student == null ? "" : student.getCompany_id()));
        params.put("UploadType", toRequestBody("1"));
        return params;
    }

    private static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
