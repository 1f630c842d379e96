/*
 * Lets the user paint over the image whose path arrives in the "camera_path" extra, then writes
 * the edited picture back to that same path. onCreate binds the views and starts a Timer that
 * posts message 1 to myHandler about once a second. The handler waits until drawLayout has a
 * width, then stops the timer and calls compressed(), which builds the ScrawlTools drawing helper
 * over drawView. Until that happens casualWaterUtil is null, and the save, color and tool handlers
 * skip their painting work. The three is_have_function_sed_* flags pick the tool, isShowColorBar()
 * turns them into icons, color bar visibility and a painter, and int_color_value carries the last
 * color chosen.
 */
package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.scrawl.DrawAttribute;
import cn.jarlen.photoedit.scrawl.DrawingBoardView;
import cn.jarlen.photoedit.scrawl.ScrawlTools;
import cn.jarlen.photoedit.utils.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

import thirdparty.leobert.pvselectorlib.R;

/**
 * Result contract: RESULT_OK with the same path under "camera_path" after saving, or
 * RESULT_CANCELED with an empty intent when cancelled.
 */
public class DrawBaseActivity extends Activity {
    private TextView txt_selected_cancle, txt_ok_selected_save;
    private ImageView img_edit_add_funcation;
    private RelativeLayout rela_photo_edit_bottom;
    private ImageView img_edit_brush, img_edit_char, img_edit_eraser;
    private RelativeLayout rela_color_seek;
    private ColorBar bar_colorbar;
    private DrawingBoardView drawView;
    private LinearLayout drawLayout;
    /**
     * Null until compressed() runs after layout; every use in this class checks it for null first.
     */
    ScrawlTools casualWaterUtil = null;
    private Context mContext;
    /**
     * Whether the bottom toolbar and color bar are shown; starts true and is flipped only by
     * setShowAddFuncation().
     */
    private boolean showAddFuncation = true;
    /**
     * After any tool click at most one of these three flags is true: brush toggles itself, while
     * char and eraser always set themselves and clear the other two.
     */
    private boolean is_have_function_sed_brush = false;
    private boolean is_have_function_sed_char = false;
    private boolean is_have_function_sed_eraser = false;
    /**
     * Current painter color; the color bar updates it, and it is reused whenever isShowColorBar()
     * rebuilds the brush, stamp or eraser painter.
     */
    private int int_color_value = 0xffadb8bd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_draw);
        mContext = this;
        initView();
        // Read before the timer starts, so compressed() already has the path when the first tick
        // finds a measured layout.
        mPath = getIntent().getStringExtra("camera_path");


        // poll until the layout has been measured, then load the picture
        timer.schedule(task, 10, 1000);

        initListener();
    }

    private void initView() {
        drawView = (DrawingBoardView) findViewById(R.id.drawView);
        drawLayout = (LinearLayout) findViewById(R.id.drawLayout);
        txt_selected_cancle = (TextView) this.findViewById(R.id.txt_selected_cancle);
        txt_ok_selected_save = (TextView) this.findViewById(R.id.txt_ok_selected_save);
        img_edit_add_funcation = (ImageView) this.findViewById(R.id.img_edit_add_funcation);

        rela_photo_edit_bottom = (RelativeLayout) this.findViewById(R.id.rela_photo_edit_bottom);
        img_edit_brush = (ImageView) findViewById(R.id.img_edit_brush);
        img_edit_char = (ImageView) findViewById(R.id.img_edit_char);
        img_edit_eraser = (ImageView) findViewById(R.id.img_edit_eraser);

        rela_color_seek = (RelativeLayout) findViewById(R.id.rela_color_seek);
        bar_colorbar = (ColorBar) findViewById(R.id.bar_colorbar);
    }

    String mPath;

    /**
     * Decodes mPath and gets a bitmap from compressionFiller for drawLayout. It sizes drawView to
     * that bitmap's width and height, so the board matches the image. It then creates ScrawlTools
     * over it with a crayon PEN_WATER painter. It needs drawLayout to have a non-zero width, which
     * myHandler checks before calling it.
     */
    private void compressed() {
        OperateUtils operateUtils = new OperateUtils(DrawBaseActivity.this);
        Bitmap bit = BitmapFactory.decodeFile(mPath);
        Bitmap resizeBmp = operateUtils.compressionFiller(bit, drawLayout);
        //设置图片宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizeBmp.getWidth(), resizeBmp.getHeight());
        drawView.setLayoutParams(layoutParams);
        casualWaterUtil = new ScrawlTools(DrawBaseActivity.this, drawView, resizeBmp);
        Bitmap paintBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.crayon);
        casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, paintBitmap, 0xffadb8bd);
    }


    private void initListener() {
        txt_selected_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cancelData = new Intent();
                DrawBaseActivity.this.setResult(RESULT_CANCELED, cancelData);
                DrawBaseActivity.this.finish();
            }
        });
        txt_ok_selected_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping OK before the image has loaded does nothing, and the activity stays
                // open.
                if (casualWaterUtil == null) {
                    return;
                }
                Bitmap bit = casualWaterUtil.getBitmap();
                // Overwrites the source file in place at quality 100, so the caller reads the
                // edited image back from the path it passed in.
                FileUtils.writeImage(bit, mPath, 100);

                Intent okData = new Intent();
                okData.putExtra("camera_path", mPath);
                DrawBaseActivity.this.setResult(RESULT_OK, okData);
                DrawBaseActivity.this.finish();
            }
        });

        // Tapping the picture area and tapping the add button both run the same toolbar toggle.
        drawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowAddFuncation();
            }
        });
        img_edit_add_funcation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowAddFuncation();
            }
        });
        // An empty listener makes the bar clickable, so taps on it are absorbed by the bar rather
        // than passed to views beneath it.
        rela_photo_edit_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        img_edit_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap deselects the brush; isShowColorBar() then replaces whichever icon
                // was set here with its own choice.
                if (is_have_function_sed_brush) {
                    img_edit_brush.setImageResource(R.drawable.icon_edit_brush);
                    is_have_function_sed_brush = false;
                } else {
                    img_edit_brush.setImageResource(R.drawable.icon_edit_brush_a);
                    is_have_function_sed_brush = true;
                }
                is_have_function_sed_char = false;
                is_have_function_sed_eraser = false;
                isShowColorBar();
            }
        });
        img_edit_char.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_have_function_sed_char = true;
                is_have_function_sed_brush = false;
                is_have_function_sed_eraser = false;
                isShowColorBar();
            }
        });
        img_edit_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_have_function_sed_char = false;
                is_have_function_sed_brush = false;
                is_have_function_sed_eraser = true;
                isShowColorBar();
            }
        });
        bar_colorbar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
            @Override
            public void colorChange(int color) {
                // Recorded even before the image loads, so the next tool selection uses it.
                int_color_value = color;
                // Once loaded, the board switches to a marker PEN_WATER painter in the new color,
                // whatever tool flag is set.
                if (casualWaterUtil == null) {
                    return;
                }
                Bitmap paintBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.marker);
                casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, paintBitmap, int_color_value);
            }
        });
        // Empty listener so taps on the color bar area are absorbed by it.
        rela_color_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Resets all three icons and hides the color bar, then applies the selected tool. Brush shows
     * the color bar and installs a marker painter. Char installs a stamp painter over four stamp
     * drawables. Eraser installs a PEN_ERASER painter. With no flag set, for example after the
     * brush is toggled off, only the reset happens and the previous painter stays on the board.
     */
    private void isShowColorBar() {
        img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color);
        img_edit_char.setImageResource(R.drawable.icon_edit_chartlet);
        img_edit_eraser.setImageResource(R.drawable.icon_edit_eraser);
        rela_color_seek.setVisibility(View.GONE);
        if (is_have_function_sed_brush) {
            img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color_a);
            rela_color_seek.setVisibility(View.VISIBLE);
            Bitmap paintBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.marker);
            if (casualWaterUtil != null)
                casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, paintBitmap, int_color_value);
        }
        if (is_have_function_sed_char) {
            img_edit_char.setImageResource(R.drawable.icon_edit_chartlet_a);
            int[] res = {R.drawable.stamp0star,
                    R.drawable.stamp1star,
                    R.drawable.stamp2star,
                    R.drawable.stamp3star};
            if (casualWaterUtil != null)
                casualWaterUtil.creatStampPainter(DrawAttribute.DrawStatus.PEN_STAMP, res, int_color_value);
        }
        if (is_have_function_sed_eraser) {
            img_edit_eraser.setImageResource(R.drawable.icon_edit_eraser_a);
            Bitmap paintBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.eraser);
            if (casualWaterUtil != null)
                casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_ERASER, paintBitmap, int_color_value);
        }
    }

    /**
     * Both bars share one visibility state, so showing them again also makes the color bar visible
     * even when the brush is not selected.
     */
    private void setShowAddFuncation() {
        if (showAddFuncation) {
            showAddFuncation = false;
            img_edit_add_funcation.setImageResource(R.drawable.icon_edit_add_funcation);
            rela_photo_edit_bottom.setVisibility(View.GONE);
            rela_color_seek.setVisibility(View.GONE);
        } else {
            showAddFuncation = true;
            img_edit_add_funcation.setImageResource(R.drawable.icon_edit_add_funcation_a);
            rela_photo_edit_bottom.setVisibility(View.VISIBLE);
            rela_color_seek.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created with the activity on the main thread, so handleMessage can touch views, while the
     * Timer thread only sends messages.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://一定要和下面sendMessage的message.what的值相同
                    // A zero width means layout has not happened yet; the message is dropped and
                    // the next tick tries again.
                    if (drawLayout.getWidth() != 0) {
                        timer.cancel();
                        compressed();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves all view work
     * to myHandler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };
}
