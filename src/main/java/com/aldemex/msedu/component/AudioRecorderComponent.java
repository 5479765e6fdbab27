/*
 * Records microphone audio to a file as narrowband AMR, capped at two minutes, and reports
 * loudness to a listener while recording. startRecord configures and starts a MediaRecorder, then
 * starts a Handler loop that reads the peak amplitude every SPACE ms, turns it into decibels and
 * passes it to the listener. The loop reposts itself only while the recorder field is non-null, so
 * it ends after stopRecord or a failed start. stopRecord releases the recorder and returns the
 * elapsed wall-clock milliseconds, or 0 when nothing was recording or stopping threw.
 */
package com.aldemex.msedu.component;

import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.aldemex.msedu.utils.LogUtil;

import java.io.IOException;

public class AudioRecorderComponent {
    private String filePath;
    /**
     * Value is in milliseconds, i.e. 120 000 ms = 120 s, and is handed to setMaxDuration.
     */
    private static final int MAX_LENGTH = 1000 * 120;// 最大录音时长1000*120;
    private long endTime;
    private long startTime;
    private MediaRecorder mMediaRecorder;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the component, so
     * amplitude polling and listener calls run on that thread.
     */
    private final Handler mHandler = new Handler();
    private static final String TAG = "MediaRecord";
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };
    /**
     * BASE is the reference amplitude for the decibel ratio; SPACE is the polling interval in
     * milliseconds.
     */
    private int BASE = 1;
    private int SPACE = 100;

    public AudioRecorderComponent(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path sends output to /dev/null, so recording and level reporting
            // still work but no audio is kept.
            filePath = "/dev/null";
        } else {
            filePath = path;
        }
    }

    public void startRecord() {
        // After stopRecord or a failed start the field is null, so each new recording gets a fresh
        // recorder.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires this order: source, output format, encoder, file, then
            // prepare and start; a call out of order throws IllegalStateException, which is caught
            // below.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mMediaRecorder
                    .setOnErrorListener(new MediaRecorder.OnErrorListener() {
                        @Override
                        public void onError(MediaRecorder mr, int what,
                                            int extra) {
                            LogUtil.e("error:" + mr + ",i=" + what + ",i1=" + extra);
                        }
                    });
            // Taken after start() succeeds, so the returned duration counts from the real start.
            startTime = System.currentTimeMillis();
            // Reads the first level at once and schedules the next read SPACE ms later.
            updateMicStatus();
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException | IOException e) {
            Log.i(TAG,
                    "call startAmr(File mRecAudioFile) failed!"
                            + e.getMessage());
            // The recorder can't be set up again: let the microphone go, and stopRecord returns 0.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public long stopRecord() {
        try {
            // Null when startRecord was never called or failed.
            if (mMediaRecorder == null) {
                return 0L;
            }
            endTime = System.currentTimeMillis();
            Log.i("ACTION_END", "endTime" + endTime);
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            Log.i("ACTION_LENGTH", "Time:" + (endTime - startTime));

            // For example, started at 10 000 and stopped at 13 500 gives 3 500 ms.
            return endTime - startTime;
        } catch (Exception e) {
            // stop() throws when no audio has been recorded yet: the recorder is let go all the same.
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        return 0;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call; with BASE 1 the ratio is the
            // raw amplitude, e.g. 1000 gives 20·log10(1000) = 60 dB.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            // Amplitudes of 0 or 1 skip the callback, since their logarithm is minus infinity or
            // 0.
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);// 分贝
                if (null != audioStatusUpdateListener)
                    audioStatusUpdateListener.onUpdate(db);
            }
            // Reposts itself; a pending run after stopRecord finds the field null and stops.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db);
    }
}
