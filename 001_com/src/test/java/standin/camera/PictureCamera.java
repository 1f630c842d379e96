package standin.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's camera (a device; none here): android.hardware.Camera under Robolectric
 * (registered in robolectric.properties) that looks at a picture. The picture file is named by the
 * system property standin.camera.picture, read each time the camera is opened; without it (or
 * unreadable) the camera sees plain grey. Its preview size is the picture's (even width and
 * height). While previewing, it hands the one-shot preview callback a frame of it in NV21 (the
 * picture's luminance, neutral colour) 33 ms after the callback is set or the preview starts, on
 * the opening thread's looper.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {

    public static final String SETTING = "standin.camera.picture";
    private byte[] frame;
    private int width = 640, height = 480;
    private Handler handler;
    private boolean pending;
    private Camera.PreviewCallback callback;
    @RealObject
    private Camera camera;

    private void see() {
        if (frame != null) {
            return;
        }
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        BufferedImage picture = null;
        String file = System.getProperty(SETTING);
        try {
            picture = file == null ? null : ImageIO.read(new File(file));
        } catch (IOException e) {
            picture = null;
        }
        if (picture != null) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
        }
        frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; picture != null && y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                int lum = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                frame[y * width + x] = (byte) lum;
            }
        }
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        see();
        Camera.Parameters p = super.getParameters();
        p.setPreviewSize(width, height);
        return p;
    }

    @Implementation
    protected void startPreview() {
        see();
        super.startPreview();
        nextFrame();
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        callback = cb;
        nextFrame();
    }

    /** The next frame for the callback set, if previewing. */
    private void nextFrame() {
        if (pending || callback == null || !isPreviewing()) {
            return;
        }
        pending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pending = false;
                Camera.PreviewCallback cb = callback;
                callback = null;
                if (cb != null && isPreviewing() && !isReleased()) {
                    cb.onPreviewFrame(frame.clone(), camera);
                }
            }
        }, 33);
    }
}
