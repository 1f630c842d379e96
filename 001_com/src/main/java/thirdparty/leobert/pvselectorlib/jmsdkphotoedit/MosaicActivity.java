/*
 * Lets the user paint an effect over a photo and write the result back to the same file. The path
 * comes in the "camera_path" extra; the decoded original (srcBitmap) fills the DrawMosaicView
 * background and is the source for the mosaic and blur layers, and its size is used to stretch the
 * pattern layer. The mosaic, blur, pattern and eraser buttons share flags of which at most one is
 * true after a tap, and isShowColorBar turns that flag into icons and the view's paint layer. Save
 * writes the view's bitmap to the path and returns RESULT_OK with it, and both save and cancel
 * recycle srcBitmap before finishing.
 */
package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jarlen.photoedit.mosaic.DrawMosaicView;
import cn.jarlen.photoedit.mosaic.MosaicUtil;
import cn.jarlen.photoedit.utils.FileUtils;

import thirdparty.leobert.pvselectorlib.R;

/**
 * 实现马赛克功能
 *
 */
public class MosaicActivity extends Activity {
    private DrawMosaicView mosaic;
    private TextView txt_selected_cancle;//取消
    private TextView txt_ok_selected_save;//保存
    private RelativeLayout rela_photo_edit_bottom;

    private ImageView img_edit_mosaic;//马赛克
    private ImageView img_edit_xuhua;//虚化
    private ImageView img_edit_huawen;//花纹
    private ImageView img_edit_fangda;//放大画笔宽度
    private ImageView img_edit_eraser;//橡皮擦


