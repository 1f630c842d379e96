package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera library's shooting view (a device: no camera here). It shows the stand-in
 * camera's picture (a colour that changes with each frame, with the frame's time written on it)
 * and three buttons: 拍照 hands the current frame to captureSuccess; 录像 starts recording frames
 * (one every 100 ms) and a second tap, or the set longest time, stops it and hands the file
 * (video_<time>.mp4 in the save folder, holding the frames as JPEGs one after another: the stand-in
 * can't encode MP4) to recordSuccess; 返回 calls quit.
 */
public class JCameraView extends FrameLayout {

    public interface CameraViewListener {
        void captureSuccess(Bitmap bitmap);

        void quit();

        void recordSuccess(String url);
    }

    static final int WIDTH = 480, HEIGHT = 640;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView captureButton, recordButton, returnButton;
    private CameraViewListener listener;
    private int longestRecord = 10 * 1000;
    private String savePath;
    private boolean autoFocus;
    private boolean running = true;
    private int frame;
    private ByteArrayOutputStream recording;
    private long recordStart;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        captureButton = button(context, bar, "拍照");
        recordButton = button(context, bar, "录像");
        returnButton = button(context, bar, "返回");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && running) {
                    listener.captureSuccess(frame());
                }
            }
        });
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.quit();
                }
            }
        });
    }

    private static TextView button(Context context, LinearLayout bar, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setPadding(32, 24, 32, 24);
        bar.addView(b);
        return b;
    }

    public void setAutoFoucs(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** The longest recording, in milliseconds. */
    public void setVodeoShowTime(int millis) {
        this.longestRecord = millis;
    }

    public void setSaveVideoPath(String path) {
        this.savePath = path;
    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    /** Shows the return button. */
    public void btnReturn() {
        returnButton.setVisibility(VISIBLE);
    }

    /** The camera is let go: a recording under way stops and is dropped. */
    public void onPause() {
        running = false;
        recording = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        running = true;
    }

    /** The stand-in camera's current frame. */
    Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        int f = frame++;
        b.eraseColor(Color.HSVToColor(new float[]{(f * 12) % 360, 0.6f, 0.9f}));
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(36);
        new Canvas(b).drawText((autoFocus ? "AF " : "") + System.currentTimeMillis(), 24, HEIGHT - 40, p);
        return b;
    }

    private void startRecording() {
        if (!running) {
            return;
        }
        recording = new ByteArrayOutputStream();
        recordStart = SystemClock.uptimeMillis();
        recordButton.setText("停止");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording == null) {
                    return;
                }
                frame().compress(Bitmap.CompressFormat.JPEG, 60, recording);
                if (SystemClock.uptimeMillis() - recordStart >= longestRecord) {
                    stopRecording();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    private void stopRecording() {
        ByteArrayOutputStream frames = recording;
        recording = null;
        recordButton.setText("录像");
        handler.removeCallbacksAndMessages(null);
        if (frames == null || listener == null) {
            return;
        }
        File file = new File(savePath == null ? getContext().getCacheDir().getPath() : savePath,
                "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frames.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        listener.recordSuccess(file.getPath());
    }
}
