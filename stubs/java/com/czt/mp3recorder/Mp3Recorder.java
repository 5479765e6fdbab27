// Stand-in for the MP3 recorder library (com.czt.mp3recorder.Mp3Recorder): records the microphone with
// android.media.AudioRecord (8 kHz, mono, 16-bit) on its own thread and writes it into the output file
// as it goes, as a WAV stream (no MP3 encoder is at hand), so the file grows while recording. It stops by
// itself at the maximum duration. When the microphone cannot be opened or read, it posts
// AudioNoPermissionEvent on EventBus and its state becomes STATE_ERROR.
package com.czt.mp3recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp3Recorder {

    private static final String TAG = "Mp3Recorder";
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_ERROR = -1;

    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private String outputFile;
    private int maxDuration; // seconds, 0 = no limit
    private volatile int state = STATE_IDLE;
    private volatile boolean recording;
    private Thread thread;

    public Mp3Recorder setOutputFile(String outputFile) {
        this.outputFile = outputFile;
        return this;
    }

    public Mp3Recorder setMaxDuration(int seconds) {
        this.maxDuration = seconds;
        return this;
    }

    public int getRecorderState() {
        return state;
    }

    public void start() {
        if (recording) return;
        if (Mp3RecorderUtil.sContext != null && Mp3RecorderUtil.sContext.checkCallingOrSelfPermission(
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            fail("no RECORD_AUDIO permission");
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            fail("AudioRecord: " + e);
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            fail("AudioRecord not initialized");
            return;
        }
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            fail("AudioRecord did not start");
            return;
        }
        final RandomAccessFile out;
        try {
            out = new RandomAccessFile(outputFile, "rw");
            out.setLength(0);
            writeWavHeader(out, 0);
        } catch (IOException e) {
            audioRecord.stop();
            audioRecord.release();
            fail("output file: " + e);
            return;
        }
        recording = true;
        state = STATE_RECORDING;
        final byte[] buffer = new byte[bufferSize];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord, out, buffer);
            }
        }, TAG);
        thread.start();
        Log.d(TAG, "recording into " + outputFile);
    }

    /**
     * Ends the recording and waits until the file is complete.
     *
     * @param state the recorder state reported afterwards by getRecorderState
     */
    public void stop(int state) {
        recording = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        if (this.state != STATE_ERROR) {
            this.state = state;
        }
    }

    private void record(AudioRecord audioRecord, RandomAccessFile out, byte[] buffer) {
        long limit = maxDuration > 0 ? (long) maxDuration * BYTES_PER_SECOND : Long.MAX_VALUE;
        long written = 0;
        try {
            while (recording && written < limit) {
                int read = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, limit - written));
                if (read < 0) {
                    fail("AudioRecord read error " + read);
                    break;
                }
                out.write(buffer, 0, read);
                written += read;
            }
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e);
        } finally {
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            try {
                writeWavHeader(out, written);
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
            Log.d(TAG, "recorded " + written + " bytes of audio");
        }
    }

    private void fail(String why) {
        Log.e(TAG, why);
        state = STATE_ERROR;
        EventBus.getDefault().post(new AudioNoPermissionEvent(why));
    }

    /** 44-byte RIFF/WAVE header for mono 16-bit PCM at SAMPLE_RATE, with dataLength bytes of samples. */
    private static void writeWavHeader(RandomAccessFile out, long dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) 1)); // mono
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
        out.writeShort(Short.reverseBytes((short) 2)); // block align
        out.writeShort(Short.reverseBytes((short) 16)); // bits per sample
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
        out.seek(out.length());
    }
}
