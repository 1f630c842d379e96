/*
 * Screen that loads an image from the path in the "camera_path" extra, lets the user place and
 * edit text on it, and returns a flattened JPEG copy. onCreate starts a Timer whose task posts to
 * myHandler each second; once content_layout has a nonzero width, the handler stops the timer and
 * fillContent wraps the decoded bitmap in an OperateView. Each toolbar click flips one flag and
 * clears the others in its group, and isShowColorBar and isShowPaintStyle redraw icons and panels
 * from those flags. Text from the panel becomes a TextObject through addfontText; btnSave renders
 * the view, writes it with saveBitmap and returns the file path as the result.
 */
package thirdparty.leobert.pvselectorlib.jmsdkphotoedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.operate.OperateView;
import cn.jarlen.photoedit.operate.TextObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import thirdparty.leobert.pvselectorlib.R;
import thirdparty.leobert.pvselectorlib.utils.Constants;

public class AddTextActivity extends Activity {
	private LinearLayout content_layout;
	/**
	 * Source image path from the launching intent; it is decoded only once layout is known, in
	 * fillContent.
	 */
	private String camera_path;
	private TextView txt_selected_cancle, txt_ok_selected_save;
	/**
	 * Path of the written JPEG; set only by btnSave and returned under the same "camera_path" key.
	 */
	private String mPath = null;
	private ImageView img_edit_brush, img_edit_char, img_edit_eraser;
    /**
     * Flags for the paint-color, form and add-text buttons; each of those buttons' click handlers
     * clears the other two before redrawing.
     */
    private boolean is_have_function_sed_brush = false;
    private boolean is_have_function_sed_char = false;
    private boolean is_have_function_sed_eraser = false;
    private RelativeLayout rela_color_seek, rela_form_style, rela_add_tetxedit;
    private ColorBar bar_colorbar;
    /**
     * Color given to new text objects; stays -1 until the color bar reports a pick, and is read
     * only when a TextObject is created, so a later pick does not recolor placed text.
     */
    private int int_color_value = -1;
	private ImageView moren, faceby, facebygf;
	/**
	 * Flags for the three font buttons, kept exclusive by their click handlers in the same way as
	 * the tool flags.
	 */
	private boolean is_have_moren = false;
	private boolean is_have_faceby = false;
	private boolean is_have_facebygf = false;
	private TextView txt_selected_cancle_tu , txt_ok_selected_save_tu ;
	private EditText edit_edit_add ;
	/**
	 * Name stored on new TextObjects: null after the default button, otherwise the chosen asset
	 * font's base name.
	 */
	private String typeface;
	/**
	 * Text object tapped for editing; while it is non-null, confirming the panel rewrites it
	 * instead of adding a new one.
	 */
	private TextObject editTextObj;
    private Context mContext;
    private OperateView operateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtext);
        mContext = AddTextActivity.this;
		camera_path = getIntent().getStringExtra("camera_path");
		// Created before any text can be added, since addfontText depends on it.
		operateUtils = new OperateUtils(this);
		initView();
		// First tick after 10 ms, then every 1000 ms, because content_layout reports width 0 until
		// its first layout pass and the OperateView is built only after that.
		timer.schedule(task, 10, 1000);
		// Attaching listeners after scheduling still works: the handler runs on this thread, so
		// fillContent cannot run before onCreate returns.
		initListener();
	}

	 private void initView(){
		 content_layout = (LinearLayout) findViewById(R.id.mainLayout);//父布局
		 
		 txt_selected_cancle = (TextView) findViewById(R.id.txt_selected_cancle);
		 txt_ok_selected_save = (TextView) findViewById(R.id.txt_ok_selected_save);
		 img_edit_brush = (ImageView) findViewById(R.id.img_edit_brush);
		 img_edit_char = (ImageView) findViewById(R.id.img_edit_char);
		 img_edit_eraser = (ImageView) findViewById(R.id.img_edit_eraser);
		 rela_color_seek = (RelativeLayout) findViewById(R.id.rela_color_seek);
		 bar_colorbar = (ColorBar) findViewById(R.id.bar_colorbar);
		 rela_form_style = (RelativeLayout) findViewById(R.id.rela_form_style);
		 moren = (ImageView) findViewById(R.id.moren);
		 faceby = (ImageView) findViewById(R.id.faceby);
		 facebygf = (ImageView) findViewById(R.id.facebygf);
		 rela_add_tetxedit = (RelativeLayout) findViewById(R.id.rela_add_tetxedit);
		 txt_selected_cancle_tu = (TextView) findViewById(R.id.txt_selected_cancle_tu);
		 txt_ok_selected_save_tu = (TextView) findViewById(R.id.txt_ok_selected_save_tu);
		 edit_edit_add = (EditText) findViewById(R.id.edit_edit_add);
		 //默认隐藏添加文字弹窗
		 rela_add_tetxedit.setVisibility(View.GONE);
	 }
	 /**
	  * Created while the activity is constructed, so it is bound to the UI thread's looper and
	  * fillContent touches views there rather than on the Timer thread.
	  */
	 final android.os.Handler myHandler = new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					
					// Width 0 means content_layout is not measured yet; the timer is cancelled
					// before the view is built so no further ticks are posted.
					if(content_layout.getWidth() != 0){
						timer.cancel();
						fillContent();
					}
				}
			}
	 };

	Timer		 timer = new Timer();
	/**
	 * Runs on the Timer's background thread, so it only posts what=1 to myHandler instead of
	 * touching views.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);

		}
	};

	private void fillContent() {
		
		
        // Decoded at full size, with no sampling.
        Bitmap resizeBmp = BitmapFactory.decodeFile(camera_path);
        operateView = new OperateView(this, resizeBmp);

		// The view asks for the bitmap's pixel size, e.g. a 1200x900 image gets 1200x900 px layout
		// params whatever content_layout's own width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizeBmp.getWidth(), resizeBmp.getHeight());
		operateView.setLayoutParams(layoutParams);
		content_layout.addView(operateView);
        operateView.setMultiAdd(true);

	}

	private void btnSave(){
        operateView.save();
		// Draws the whole OperateView, image plus placed text objects, into a new bitmap, so the
		// saved file holds what the view draws.
		Bitmap bmp = getBitmapByView(operateView);
		if (null != bmp) {
			Date dt = new Date();
			Long time = dt.getTime();
			// File name is "saveTemp" followed by the current time in milliseconds, so successive
			// saves get distinct files.
			mPath = saveBitmap(bmp, "saveTemp" + time);
			Intent okData = new Intent();
			// The result reuses the input's extra key, so the caller reads the edited file the
			// same way it passed the original.
			okData.putExtra("camera_path", mPath);
			setResult(RESULT_OK, okData);
			finish();
		}
	 }
	
	public Bitmap getBitmapByView(View v) {
		// ARGB_8888 bitmap sized to the view's current width and height; the view must already be
		// laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	public String saveBitmap(Bitmap bitmap, String name) {
		// Writes only when external storage is mounted; otherwise the method returns null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(Constants.filePath);
			// mkdir creates just the last directory level, so the parent of Constants.filePath
			// must already exist.
			if (!dir.exists())
				dir.mkdir();
			// Plain concatenation, so Constants.filePath must end with a separator; the name
			// "saveTemp123" becomes filePath + "saveTemp123.jpg".
			File file = new File(Constants.filePath + name + ".jpg");// 新建文件
			try {
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 90.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					out.flush();
					out.close();
				}
				return file.getAbsolutePath();
			} catch (IOException e) {
				// An IOException from opening or writing the stream falls through to the null
				// return.
				e.printStackTrace();
			}
		}
		return null;

	}
	OperateUtils operateUtils;

	private void addfont() {
		final EditText editText = new EditText(this);
		AlertDialog.Builder inputDialog =
				new AlertDialog.Builder(this);
        inputDialog.setView(editText).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog,
										int which) {
						String string = editText.getText()
								.toString();
                        TextObject textObj = operateUtils.getTextObject(string, operateView, 5, 150, 100);
                        if (textObj != null) {
                            textObj.setColor(int_color_value);
                            textObj.setTypeface(typeface);
                            textObj.commit();
                            operateView.addItem(textObj);
                            operateView.setOnListener(new OperateView.MyListener() {
                                @Override
                                public void onClick(TextObject tObject) {
                                    alert(tObject);
                                }
                            });
                        }
					}
				}).show();
	}
	
	private void alert(final TextObject tObject){
		final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(this);
		inputDialog.setView(editText).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog,
										int which) {
						String string = editText.getText()
								.toString();
						tObject.setText(string);
						tObject.commit();
					}
				}).show();
	}


	
	 private void initListener(){
		 txt_selected_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddTextActivity.this.finish();
			}
		 });
		 
		 txt_ok_selected_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				btnSave();
			}
		});
		 /**画笔**/
         img_edit_brush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // Toggles this tool, then clears the other two flags so isShowColorBar shows at
			    // most the panel of the clicked tool.
			    if(is_have_function_sed_brush){
			        //关闭
			        img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color);
			        is_have_function_sed_brush = false;
			    }else{
			        //打开
			        img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color_a);
			        is_have_function_sed_brush = true;
			    }
			    is_have_function_sed_char = false;
			    is_have_function_sed_eraser = false;
			    isShowColorBar();
			}
		});
		 /**形**/
         img_edit_char.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				if(is_have_function_sed_char){
				    //关闭
                    img_edit_eraser.setImageResource(R.drawable.icon_edit_paint_form);
				    is_have_function_sed_char = false;
				}else{
				    //打开
                    img_edit_eraser.setImageResource(R.drawable.icon_edit_paint_form_a);
				    is_have_function_sed_char = true;
				}
				is_have_function_sed_brush = false;
			    is_have_function_sed_eraser = false;
			    // Example: with the brush on, this click sets the form flag and clears the brush
			    // flag, so isShowColorBar hides the color panel and shows the form panel.
			    isShowColorBar();
			 }
		});
		 /**添加文字**/
         img_edit_eraser.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				if(is_have_function_sed_eraser){
				    //关闭
					img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text);
				    is_have_function_sed_eraser = false;
				    // Turning the text tool off hides the panel here; turning it on opens the
				    // panel through isShowColorBar, which calls showTextEdit.
				    rela_add_tetxedit.setVisibility(View.GONE);
				}else{
				    //打开
					img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text_a);
				    is_have_function_sed_eraser = true;
				}
                is_have_function_sed_brush = false;
                is_have_function_sed_char = false;
				isShowColorBar();
			 
			}
		});
		 /**默认**/
		 moren.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				// Same exclusive toggle as the tools; isShowPaintStyle applies the result.
				if(is_have_moren){
				    //关闭
					moren.setImageResource(R.drawable.icon_edit_paint_kai);
				    is_have_moren = false;
				}else{
				    //打开
					moren.setImageResource(R.drawable.icon_edit_paint_kai_a);
				    is_have_moren = true;
				}
                is_have_faceby = false;
                is_have_facebygf = false;
                isShowPaintStyle();
			}
		});
		 /**faceby字体**/
         faceby.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				if(is_have_faceby){
				    //关闭
					faceby.setImageResource(R.drawable.icon_edit_paint_xing);
				    is_have_faceby = false;
				}else{
				    //打开
					faceby.setImageResource(R.drawable.icon_edit_paint_xing_a);
				    is_have_faceby = true;
				}
                is_have_moren = false;
                is_have_facebygf = false;
                isShowPaintStyle();
			 
			}
		});
		 /**bygf3500字体**/
         facebygf.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				if(is_have_facebygf){
				    //关闭
					facebygf.setImageResource(R.drawable.icon_edit_paint_fan);
				    is_have_facebygf = false;
				}else{
				    //打开
					facebygf.setImageResource(R.drawable.icon_edit_paint_fan_a);
				    is_have_facebygf = true;
				}
                is_have_moren = false;
                is_have_faceby = false;
                isShowPaintStyle();
			 
			}
		});
		
		 // A pick recolors the panel's text preview at once and sets the color for the next
		 // TextObject created.
		 bar_colorbar.setOnColorChangerListener(new ColorBar.ColorChangeListener() {
              @Override
              public void colorChange(int color) {
            	 int_color_value =  color;
            	 edit_edit_add.setTextColor(color);
              }
           });/**取色**/

		 txt_selected_cancle_tu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancel discards the typed text and any pending edit target through hideTextEdit.
				hideTextEdit();
			}
		});
		 
		 txt_ok_selected_save_tu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Must run before hideTextEdit, which clears both the typed text and editTextObj
				// that addfontText reads.
				addfontText();
				hideTextEdit();
			}
		});
		 // An empty listener makes the panel clickable, so taps on it are consumed instead of
		 // reaching the views behind it.
		 rela_color_seek.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
			}
		 });
		 /**阻止落下**/
		 rela_add_tetxedit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				}
			 });
	}
	 /**点击了添加文字**/
    private void showTextEdit() {
		// Opens the text panel, closes the color and form panels even if their flags stay set, and
		// marks the text tool active so its next click closes the panel.
		rela_add_tetxedit.setVisibility(View.VISIBLE);
		rela_form_style.setVisibility(View.GONE);
		rela_color_seek.setVisibility(View.GONE);
		edit_edit_add.setFocusable(true);
		img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text_a);
		is_have_function_sed_eraser = true;
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard so typing can start right away.
		imm.showSoftInputFromInputMethod(edit_edit_add.getWindowToken(), 0);
	}

	 /**
	  * Clears the typed text, the tapped text being edited and the text tool flag so the next open
	  * starts empty.
	  */
	 private void hideTextEdit(){
		 editTextObj = null;
		 rela_add_tetxedit.setVisibility(View.GONE);
		 rela_form_style.setVisibility(View.GONE);
		 rela_color_seek.setVisibility(View.GONE);
		 edit_edit_add.setText("");
		 img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text);
		 is_have_function_sed_eraser = false;
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(edit_edit_add.getWindowToken(), 0);
	 }
	 
	 //隐藏全部背景
	 private void isShowColorBar(){
		 // Resets all three icons and both panels first, then turns on only what the flags select;
		 // with every flag off everything stays hidden.
		 img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color);
		 img_edit_char.setImageResource(R.drawable.icon_edit_paint_form);
		 img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text);
		 rela_color_seek.setVisibility(View.GONE);
		 rela_form_style.setVisibility(View.GONE);
		 if(is_have_function_sed_brush){
			 img_edit_brush.setImageResource(R.drawable.icon_edit_paint_color_a);
			 rela_color_seek.setVisibility(View.VISIBLE);
		    }
		    if(is_have_function_sed_char){
		    	img_edit_char.setImageResource(R.drawable.icon_edit_paint_form_a);
		    	rela_form_style.setVisibility(View.VISIBLE);
		    }
		    if(is_have_function_sed_eraser){
		    	img_edit_eraser.setImageResource(R.drawable.icon_edit_add_text_a);
				// Opening the text tool goes through showTextEdit, which also hides the color and
				// form panels.
				showTextEdit();
		    }
	 }
	 
	 private void isShowPaintStyle(){
		 // Same reset-then-apply pattern for fonts; when all three flags are off no branch runs,
		 // so typeface and the preview font keep their last values.
		 moren.setImageResource(R.drawable.icon_edit_paint_kai);
		 faceby.setImageResource(R.drawable.icon_edit_paint_xing);
		 facebygf.setImageResource(R.drawable.icon_edit_paint_fan);

		 if(is_have_moren){
		    	moren.setImageResource(R.drawable.icon_edit_paint_kai_a);
				 // Null selects the default font both for the preview and for new TextObjects.
				 typeface = null;
			     edit_edit_add.setTypeface(null);
		    }
		    if(is_have_faceby){
		    	faceby.setImageResource(R.drawable.icon_edit_paint_xing_a);
		    	typeface = "by3500";
      	        // The font is loaded from the app's assets each time this button is turned on.
      	        edit_edit_add.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/by3500.ttf"));
		    }
		    if(is_have_facebygf){
		    	facebygf.setImageResource(R.drawable.icon_edit_paint_fan_a); 
		    	typeface = "bygf3500";
      	        edit_edit_add.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bygf3500.ttf"));
		    } 
	 }
	 
	/**
	 * Adds the panel's text to the editor, or puts it in the tapped text being edited; an empty
	 * string is still passed on to getTextObject.
	 */
	private void addfontText() {
		// Concatenation turns the Editable into a String.
		String string = edit_edit_add.getText() + "";
        // Editing path: the tapped text object gets the new text and keeps its own color and font.
        if (editTextObj != null) {
            editTextObj.setText(string);
            editTextObj.commit();
            return;
        }
        // New objects take the current color and typeface; later changes to either do not affect
        // objects already placed.
        TextObject textObj = operateUtils.getTextObject(string, operateView, 5, 150, 100);
        if (textObj != null) {
            textObj.setColor(int_color_value);
            textObj.setTypeface(typeface);
            textObj.commit();
            operateView.addItem(textObj);
            // Tapping a placed text refills the panel with its text for editing.
            operateView.setOnListener(new OperateView.MyListener() {
                @Override
                public void onClick(final TextObject _textObj) {
                    // Loads the tapped object's text into the panel; editTextObj is set after
                    // showTextEdit, so the next confirm updates this object instead of adding one.
                    edit_edit_add.setText(_textObj.getText().toString());
                    showTextEdit();
                    editTextObj = _textObj;
                }
            });
        }
	}

}
