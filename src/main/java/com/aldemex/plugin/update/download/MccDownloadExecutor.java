/*
 * Queues file downloads and sends them through one shared OkHttp client. addDownloadFile turns the
 * arguments into a DownFileInfo entry and builds an OkHttp Call for it, adding a Range header when
 * resuming from a partly written file. It then puts the entry on waitQueue and wakes the consumer
 * thread that the constructor starts. That thread takes entries one at a time and only enqueues
 * each call, so it never waits for a download to finish. The response callbacks check the status
 * and size, write the body through FileIOUtils and report progress to FileCallback. When onError
 * returns true, the same entry is queued again after a one-second pause with retryCount increased.
 */
package com.aldemex.plugin.update.download;

import com.aldemex.plugin.update.net.FileCallback;

import com.aldemex.plugin.update.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载执行者
 */
public class MccDownloadExecutor {
    /**
     * Shared by callers of addDownloadFile, by retries running on OkHttp callback threads and by
     * the consumer thread. Its monitor guards the wait/notify handoff between them.
     */
    private Queue<DownFileInfo> waitQueue = new ConcurrentLinkedQueue<>();
    private OkHttpClient        okHttpClient;

    /**
     * Private, so the only instance is the one DownloadHolder creates, and only one consumer
     * thread is started.
     */
    private MccDownloadExecutor() {
        okHttpClient = new OkHttpClient.Builder()
                .build();
        new Thread() {
            @Override
            public void run() {
                consumeTask();
            }
        }.start();
    }

    /**
     * 线程安全的单例模式
     */
    private static class DownloadHolder {
        /**
         * Created the first time getInstance touches DownloadHolder; class initialisation makes
         * this creation lazy and single.
         */
        private static MccDownloadExecutor holder = new MccDownloadExecutor();
    }

    public static MccDownloadExecutor getInstance() {
        return DownloadHolder.holder;
    }

