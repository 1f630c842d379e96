package com.valvarel.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.valvarel.citizencard.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner: the camera's preview behind a frame to aim at. Each preview frame is decoded (QR
 * and bar codes, zxing) on a thread of its own, and the next frame asked for, until a code is
 * read: its text goes back to the caller as the extra "result" (RESULT_OK). A scan that reads no
 * code within SCAN_TIME says so and goes back with nothing.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    static final long SCAN_TIME = 20 * 1000;
    private final Handler handler = new Handler();
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.Size size;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private final Runnable giveUp = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(CaptureActivity.this, "未扫描到二维码或条形码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        size = camera.getParameters().getPreviewSize();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // The preview shows once the surface is there; frames come from the start.
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
        handler.postDelayed(giveUp, SCAN_TIME);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        holder.removeCallback(this);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            decodeThread.quit();
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /** A preview frame (NV21: its first width*height bytes are the luminance) to decode. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera c) {
        final int width = size.width, height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        final String result = text;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                if (result == null) {
                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                } else {
                    handler.removeCallbacks(giveUp);
                    setResult(RESULT_OK, new Intent().putExtra("result", result));
                    finish();
                }
            }
        });
    }
}
