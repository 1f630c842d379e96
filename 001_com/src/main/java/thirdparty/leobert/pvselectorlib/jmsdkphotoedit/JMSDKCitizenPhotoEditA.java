/*
 * Shows a photo whose path arrives in the "video_url" intent extra, scaled through OperateUtils
 * into the full-screen ImageView, and runs the toolbar state of a simple editor around it. Taps on
 * the main layout flip is_show_top and hide or show the top bar, bottom bar and colour bar
 * together, while empty click listeners on those bars, the text box and the mask keep their taps
 * from reaching it. The brush, text and eraser buttons set three flags that stay mutually
 * exclusive, and isShowColorBar turns them into icon states, the colour bar and the text-entry
 * box. The colour bar tints the title and the text box, and the finish button only shows a toast.
 */
package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jarlen.photoedit.operate.OperateUtils;

import thirdparty.leobert.pvselectorlib.R;

/*图片编辑Activity*/
public class JMSDKCitizenPhotoEditA extends Activity {
    /**
     * Holds this activity so the anonymous listeners can pass it to Toast, where "this" would be
     * the listener instead.
     */
    private Context mContext;

    /*顶部tab布局*/
    private RelativeLayout rela_photo_edit_top;

    private View iv_back_edit_view;
    private ImageView iv_back_edit;//返回上一页
    private View view_finish_edit;//完成编辑

    private RelativeLayout content_layout;//整体布局

    /*底部tab布局*/
    private RelativeLayout rela_photo_edit_bottom;

    private TextView txt_edit_title_top;//页面头部标题

    private ImageView img_edit_brush;//画笔
    private ImageView img_edit_char;//字符
    private ImageView img_edit_eraser;//橡皮擦

    /*颜色条布局*/
    private RelativeLayout rela_color_seek;//颜色选择布局
    private ColorBar bar_colorbar;
    /**
     * Last colour reported by the colour bar; it stays 0 until the first change.
     */
    private int int_color_value;//选中的颜色

    /*背景图*/
    private ImageView pictureShow;

    /*文字输入框布局*/
    private RelativeLayout rela_add_tetxedit;//输入框布局
    private TextView txt_selected_cancle;//取消
    private TextView txt_ok_selected_save;//保存
    private EditText edit_edit_add;//输入框


    private View view_flag_mengceng;//遮罩

    /*传过来的图片地址*/
    private String photoPath;
    /**
     * Mirrors whether the top bar, bottom bar and colour bar are shown; it starts true and only
     * the main-layout click flips it, so other code that changes their visibility does not update
     * it.
     */
    private boolean is_show_top = true;//记录是否显示顶部tab

    /**
     * At most one of these three flags is true after any tab click, since each handler clears the
     * other two before calling isShowColorBar.
     */
    private boolean is_have_function_sed_brush = false;//是否选择“画笔”
    private boolean is_have_function_sed_char = false;//是否选择“字符”
    private boolean is_have_function_sed_eraser = false;//是否选择“橡皮擦”

    OperateUtils operateUtils;

