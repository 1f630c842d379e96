package com.zejian.emotionkeyboard.recorder;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the emotion keyboard library's voice recorder and player (a device: no microphone
 * or speaker here), written from its callers. A recording lasts from sessionRecord(true) to
 * clickRecordFinish() (the looper's clock) and is written as a WAV file of that length (8 kHz,
 * 16-bit, mono, silent: the stand-in microphone hears nothing) in the given folder under external
 * storage; under a second it is dropped as too short. Playing a file "lasts" its length, then
 * voicePlayFinish is called.
 */
public class VoiceManager {
    private static final int RATE = 8000;
    private final Activity activity;
    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceCallBack listener;
    private int from;
    private long recordStart = -1;

    public VoiceManager(Activity activity, View view, String folder) {
        this.activity = activity;
        this.dir = new File(Environment.getExternalStorageDirectory(), folder);
    }

    public void setVoiceListener(VoiceCallBack listener) {
        this.listener = listener;
    }

    /** Which slot (1 or 2) the next recording or playing is for. */
    public void setFrom(int from) {
        this.from = from;
    }

    /** true starts a recording, false drops one under way. */
    public void sessionRecord(boolean start) {
        recordStart = start ? SystemClock.uptimeMillis() : -1;
    }

    /** Ends the recording; false when there is none or it is under a second. */
    public boolean clickRecordFinish() {
        if (recordStart < 0) {
            return false;
        }
        long length = SystemClock.uptimeMillis() - recordStart;
        recordStart = -1;
        if (length < 1000) {
            return false;
        }
        dir.mkdirs();
        File file = new File(dir, "voice_" + System.currentTimeMillis() + ".wav");
        try {
            writeWav(file, length);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (listener != null) {
            listener.recFinish(activity.getResources().getDisplayMetrics().widthPixels, (length / 1000) + "\"", length);
            listener.voicePath(from, file.getPath());
        }
        return true;
    }

    /** Plays the file (true) or stops (false). */
    public void sessionPlay(boolean play, String path) {
        handler.removeCallbacksAndMessages(null);
        if (!play || path == null) {
            return;
        }
        long length = Math.max(0, (new File(path).length() - 44) * 1000 / (RATE * 2));
        final int slot = from;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.voicePlayFinish(slot);
                }
            }
        }, length);
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
    }

    private static void writeWav(File file, long millis) throws IOException {
        int samples = (int) (RATE * millis / 1000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
        }
    }
}