    /**
     * 消耗队列里的文件下载任务
     */
    private void consumeTask() {
        // The loop has no exit, so the consumer thread runs for the life of the process.
        while (true) {
            DownFileInfo downFileInfo;
            synchronized (waitQueue) {
                try {
                    // Emptiness is checked again after each wakeup, so a wakeup that finds nothing
                    // queued goes back to waiting instead of polling.
                    while (waitQueue.isEmpty()) {
                        waitQueue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downFileInfo = waitQueue.poll();
            }
            // Only enqueues the call and returns quickly; the download itself runs on OkHttp's
            // threads.
            downloadFileAsynchronous(downFileInfo);
        }
    }

    /**
     * 添加文件到任务队列
     */
    public void addDownloadFile(boolean useResume,
                                String remoteUrl,
                                long remoteFileSize,
                                String localPath,
                                FileCallback fileCallback
    ) {
        // Each call makes a fresh entry, so retryCount starts at 0 and call is null.
        DownFileInfo downFileInfo = new DownFileInfo();
        downFileInfo.fileCallback = fileCallback;
        downFileInfo.localPath = localPath;
        downFileInfo.remoteUrl = remoteUrl;
        downFileInfo.remoteFileSize = remoteFileSize;
        downFileInfo.useResume = useResume;
        addDownloadFile(downFileInfo);
    }

    private void addDownloadFile(DownFileInfo downFileInfo) {
        if (downFileInfo == null) {
            return;
        }
        // An OkHttp Call can run only once, so a retried entry has its old call cancelled and gets
        // a new one below.
        if (downFileInfo.call != null) {
            //关闭上一次的http连接
            downFileInfo.call.cancel();
            downFileInfo.call = null;
        }
        Request.Builder builder = new Request.Builder()
                .url(downFileInfo.remoteUrl);

        if (downFileInfo.useResume) {
            File file = new File(downFileInfo.localPath);
            // Resumes only when a non-empty local file exists. For example, with 4096 bytes on
            // disk the header becomes "bytes=4096-". localFileSize is set only here, so otherwise
            // it keeps its previous value.
            if (file.exists() && file.length() > 0) {
                //从文件末尾重启
                downFileInfo.localFileSize = file.length();
                builder.addHeader("Range", "bytes=" + downFileInfo.localFileSize + "-");
            }
        }

        Request request = builder.build();
        downFileInfo.call = okHttpClient.newCall(request);
        // Adding and notifying under the monitor the consumer waits on means the wakeup cannot
        // happen between its emptiness check and its wait.
        synchronized (waitQueue) {
            waitQueue.add(downFileInfo);
            waitQueue.notify();
        }
    }

    /**
     * Holds the state of one download. The same object is reused across retries, so retryCount,
     * localFileSize and remoteFileSize carry over from one attempt to the next.
     */
    private class DownFileInfo {
        private String       remoteUrl;           //文件下载地址
        private String       localPath;           //文件保存地址
        private long         remoteFileSize;      //远程文件大小
        private long         localFileSize;       //本地文件大小 继点续传使用
        private boolean      useResume;           //是否启动继点续传
        private FileCallback fileCallback;        //文件状态信息回调
        private int          retryCount = 0;      //重试次数 默认不限制 也可在文件状态时扩展回调进行限制
        private Call         call;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DownFileInfo)) {
                return false;
            }
            // Two entries are equal when their remoteUrl matches; the other fields are ignored.
            return remoteUrl.equals(((DownFileInfo) obj).remoteUrl);
        }
    }

    /**
     * 下载文件并保存到本地
     *
     * @param downFileInfo 文件下载相关信息
     */
    private void downloadFileAsynchronous(final DownFileInfo downFileInfo) {
        // Runs on the consumer thread before the request is sent; every later callback runs on an
        // OkHttp callback thread.
        if (downFileInfo.fileCallback != null) {
            downFileInfo.fileCallback.beforeDownload();
        }

        downFileInfo.call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean needReDownload = false;
                ResponseBody responseBody = response.body();
                try {
                    // Only 200 and 206 count as success. Any other status is reported with code 2,
                    // and the callback's return value decides whether to retry.
                    if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_PARTIAL) {
                        if (downFileInfo.fileCallback != null) {
                            needReDownload = downFileInfo.fileCallback.onError(
                                    2, //响应失败
                                    downFileInfo.retryCount,
                                    new Exception("响应失败 responseCode:" + response.code())
                            );
                        }
                    } else {
                        // A good response resets the count, so retryCount measures consecutive
                        // failures.
                        downFileInfo.retryCount = 0;
                        responseBody = response.body();
                        //如果是续传 校验文件完整性
                        if (downFileInfo.useResume
                                && downFileInfo.localFileSize > 0
                                && downFileInfo.remoteFileSize > 0
                                && responseBody.contentLength() != (downFileInfo.remoteFileSize - downFileInfo.localFileSize)) {

                            // For a resume, the body length must equal the remote size minus the
                            // local size. With 10000 remote and 4096 local, 5904 is expected.
                            // Otherwise code 1 is reported with the body text and nothing is
                            // written.
                            if (downFileInfo.fileCallback != null) {
                                needReDownload = downFileInfo.fileCallback.onError(
                                        1, //文件大小不一致
                                        downFileInfo.retryCount,
                                        new Exception("要读取的文件大小和实际大小不一致 " +
                                                "读取的大小：" + (downFileInfo.remoteFileSize - downFileInfo.localFileSize) +
                                                " 实际大小：" + responseBody.contentLength() + "\n" +
                                                responseBody.string())
                                );
                            }
                        } else {
                            //如果不使用继点续传 或者其他  获取数据长度
                            if (downFileInfo.remoteFileSize == 0) {
                                try {
                                    // Used only when no size was given. If the header is missing
                                    // or not a number, the exception is printed and remoteFileSize
                                    // stays 0.
                                    downFileInfo.remoteFileSize = Long.parseLong(response.headers().get("Content-Length"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //读取响应数据 保存并返回
                            if (downFileInfo.fileCallback != null) {
                                downFileInfo.fileCallback.onStart();
                            }
                            // Writes on this callback thread. onSuccess is reached only if writing
                            // returns without throwing.
                            FileIOUtils.writeInputStream(
                                    downFileInfo.useResume,
                                    downFileInfo.remoteFileSize,
                                    responseBody.byteStream(),
                                    downFileInfo.localPath,
                                    downFileInfo.fileCallback
                            );
                            if (downFileInfo.fileCallback != null) {
                                downFileInfo.fileCallback.onSuccess(response);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from reading the body, from writing or from the callbacks
                    // themselves all arrive here as code 3.
                    if (downFileInfo.fileCallback != null) {
                        needReDownload = downFileInfo.fileCallback.onError(
                                3, //数据读取保存失败
                                downFileInfo.retryCount,
                                e
                        );
                    }
                } finally {

                    // The body is closed on every path, including error statuses and failed
                    // writes.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }

                // The retry goes back through addDownloadFile, which builds a new request and
                // reads the file length again. With useResume set, a retry after a partial write
                // asks only for the bytes still missing.
                if (needReDownload) {
                    //如果没有业务取消重试 累加重试次数
                    downFileInfo.retryCount++;
                    //重试延时
                    try {
                        // Blocks the current OkHttp callback thread for one second before queueing
                        // again.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    addDownloadFile(downFileInfo);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Called when no response arrives at all. The failure is reported with code 4 and
                // follows the same retry path as onResponse.
                boolean needReDownload = false;
                if (downFileInfo.fileCallback != null) {
                    needReDownload = downFileInfo.fileCallback.onError(
                            4, //请求失败
                            downFileInfo.retryCount,
                            e);
                }
                if (needReDownload) {
                    downFileInfo.retryCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    addDownloadFile(downFileInfo);
                }
            }
        });
    }
}
