/*
 * Hub screen that shows an image passed by path in the "video_url" extra and routes it through
 * separate editing activities. At start the image goes through compressionFiller against
 * content_layout and is saved as a JPEG copy under Constants.filePath, deferred by the same Timer
 * and Handler polling as the draw screen until the layout has a width. From then on
 * photo_handle_result_url tracks the current working file. Each tool icon stores a target class
 * and request code and calls MainPageAppSikp(), and onActivityResult reads the returned path and
 * redisplays it. The finish button returns the latest path.
 */
package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jarlen.photoedit.operate.OperateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import thirdparty.leobert.pvselectorlib.R;
import thirdparty.leobert.pvselectorlib.utils.Constants;

/**
 * Result contract: RESULT_OK with "photo_handle_result_url" from the finish button; the back
 * buttons finish without setting a result.
 */
public class JMSDKCitizenPhotoEdit extends Activity {
    private ImageView pictureShow, iv_back_edit;
    private RelativeLayout rela_photo_edit_top, rela_photo_edit_bottom;
    private View view_finish_edit, iv_back_edit_view;
    private Context mContext;
    private ImageView img_edit_brush, img_edit_char, img_edit_eraser, img_edit_cut;
    /**
     * Whether the top and bottom bars are shown; a tap on content_layout flips both together.
     */
    private boolean is_show_top = true;
    /**
     * intentClass and intentType are always set together by a tool click immediately before
     * MainPageAppSikp() reads them.
     */
    private Class<?> intentClass;
    private int intentType = 0;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the tool
     * buttons here send only the draw, add-text, mosaic and crop codes.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int PHOTO_FRAME_WITH_DATA = 3024;
    private static final int PHOTO_MOSAIC_WITH_DATA = 3025;
    private static final int PHOTO_DRAW_WITH_DATA = 3026;
    private static final int PHOTO_CROP_WITH_DATA = 3027;
    private static final int PHOTO_FILTER_WITH_DATA = 3028;
    private static final int PHOTO_ENHANCE_WITH_DATA = 3029;
    private static final int PHOTO_REVOLVE_WITH_DATA = 3030;
    private static final int PHOTO_WARP_WITH_DATA = 3031;
    private static final int PHOTO_ADD_WATERMARK_DATA = 3032;
    private static final int PHOTO_ADD_TEXT_DATA = 3033;
    private static final int PHOTO_TEST_TEXT_DATA = 3034;
    private String photoPath = null;
    private int scale = 2;
    private String tempPhotoPath;
    private File mCurrentPhotoFile;
    private String camera_path;
    OperateUtils operateUtils;
    int width = 0;
    private RelativeLayout content_layout;
    /**
     * Path of the current working image: first the input path, then the saved temp copy, then
     * whatever path each editor returns.
     */
    private String photo_handle_result_url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_citizen_activity_photo_edit);
        mContext = this;
        // Despite the key name, this holds the path that compressed() loads as an image.
        photoPath = getIntent().getStringExtra("video_url");
        photo_handle_result_url = photoPath;
        initView();
        initListener();
    }

    private void initView() {
        pictureShow = (ImageView) findViewById(R.id.pictureShow);
        content_layout = (RelativeLayout) findViewById(R.id.mainLayout);
        rela_photo_edit_top = (RelativeLayout) findViewById(R.id.rela_photo_edit_top);
        iv_back_edit = (ImageView) findViewById(R.id.iv_back_edit);
        iv_back_edit_view = findViewById(R.id.iv_back_edit_view);
        view_finish_edit = findViewById(R.id.view_finish_edit);
        rela_photo_edit_bottom = (RelativeLayout) findViewById(R.id.rela_photo_edit_bottom);
        img_edit_brush = (ImageView) findViewById(R.id.img_edit_brush);
        img_edit_char = (ImageView) findViewById(R.id.img_edit_char);
        img_edit_eraser = (ImageView) findViewById(R.id.img_edit_eraser);
        img_edit_cut = (ImageView) findViewById(R.id.img_edit_cut);
        operateUtils = new OperateUtils(this);

        // content_layout may still measure 0 before the first layout pass, so compressed() is
        // then deferred through the timer-based path.
        if (content_layout.getWidth() == 0) {
            timer.schedule(task, 10, 1000);
        } else {
            compressed();
        }
    }

    private void initListener() {
        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_show_top) {
                    is_show_top = false;
                    rela_photo_edit_top.setVisibility(View.GONE);
                    rela_photo_edit_bottom.setVisibility(View.GONE);
                } else {
                    is_show_top = true;
                    rela_photo_edit_top.setVisibility(View.VISIBLE);
                    rela_photo_edit_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_back_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_back_edit_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Empty listener so taps on the top bar are absorbed by the bar itself.
        rela_photo_edit_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view_finish_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the most recent working path, which is either the temp copy or the last
                // editor's output.
                Intent okData = new Intent();
                okData.putExtra("photo_handle_result_url", photo_handle_result_url);
                setResult(RESULT_OK, okData);
                finish();
            }
        });
        // Empty listener so taps on the bottom bar are absorbed by the bar itself.
        rela_photo_edit_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        img_edit_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DrawBaseActivity overwrites the file at "camera_path" and returns that same path
                // on success.
                intentClass = DrawBaseActivity.class;
                intentType = PHOTO_DRAW_WITH_DATA;
                MainPageAppSikp();
            }
        });
        img_edit_char.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentClass = AddTextActivity.class;
                intentType = PHOTO_ADD_TEXT_DATA;
                MainPageAppSikp();
            }
        });
        // The eraser icon opens the mosaic editor, not an eraser.
        img_edit_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentClass = MosaicActivity.class;
                intentType = PHOTO_MOSAIC_WITH_DATA;
                MainPageAppSikp();
            }
        });
        img_edit_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentClass = ImageCropActivity.class;
                intentType = PHOTO_CROP_WITH_DATA;
                MainPageAppSikp();
            }
        });
        pictureShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Scales the current working image for content_layout and saves it as "saveTemp<millis>.jpg"
     * through SaveBitmap. It then shows the file read back from disk, so the display matches what
     * was written. If SaveBitmap returns null because storage is unmounted or the write fails, the
     * working path becomes null.
     */
    private void compressed() {
        Date dt = new Date();
        Long time = dt.getTime();
        Bitmap resizeBmp = operateUtils.compressionFiller(photo_handle_result_url, content_layout);
        camera_path = SaveBitmap(resizeBmp, "saveTemp" + time);
        photo_handle_result_url = camera_path;
        srcBitmappictureShow = BitmapFactory.decodeFile(photo_handle_result_url);
        pictureShow.setImageBitmap(srcBitmappictureShow);
    }


    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://一定要和下面sendMessage的message.what的值相同
                    // A zero width means layout has not happened yet; the message is dropped and
                    // the next tick tries again.
                    if (content_layout.getWidth() != 0) {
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
    Bitmap srcBitmappictureShow = null;

    /**
     * Writes the bitmap as a JPEG at quality 90 to Constants.filePath + name + ".jpg" and returns
     * its absolute path. It returns null when external storage is not mounted or an IOException
     * occurs. The directory string is concatenated directly, so it must end with a separator.
     * mkdir() creates only the last directory level.
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        //判断是否挂载了SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePic = null;
            //检测需要保存文件的目录是否存在
            File dir = new File(Constants.filePath);
            if (!dir.exists()) //如果目录不存在，创建目录
            {
                dir.mkdir();
            }
            filePic = new File(Constants.filePath + name + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePic);
                // The absolute path is returned even when compress reports failure.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                }
                return filePic.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Launches intentClass with request code intentType and passes the working path under
     * "camera_path", the same key onActivityResult reads editor results from.
     */
    private void MainPageAppSikp() {
        Intent photoFrameIntent = new Intent(this,
                intentClass);
        photoFrameIntent.putExtra("camera_path", photo_handle_result_url);
        startActivityForResult(photoFrameIntent,
                intentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the working path and the displayed image unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Resolves the content URI to a file path through the MediaStore DATA column, then
                // reprocesses it through compressed(), at once or after layout.
                case PHOTO_PICKED_WITH_DATA:
                    Uri selectedImage = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    photoPath = c.getString(columnIndex);
                    photo_handle_result_url = photoPath;
                    c.close();
                    if (content_layout.getWidth() == 0) {
                        timer.schedule(task, 10, 1000);
                    } else {
                        compressed();
                    }
                    break;
                case CAMERA_WITH_DATA:
                    photoPath = tempPhotoPath;
                    if (content_layout.getWidth() == 0) {
                        timer.schedule(task, 10, 1000);
                    } else {
                        compressed();
                    }
                    break;
                // All editor codes share one route: take the returned "camera_path", decode it and
                // show it. The file is not re-saved here, so the editor's output file becomes the
                // working file.
                case PHOTO_FRAME_WITH_DATA:
                case PHOTO_MOSAIC_WITH_DATA:
                case PHOTO_DRAW_WITH_DATA:
                case PHOTO_CROP_WITH_DATA:
                case PHOTO_FILTER_WITH_DATA:
                case PHOTO_ENHANCE_WITH_DATA:
                case PHOTO_REVOLVE_WITH_DATA:
                case PHOTO_WARP_WITH_DATA:
                case PHOTO_ADD_WATERMARK_DATA:
                case PHOTO_ADD_TEXT_DATA:
                case PHOTO_TEST_TEXT_DATA:
                    photo_handle_result_url = data.getStringExtra("camera_path");
                    srcBitmappictureShow = BitmapFactory.decodeFile(photo_handle_result_url);
                    pictureShow.setImageBitmap(srcBitmappictureShow);
                    break;
            }
        }
    }
}
