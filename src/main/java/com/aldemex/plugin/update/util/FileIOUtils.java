/*
 * Static helpers for writing an InputStream to disk through Okio, plus directory and blank-path
 * checks. The main writeInputStream path first calls createWritableFile, which creates parent
 * directories. Unless appending, it also deletes the target through deleteFileSafely and creates
 * it again. When appending to a non-empty file, the old bytes are moved to a temporary file named
 * by timestamp and copied back into a fresh sink. The new input is then streamed after them, and
 * each chunk reports the running total to an optional FileCallback.
 */
package com.aldemex.plugin.update.util;

import com.aldemex.plugin.update.net.FileCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class FileIOUtils {

    /**
     * Always throws, so the class is used only through its static methods.
     */
    private FileIOUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Null or whitespace-only paths map to null, which createOrExistsDir turns into false.
     */
    private static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistsDir(File file) {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 判断字符串是否为null或全为空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null或全空格<br>{@code false}: 不为null且不全空格
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * get current date
     */
    public static synchronized String getCurrentDateAsString(String format) {
        // A new SimpleDateFormat is built on each call from the caller's pattern. writeInputStream
        // passes "yyyy-MM-dd_HH-mm-ss" to name its temporary file, which gives one-second
        // resolution.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = Calendar.getInstance().getTime();
        return sdf.format(date);
    }

    /**
     * get a writable file safely.
     *
     * @param filePath    the desired writable file, usually contains parent path.
     * @param isOverwrite whether to discard current data(true is to discard)
     * @return writable file
     */
    public static File createWritableFile(boolean isOverwrite, String filePath) throws IOException {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // An existing file with isOverwrite false is returned untouched, so its data stays
        // available for appending.
        if (file.exists()) {
            if (isOverwrite) {
                deleteFileSafely(file);
                file.createNewFile();
            }
        } else {
            file.createNewFile();
        }

        return file;
    }

    public static boolean deleteFileSafely(File file) {
        if (file != null) {
            // The file is first renamed to a millisecond-timestamp name in the same directory, and
            // the result is whether that renamed path was deleted. If the rename does not happen,
            // no such path exists and false is returned.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    /**
     * writeInput data to a file, append mode OFF
     *
     * @param is       inputStream read
     * @see FileIOUtils#writeInputStream(boolean, boolean, long, InputStream, String, FileCallback)
     */
    public static void writeInputStream(boolean closeStream, InputStream is, String targetPath) throws IOException {
        try {
            // Delegates with append off, a content length of 0 and no callback, so the target is
            // emptied. A failure is printed and then rethrown to the caller.
            writeInputStream(false, closeStream, 0, is, targetPath, null);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * @see FileIOUtils#writeInputStream(boolean, boolean, long, InputStream, String, FileCallback)
     */
    public static void writeInputStream(boolean appendMode, long contentLength, InputStream is, String targetPath, FileCallback fileCallback) throws IOException {
        // This overload always closes the stream when done.
        writeInputStream(appendMode, true, contentLength, is, targetPath, fileCallback);
    }

    /**
     * writeInput data to a file, base function
     */
    public static void writeInputStream(boolean appendMode, boolean closeStream, long contentLength, InputStream is, String targetPath, FileCallback fileCallback) throws IOException {
        if (targetPath == null) {
            throw new IOException("filePath is invalid");
        }
        String tmpTargetName = FileIOUtils.getCurrentDateAsString("yyyy-MM-dd_HH-mm-ss");
        // Passing !appendMode means a non-append write starts from an emptied file, so originTotal
        // below is 0.
        File targetFile = FileIOUtils.createWritableFile(!appendMode, targetPath);
        File tmpTargetFile = new File(targetFile.getParent(), tmpTargetName);
        BufferedSink sink = null;
        long totalLength = 0;
        long originTotal = 0;
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(is));
            // originTotal is the byte count already on disk, and it is added to every progress
            // report so an appended download counts from the resumed offset. With 1000 existing
            // bytes and a first read of 8192, downloadProgress receives 9192.
            originTotal = targetFile.length();
            if (appendMode && originTotal > 0) {
                // 旧数据移走
                targetFile.renameTo(tmpTargetFile);
                // Opening this sink truncates targetFile, which is why the old bytes were renamed
                // away first and are copied back before any new data. The temporary copy is closed
                // and deleted even if that copy fails.
                sink = Okio.buffer(Okio.sink(targetFile));
                Source tmpByteSource = Okio.source(tmpTargetFile);
                try {
                    sink.writeAll(tmpByteSource);
                } finally {
                    tmpByteSource.close();
                    tmpTargetFile.delete();
                }
            } else {
                sink = Okio.buffer(Okio.sink(targetFile));
            }
            // Reads up to 8 KB per pass. contentLength is passed to the callback unchanged and is
            // 0 when it comes through the first overload.
            byte[] buffer = new byte[8192];//1024 * 8
            int bytesRead;
            while ((bytesRead = source.read(buffer)) != -1) {
                totalLength += bytesRead;
                sink.write(buffer, 0, bytesRead);//写入到文件
                if (fileCallback != null) {
                    fileCallback.downloadProgress(totalLength + originTotal, contentLength);
                }
            }
        } finally {
            // The sink is always closed. source and is are closed only when closeStream is true,
            // so a caller passing false keeps ownership of its stream.
            if (sink != null) {
                sink.close();
            }
            if (closeStream) {
                if (source != null) {
                    source.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        }

    }

}