    /**
     * Scaled bitmap from compressionFiller, shown in pictureShow; it is null until compressed runs
     * inside initView.
     */
    Bitmap resizeBmp = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.jmsdk_citizen_activity_photo_edit );

        mContext = this;
        photoPath = getIntent().getStringExtra( "video_url" );//获取上个界面拍摄的照片地址
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
    }
    private void initView() {
        /*背景图片*/
        pictureShow = (ImageView) findViewById(R.id.pictureShow);
        //整体布局----目的让点击事件生效，就此布局可以点开消失顶部tab和底部tab布局
        content_layout = (RelativeLayout) findViewById( R.id.mainLayout );
        //顶部布局tab及组件
        rela_photo_edit_top = (RelativeLayout) findViewById( R.id.rela_photo_edit_top );
        iv_back_edit = (ImageView) findViewById( R.id.iv_back_edit );
        iv_back_edit_view = findViewById( R.id.iv_back_edit_view );
        view_finish_edit = findViewById( R.id.view_finish_edit );
        //底部布局tab及组件
        rela_photo_edit_bottom = (RelativeLayout) findViewById( R.id.rela_photo_edit_bottom );

        rela_color_seek = (RelativeLayout) findViewById( R.id.rela_color_seek );
        txt_edit_title_top = (TextView) findViewById( R.id.txt_edit_title_top );
        bar_colorbar = (ColorBar) findViewById( R.id.bar_colorbar );

        img_edit_brush = (ImageView) findViewById( R.id.img_edit_brush );
        img_edit_char = (ImageView) findViewById( R.id.img_edit_char );
        img_edit_eraser = (ImageView) findViewById( R.id.img_edit_eraser );

        /*输入框*/
        txt_selected_cancle = (TextView) findViewById( R.id.txt_selected_cancle );//取消
        txt_ok_selected_save = (TextView) findViewById( R.id.txt_ok_selected_save );//保存
        edit_edit_add = (EditText) findViewById( R.id.edit_edit_add );//输入框
        rela_add_tetxedit = (RelativeLayout) findViewById( R.id.rela_add_tetxedit );//文字输入框布局
        /*遮罩*/
        view_flag_mengceng = findViewById( R.id.view_flag_mengceng );//遮罩

        // Must be created before compressed() below, which calls it.
        operateUtils = new OperateUtils(this);//照片压缩

        // Runs last here because content_layout must already be found; it is passed to
        // compressionFiller along with the path.
        compressed();
    }
    private void initListener() {
        /*点击整体布局切换顶部、底部布局的显示*/
        content_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Hides or shows all three bars together: from the start state (true) one tap
                // hides them and stores false, and a second tap shows them and stores true again.
                if ( is_show_top == true ) {
                    is_show_top = false;
                    rela_photo_edit_top.setVisibility( View.GONE );
                    rela_photo_edit_bottom.setVisibility( View.GONE );
                    rela_color_seek.setVisibility( View.GONE );
                } else {
                    is_show_top = true;
                    rela_photo_edit_top.setVisibility( View.VISIBLE );
                    rela_photo_edit_bottom.setVisibility( View.VISIBLE );
                    rela_color_seek.setVisibility( View.VISIBLE );
                }
            }
        } );

        /*返回上一个界面*/
        iv_back_edit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        /*点击返回区域返回上个页面*/
        iv_back_edit_view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        /*点击顶部布局时布局不要消失*/
        rela_photo_edit_top.setOnClickListener( new View.OnClickListener() {
            // An empty listener makes the bar clickable, so a tap on it is handled here and does
            // not fall through to content_layout's show/hide toggle.
            @Override
            public void onClick( View v ) {
            }
        } );

        /*点击完成图片编辑*/
        view_finish_edit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Finishing only shows a short toast; the activity stays open and nothing else
                // happens.
                Toast.makeText( mContext, "完成图片编辑", Toast.LENGTH_SHORT ).show();
            }
        } );

        /*点击颜色布局，让颜色布局不消失*/
        rela_color_seek.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

            }
        } );

        /*点击底部布局时布局不要消失*/
        rela_photo_edit_bottom.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );

        //切换成画笔
        img_edit_brush.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // A second tap on the active brush turns it off; the icon set here is redrawn
                // anyway by isShowColorBar from the flags.
                if ( is_have_function_sed_brush == true ) {
                    img_edit_brush.setImageResource( R.drawable.icon_edit_brush );
                    is_have_function_sed_brush = false;
                } else {
                    img_edit_brush.setImageResource( R.drawable.icon_edit_brush_a );
                    is_have_function_sed_brush = true;
                }
                is_have_function_sed_char = false;
                is_have_function_sed_eraser = false;
                isShowColorBar();
            }
        } );

        //切换成字符
        img_edit_char.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Unlike brush and eraser, text never toggles off here: each tap sets the flag and
                // reopens the text box.
                is_have_function_sed_char = true;
                is_have_function_sed_brush = false;
                is_have_function_sed_eraser = false;
                isShowColorBar();
            }
        } );

        //切换成橡皮擦
        img_edit_eraser.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Same toggle as the brush, but the eraser brings up no colour bar, only its
                // highlighted icon.
                if ( is_have_function_sed_eraser == true ) {
                    img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser );
                    is_have_function_sed_eraser = false;
                } else {
                    img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser_a );
                    is_have_function_sed_eraser = true;
                }
                is_have_function_sed_brush = false;
                is_have_function_sed_char = false;
                isShowColorBar();
            }
        } );


        /*颜色条监听*/
        bar_colorbar.setOnColorChangerListener( new ColorBar.ColorChangeListener() {
            @Override
            public void colorChange( int color ) {
                // The colour is stored and applied at once to the title and the input text, so
                // typed text previews the chosen colour.
                int_color_value = color;
                txt_edit_title_top.setTextColor(color);
                edit_edit_add.setTextColor(color);
            }
        } );

        /*文字输入框取消*/
        txt_selected_cancle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                hideTextEdit();
            }
        } );

        /*文字输入框确认*/
        txt_ok_selected_save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Confirm does the same as cancel: hideTextEdit clears the typed text, and nothing
                // is drawn onto the picture.
                hideTextEdit();
            }
        } );

        //拦截文字输入框的事件
        rela_add_tetxedit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );

        //遮罩
        view_flag_mengceng.setOnClickListener( new View.OnClickListener() {
            // The empty listener makes the mask take taps while the text box is open, so
            // content_layout does not toggle the bars underneath.
            @Override
            public void onClick( View v ) {

            }
        } );
    }

    //大图压缩
    private void compressed(){
        // The layout is passed in with the path; the returned bitmap is kept in resizeBmp and
        // shown as the background image.
        resizeBmp = operateUtils.compressionFiller(photoPath, content_layout);
        pictureShow.setImageBitmap(resizeBmp);
    }

    /*显示文字输入框*/
    private void showTextEdit() {
        // Opening the text entry turns on the mask and colour bar and hides the bottom bar, so the
        // tool buttons cannot be pressed meanwhile.
        view_flag_mengceng.setVisibility( View.VISIBLE );
        rela_color_seek.setVisibility( View.VISIBLE );
        rela_photo_edit_bottom.setVisibility( View.GONE );

        rela_add_tetxedit.setVisibility( View.VISIBLE );
        // setFocusable only allows focus; the keyboard comes from toggleSoftInput, which shows it
        // when it is currently hidden.
        edit_edit_add.setFocusable( true );//获取焦点
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( Activity.INPUT_METHOD_SERVICE );
        inputMethodManager.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
    }

    //关闭输入框，恢复底部布局
    private void hideTextEdit() {
        view_flag_mengceng.setVisibility( View.GONE );
        rela_color_seek.setVisibility( View.GONE );
        // Restores the bottom bar and hides the colour bar whatever is_show_top holds, and leaves
        // the text flag set until the brush or eraser is pressed.
        rela_photo_edit_bottom.setVisibility( View.VISIBLE );
        rela_add_tetxedit.setVisibility( View.GONE );
        // Clearing here means the next showTextEdit starts with an empty box.
        edit_edit_add.setText( "" );
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        // Uses the input's window token so the keyboard opened in showTextEdit is closed.
        imm.hideSoftInputFromWindow( edit_edit_add.getWindowToken(), 0 ); // 隐藏键盘
    }

    /*判断底部tab按钮切换*/
    private void isShowColorBar() {
        // Resets all three icons and hides the colour bar first, then turns on what the flags ask
        // for; with every flag false the result is a plain toolbar.
        img_edit_brush.setImageResource( R.drawable.icon_edit_brush );
        img_edit_char.setImageResource( R.drawable.icon_edit_char );
        img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser );
        rela_color_seek.setVisibility( View.GONE );
        // Only the brush shows the colour bar here; text gets it through showTextEdit and keeps
        // its plain icon, and the eraser leaves the bar hidden.
        if ( is_have_function_sed_brush == true ) {
            img_edit_brush.setImageResource( R.drawable.icon_edit_brush_a );
            rela_color_seek.setVisibility( View.VISIBLE );
        }
        if ( is_have_function_sed_char == true ) {
            showTextEdit();
        }
        if ( is_have_function_sed_eraser == true ) {
            img_edit_eraser.setImageResource( R.drawable.icon_edit_eraser_a );
        }
    }
}
