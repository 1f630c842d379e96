/*
 * Shows two groups of tags for the bound user and a search box, and each leads to
 * JMSDK_Activity_Search_Result with the chosen text in the "tag" extra. The two loaders post to
 * the same label-list endpoint, differing only in getType and in which FlowLayout they fill. Each
 * successful response is parsed with Gson, and addTagView builds one SelectorTagView per label. A
 * tag handles its own touches: it looks pressed on down, and on up it copies its text into the
 * search box and opens the result page. Typing a query and pressing the keyboard's search action
 * opens the same page directly.
 */
package com.valvarel.teltetra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JmsMyTagBeanList;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.view.FlowLayout;
import com.valvarel.teltetra.view.SelectorTagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

public class JMSDK_Activity_Search extends Activity {


    /**
     * Filled by loadAllTags with the getType 1 labels.
     */
    private FlowLayout mayLikeLayout;
    /**
     * Filled by loadMayLikeTags with the getType 0 labels.
     */
    private FlowLayout allTagsLayout;

    private EditText searchEdit;
    private TextView cancelText;
    private RelativeLayout header;


    /**
     * Requests the getType 0 labels and adds each one to allTagsLayout; the request is
     * asynchronous, so tags appear whenever the response arrives.
     */
    private void loadMayLikeTags()
    {
        String appMemberId= JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();

        String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();

        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", "1");
        params.put("appMemberId", appMemberId);
        params.put("getType", 0);
        params.put("mo", mo);
        JMSDKAPI.getInstance().post("v1/user/label/list", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("JMSDK_Activity_Search", "onSuccess: "+result );
                Gson gson=new Gson();
                JmsMyTagBeanList jmsMyTagBeanList=gson.fromJson(result,JmsMyTagBeanList.class);
                // Tags are added only when retState is "SUCCESS"; otherwise, and on error or
                // cancel below, the layout simply stays empty.
                if(jmsMyTagBeanList.getRetState().equals("SUCCESS")){
                    List<JmsMyTagBeanList.MyTagBean> apiResult=jmsMyTagBeanList.getApiResult();
                    ArrayList<Boolean> booleen=new ArrayList<>();
                    booleen.add(0,false);
                    for (JmsMyTagBeanList.MyTagBean tagbean: apiResult) {
                        addTagView(tagbean.getLabelName(),allTagsLayout,true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Inflates the tag without attaching it to menu, so the FlowLayout's layout params are used,
     * then adds it explicitly at the end; the result is always true.
     */
    private boolean addTagView(String text,FlowLayout menu,boolean checked){
        final SelectorTagView tagView = (SelectorTagView)LayoutInflater.from(this).inflate(R.layout.jmsdk_layout_selector_tag,menu , false);
        tagView.setText(text);
        // Every tag starts unselected; its look changes only while it is being touched.
        tagView.setSelected(false);
        if(checked){
            tagView.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                }
            });
        }
        // The touch listener returns true for every event, so the tag receives the whole gesture
        // from down through up or cancel.
        tagView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                // A cancelled gesture, such as a finger sliding off into a scroll, only restores
                // the unselected look and does not search.
                case MotionEvent.ACTION_CANCEL:
                    tagView.setTextBackground(R.drawable.jmsdk_bg_unselected_tag_label);
                    tagView.setTextColor(R.color.unselected_tag_text_color);
                    break;
                    // Pressing shows the selected background and white text as visual feedback.
                    case MotionEvent.ACTION_DOWN:
                        tagView.setTextBackground(R.drawable.jmsdk_bg_selected_tag_label);
                        tagView.setTextColor(R.color.white);
                        break;
                    // Releasing restores the unselected look, then puts the tag's text in the
                    // search box and starts the result page with that text.
                    case MotionEvent.ACTION_UP:
                        tagView.setTextBackground(R.drawable.jmsdk_bg_unselected_tag_label);
                        tagView.setTextColor(R.color.unselected_tag_text_color);
                    // searchEdit is assigned in onCreate after the tag requests start, but it is
                    // read only here, when a tag is released.
                    searchEdit.setText(tagView.getText());
                        // open the result page shortly after the tag's text is shown in the search box
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(JMSDK_Activity_Search.this, JMSDK_Activity_Search_Result.class).putExtra("tag",tagView.getText()));
                            }
                        }, 500);
                        break;
                }
                return true;
            }
        });
        menu.addView(tagView);
        return true;
    }


    /**
     * Same request as loadMayLikeTags except getType 1, and its labels go into mayLikeLayout.
     */
    private void loadAllTags()
    {
        String appMemberId= JMSDKUserManager.getInstance().getBindUserInfo(this).getAppMemberId();

        String mo = JMSDKUserManager.getInstance().getBindUserInfo(this).getMo();


        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", "1");
        params.put("appMemberId", appMemberId);
        params.put("getType", 1);
        params.put("mo", mo);
        JMSDKAPI.getInstance().post("v1/user/label/list", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("JMSDK_Activity_Search", "onSuccess: "+result );
                Gson gson=new Gson();
                JmsMyTagBeanList jmsMyTagBeanList=gson.fromJson(result,JmsMyTagBeanList.class);
                if(jmsMyTagBeanList.getRetState().equals("SUCCESS")){
                    List<JmsMyTagBeanList.MyTagBean> apiResult=jmsMyTagBeanList.getApiResult();
                    for (JmsMyTagBeanList.MyTagBean tagbean: apiResult) {
                        addTagView(tagbean.getLabelName(),mayLikeLayout,true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header color comes from the configured navigation color, so both screens share it.
        setContentView(R.layout.activity_jmsdk__activity__search);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statebar_color),false);
        header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        mayLikeLayout = (FlowLayout) findViewById(R.id.jmsdk_fl_maylike);
        allTagsLayout = (FlowLayout) findViewById(R.id.jmsdk_fl_alltags);
        cancelText = (TextView)findViewById(R.id.jmsdk_search_cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMSDK_Activity_Search.this.finish();
            }
        });
        // Both requests run at the same time; each fills its own layout, so the order in which
        // they return does not matter.
        loadMayLikeTags();
        loadAllTags();

        searchEdit = (EditText) findViewById(R.id.jmsdk_search_hint);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH; any other editor action returns false so the
                // default handling still runs.
                if(actionId==3){
                    String s = searchEdit.getText().toString().trim();
                    // The query is trimmed and sent under the same "tag" extra the tag views use,
                    // so the result page reads both kinds of search the same way.
                    startActivity(new Intent(JMSDK_Activity_Search.this, JMSDK_Activity_Search_Result.class).putExtra("tag",s));
                    return true;
                }
                return false;
            }
        });




    }

}
