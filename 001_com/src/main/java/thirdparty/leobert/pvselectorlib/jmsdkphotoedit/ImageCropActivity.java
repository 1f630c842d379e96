package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jarlen.photoedit.utils.FileUtils;

import thirdparty.leobert.pvselectorlib.R;

/**
 * Crops the picture in "camera_path" to the square at its centre (the crop frame) and writes it
 * back to the same file; like the other editors, RESULT_OK returns that path as "camera_path".
 */
public class ImageCropActivity extends Activity {
    private String mPath;
    private Bitmap srcBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_crop);
        mPath = getIntent().getStringExtra("camera_path");
        srcBitmap = BitmapFactory.decodeFile(mPath);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(srcBitmap);
        ((TextView) findViewById(R.id.txt_selected_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_ok_selected_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int side = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
                Bitmap crop = Bitmap.createBitmap(srcBitmap, (srcBitmap.getWidth() - side) / 2,
                        (srcBitmap.getHeight() - side) / 2, side, side);
                FileUtils.writeImage(crop, mPath, 100);
                Intent okData = new Intent();
                okData.putExtra("camera_path", mPath);
                setResult(RESULT_OK, okData);
                finish();
            }
        });
    }
}