    String mPath;
    Bitmap srcBitmap = null;
    /**
     * Size of the decoded original, used to stretch the pattern bitmap to match it.
     */
    private int mWidth, mHeight;
    private boolean is_have_function_mosaic = false;//是否选择“马赛克”
    private boolean is_have_function_xuhua = false;//是否选择“虚化”
    private boolean is_have_function_huawen = false;//是否选择“花纹”
    private boolean is_have_function_fangda = false;//是否选择“放大”
    private boolean is_have_function_eraser = false;//是否选择“橡皮擦”

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mosaic);
        // initView runs first so the mosaic view exists before the image is loaded into it.
        initView();

        mPath =getIntent().getStringExtra("camera_path");//获取上个界面拍摄的照片地址
        // decodeFile returns null when the path cannot be decoded, and the activity then
        // finishes as cancelled.
        srcBitmap = BitmapFactory.decodeFile(mPath);
        if (srcBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The view gets the path for its background, while the effect layer below is built from
        // the decoded bitmap.
        mosaic.setMosaicBackgroundResource(mPath) ;
        mWidth = srcBitmap.getWidth();
        mHeight = srcBitmap.getHeight();

        /*加载图片*/
        Bitmap bit = MosaicUtil.getMosaic(srcBitmap);//获取马赛克图片
        // The mosaic layer is the default until another tool is picked.
        mosaic.setMosaicResource(bit);

        /*设置手指触碰的宽度*/
        mosaic.setMosaicBrushWidth(10);
        // Listeners are attached only after a successful decode, so no button can reach a null
        // srcBitmap from here.
        initListener();
    }

    private void initView(){
        mosaic = (DrawMosaicView) findViewById(R.id.mosaic);
        txt_selected_cancle = (TextView) findViewById( R.id.txt_selected_cancle );//取消
        txt_ok_selected_save = (TextView) findViewById( R.id.txt_ok_selected_save );//保存
        rela_photo_edit_bottom = (RelativeLayout) findViewById( R.id.rela_photo_edit_bottom );
        img_edit_mosaic = (ImageView) findViewById( R.id.img_edit_mosaic );
        img_edit_xuhua = (ImageView) findViewById( R.id.img_edit_xuhua );
        img_edit_huawen = (ImageView) findViewById( R.id.img_edit_huawen );
        img_edit_fangda = (ImageView) findViewById( R.id.img_edit_fangda );
        img_edit_eraser = (ImageView) findViewById( R.id.img_edit_eraser );
    }

    private void initListener() {
        /*取消*/
        txt_selected_cancle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Cancel returns an empty intent, and the file at mPath is left as it was.
                Intent data = new Intent();
                // On save the caller gets the same path back, and the file at it now holds the
                // edited image.
                setResult(RESULT_CANCELED, data);
                recycle();
                finish();
            }
        } );

        /*保存*/
        txt_ok_selected_save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Bitmap bit = mosaic.getMosaicBitmap();
                // Quality 100 is passed to writeImage, and the file at mPath is replaced by the
                // view's bitmap, so a caller reading the returned path sees the edit.
                FileUtils.writeImage(bit, mPath,100);
                Intent data = new Intent();
                data.putExtra("camera_path", mPath);
                setResult(RESULT_OK, data);
                // Recycling comes after the view's bitmap was taken and written; srcBitmap is not
                // needed past this point.
                recycle();
                finish();
            }
        } );

        /*点击底部布局时布局不要消失*/
        rela_photo_edit_bottom.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );

        //切换马赛克
        img_edit_mosaic.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // A second tap on the active tool clears its flag; isShowColorBar then only resets
                // the icons and leaves the last layer in the view.
                if ( is_have_function_mosaic == true ) {
                    is_have_function_mosaic = false;
                } else {
                    is_have_function_mosaic = true;
                }
                is_have_function_xuhua = false;
                is_have_function_huawen = false;
                is_have_function_fangda = false;
                is_have_function_eraser = false;
                isShowColorBar();
            }
        } );
        //切换虚化
        img_edit_xuhua.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( is_have_function_xuhua == true ) {
                    is_have_function_xuhua = false;
                } else {
                    is_have_function_xuhua = true;
                }
                is_have_function_mosaic = false;
                is_have_function_huawen = false;
                is_have_function_fangda = false;
                is_have_function_eraser = false;
                isShowColorBar();
            }
        } );
        //切换花纹
        img_edit_huawen.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( is_have_function_huawen == true ) {
                    is_have_function_huawen = false;
                } else {
                    is_have_function_huawen = true;
                }
                is_have_function_mosaic = false;
                is_have_function_xuhua = false;
                is_have_function_fangda = false;
                is_have_function_eraser = false;
                isShowColorBar();
            }
        } );

        //放大画笔宽度，超过上限后重置
        img_edit_fangda.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Cycles the brush width in steps of 5: from the starting size 5, taps give 10,
                // 15, 20, 25, 30, then back to 5. The first tap sets 10, the same width onCreate
                // already applied.
                if(size >= 30){
                    size = 5;
                }else{
                    size = size + 5;
                }
                mosaic.setMosaicBrushWidth(size);
            }
        } );

        //切换橡皮擦
        img_edit_eraser.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( is_have_function_eraser == true ) {
                    is_have_function_eraser = false;
                } else {
                    is_have_function_eraser = true;
                }
                is_have_function_mosaic = false;
                is_have_function_xuhua = false;
                is_have_function_huawen = false;
                is_have_function_fangda = false;
                isShowColorBar();
            }
        } );
    }
    /**
     * Brush width last set by the enlarge button; it starts at 5 although onCreate applies 10
     * directly.
     */
    int size = 5;
    private void isShowColorBar() {
        // All four tool icons go back to plain first; the enlarge button is not a selectable tool
        // and has no highlighted icon here.
        img_edit_mosaic.setImageResource( R.drawable.icon_edit_mosaic);
        img_edit_xuhua.setImageResource( R.drawable.icon_edit_xuhua);
        img_edit_huawen.setImageResource( R.drawable.icon_edit_huawen);
        img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser );
        if ( is_have_function_mosaic == true ) {
            img_edit_mosaic.setImageResource( R.drawable.icon_edit_mosaic_a );
            // The mosaic layer is rebuilt from the original on every selection rather than kept
            // from onCreate.
            Bitmap bitmapMosaic = MosaicUtil.getMosaic(srcBitmap);
            mosaic.setMosaicResource(bitmapMosaic);
        }
        if ( is_have_function_xuhua == true ) {
            img_edit_xuhua.setImageResource( R.drawable.icon_edit_xuhua_a );
            Bitmap bitmapBlur = MosaicUtil.getBlur(srcBitmap);
            mosaic.setMosaicResource(bitmapBlur);
        }
        if ( is_have_function_huawen == true ) {
            img_edit_huawen.setImageResource( R.drawable.icon_edit_huawen_a );
            // The pattern drawable is stretched to the original's width and height so it lines up
            // with the picture.
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.hi4);
            bit = FileUtils.ResizeBitmap(bit, mWidth, mHeight);
            mosaic.setMosaicResource(bit);
        }
        if ( is_have_function_eraser == true ) {
            img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser_a );
            // Only the eraser changes the mosaic type; the other branches swap the paint layer.
            mosaic.setMosaicType(MosaicUtil.MosaicType.ERASER);
        }
    }

    /**
     * 回收原图
     */
    private void recycle(){
        // The null check and the reset to null make a second call harmless.
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
    }
}
