package com.valvarel.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valvarel.citizencard.R;

/**
 * Bar code test screen (ZswTestActivity's "scan"): draws the typed text as a CODE_128 bar code
 * with the text under it (zxing core).
 */
public class BarCodeTestActivity extends Activity {

    private EditText mEtContent;
    private ImageView mIvBarCode;
    private TextView mTvBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_test);
        mEtContent = (EditText) findViewById(R.id.et_bar_code_content);
        mIvBarCode = (ImageView) findViewById(R.id.iv_bar_code);
        mTvBarCode = (TextView) findViewById(R.id.tv_bar_code);
        findViewById(R.id.btn_bar_code_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString().trim();
                if (content.isEmpty()) {
                    return;
                }
                try {
                    mIvBarCode.setImageBitmap(barCode(content, 600, 200));
                    mTvBarCode.setText(content);
                } catch (WriterException | IllegalArgumentException e) {
                    mTvBarCode.setText("无法生成条形码");
                }
            }
        });
    }

    static Bitmap barCode(String content, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
