package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.jarlen.photoedit.operate.OperateView;

import thirdparty.leobert.pvselectorlib.R;

/** The photo-edit hub: a picture goes through the mosaic editor and comes back edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {

    @Test
    public void mosaicEditReturnsTheEditedPictureFromTheHub() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 60x40: black left of x=35, white right of it; the hub scales it to the 320 px screen.
        Bitmap src = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(src).drawRect(0, 0, 35, 40, black);
        File file = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity hub = Robolectric.buildActivity(JMSDKCitizenPhotoEdit.class,
                new Intent().putExtra("video_url", file.getPath())).setup().get();
        // The hub scales the picture once its layout has a width, through its timer.
        ImageView shown = hub.findViewById(R.id.pictureShow);
        for (int i = 0; i < 1000 && shown.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        hub.findViewById(R.id.img_edit_eraser).performClick();
        Intent toMosaic = shadowOf(hub).getNextStartedActivity();
        assertEquals(MosaicActivity.class.getName(), toMosaic.getComponent().getClassName());
        String work = toMosaic.getStringExtra("camera_path");
        assertNotEquals(file.getPath(), work);
        Bitmap before = BitmapFactory.decodeFile(work);
        assertTrue(brightness(before, 191) - brightness(before, 184) > 150);

        MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class, toMosaic).setup().get();
        mosaic.findViewById(R.id.mosaic).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 184, 100, 0));
        mosaic.findViewById(R.id.txt_ok_selected_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
        Intent edited = shadowOf(mosaic).getResultIntent();

        shadowOf(hub).receiveResult(toMosaic, Activity.RESULT_OK, edited);
        hub.findViewById(R.id.view_finish_edit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        String result = shadowOf(hub).getResultIntent().getStringExtra("photo_handle_result_url");
        assertEquals(work, result);
        // The 8 px mosaic block 184..191 took one colour; away from the touch the picture is as it was.
        Bitmap after = BitmapFactory.decodeFile(result);
        assertTrue(Math.abs(brightness(after, 191) - brightness(after, 184)) < 30);
        assertTrue(brightness(after, 100) < 30);
    }

    @Test
    public void aTappedTextIsTheOneEdited() throws Exception {
        Bitmap src = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GRAY);
        File file = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class,
                new Intent().putExtra("camera_path", file.getPath())).setup().get();
        // The editor is added once the layout has a width, through the screen's timer.
        ViewGroup content = a.findViewById(R.id.mainLayout);
        for (int i = 0; i < 1000 && !(content.getChildAt(content.getChildCount() - 1) instanceof OperateView); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OperateView editor = (OperateView) content.getChildAt(content.getChildCount() - 1);
        EditText panel = a.findViewById(R.id.edit_edit_add);
        // Both texts start at the same place: the long one reaches right of the short one.
        panel.setText("first text, long");
        a.findViewById(R.id.txt_ok_selected_save_tu).performClick();
        panel.setText("2nd");
        a.findViewById(R.id.txt_ok_selected_save_tu).performClick();

        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 90, 0));
        assertEquals("first text, long", panel.getText().toString());
        panel.setText("first, edited");
        a.findViewById(R.id.txt_ok_selected_save_tu).performClick();
        assertEquals(2, editor.getItems().size());
        assertEquals("first, edited", editor.getItems().get(0).getText());
        assertEquals("2nd", editor.getItems().get(1).getText());
    }

    private static int brightness(Bitmap bitmap, int x) {
        int color = bitmap.getPixel(x, 100);
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }
}
