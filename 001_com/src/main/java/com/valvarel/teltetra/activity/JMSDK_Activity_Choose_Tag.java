/*
 * Runs a full-screen label picker. It loads the label list from the server, shows each label as a
 * toggleable ChooseTagView, and then either submits the selected label names or skips straight to
 * the next screen. Both exits choose their destination from the "from" extra read in onCreate: one
 * value opens JMSDKHomeActivity, the other JMSDKMainApplicationPage. The confirm button's look
 * follows hasSelectedTag, and skipActive records which of the two buttons currently has the
 * highlighted style.
 */
package com.valvarel.teltetra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JmsMyTagBeanList;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.LogUtil;
import com.valvarel.teltetra.view.ChooseTagView;
import com.valvarel.teltetra.view.FlowLayout;

import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

public class JMSDK_Activity_Choose_Tag extends Activity {
    private FlowLayout tagLayout;
    private TextView confirmButton;
    private TextView skipButton;
    /**
     * True while the skip button holds the highlighted style. Each button's handler takes the
     * highlight only when it does not already have it, and then flips this flag.
     */
    private boolean skipActive = true;
    /**
     * Origin label from the launching intent; it is compared against two fixed strings to decide
     * where to go after a submit or skip.
     */
    String from;

    /**
     * Sends the same request as the all-tags screen but shows no progress dialog; failures are
     * only logged.
     */
    private void loadTags() {
        JMSDKUserManager.getInstance();
        String appMenberId = JMSDKUserManager.getBindUserInfo(this).getAppMemberId();
        JMSDKUserManager.getInstance();
        String m0 = JMSDKUserManager.getBindUserInfo(this).getMo();
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("appId", "1");
        mParams.put("appMemberId", appMenberId);
        mParams.put("getType", 0);
        mParams.put("mo", m0);
        LogUtil.e("zsw","appMemberId&mo:"+appMenberId+"=="+m0);
        JMSDKAPI.getInstance().post("v1/user/label/list", mParams, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Returns early while the activity is finishing, so no views are added to a screen
                // being torn down.
                if (isFinishing()) return;
                Log.e("zsw","onSuccess: "+result);
                JmsMyTagBeanList jmsMyTagBeanList = new Gson().fromJson(result, JmsMyTagBeanList.class);
                // Labels are added only when retState is "SUCCESS", and only the name is kept, not
                // the label id.
                if (jmsMyTagBeanList.getRetState().equals("SUCCESS")){
                    List<JmsMyTagBeanList.MyTagBean> myTagBeans = jmsMyTagBeanList.getApiResult();
                    for (JmsMyTagBeanList.MyTagBean myTagBean : myTagBeans) {
                        addTagView(myTagBean.getLabelName());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("zsw","onError: "+ex.toString());
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private boolean addTagView(String name) {
        final ChooseTagView tagView = (ChooseTagView) LayoutInflater.from(this).inflate(R.layout.jmsdk_layout_choose_tag, tagLayout, false);
        tagView.setText(name);
        tagView.setSelected(false);
        tagView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    tagView.setSelected(false);
                } else {
                    tagView.setSelected(true);
                }
                // After each toggle, the confirm button style is recomputed from all children, so
                // it reflects the whole layout rather than just this tag.
                if (hasSelectedTag()) {
                    confirmButton.setBackgroundResource(R.drawable.jmsdk_btn_bg);
                    confirmButton.setTextColor(getResources().getColor(R.color.unselected_tag_text_color));
                } else {
                    confirmButton.setBackgroundResource(R.drawable.jmsdk_btn_unchecked_bg);
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        tagLayout.addView(tagView);
        return true;
    }

    /**
     * Stops at the first selected child, and returns false when the layout has no children.
     */
    private boolean hasSelectedTag() {
        boolean hasSelected = false;
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            ChooseTagView tagView = (ChooseTagView) tagLayout.getChildAt(i);
            if (tagView.isSelected()) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    private void submitTags() {
        StringBuffer buffer = new StringBuffer();
        // Selected labels A and B, in layout order, build "A,B,", and the final comma is then
        // dropped to give "A,B". The length check skips the deletion when nothing is selected.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            ChooseTagView tagView = (ChooseTagView) tagLayout.getChildAt(i);
            if (tagView.isSelected()) {
                buffer.append(tagView.getText() + ",");
            }
        }
        if (buffer.length() != 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", "1");
        JMSDKUserManager.getInstance();
        params.put("appMemberId", JMSDKUserManager.getBindUserInfo(this).getAppMemberId());
        JMSDKUserManager.getInstance();
        params.put("mo", JMSDKUserManager.getBindUserInfo(this).getMo());
        // The server receives label names in nameArray, so labels are identified by their text
        // here.
        params.put("nameArray", buffer.toString());
        JMSDKAPI.getInstance().post("v1/user/label/add", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                LogUtil.e("zsw","onSuccess: "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retcode = jsonObject.getString("retCode");
                    // Navigation happens only when retCode is "0000"; other codes and JSON parse
                    // errors leave the user on this screen.
                    if (retcode.equals("0000")){
                        LogUtil.e("zsw", "from:"+from);
                        Intent intent=null;
                        // The destination depends on "from", while the next screen is given the
                        // same fixed "from" value whichever branch ran.
                        if (from.equals("朋友圈"))
                        intent = new Intent(JMSDK_Activity_Choose_Tag.this,JMSDKHomeActivity.class);
                        else if (from.equals("项目主页"))
                         intent=new Intent(JMSDK_Activity_Choose_Tag.this, JMSDKMainApplicationPage.class);

                        intent.putExtra("from","朋友圈");
                        startActivity(intent);
                        // finish removes this picker from the back stack, so pressing back on the
                        // next screen does not return here.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("zsw","onError: "+ex.toString());
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");

        // The window flag and the decor view flag together hide the status bar before the content
        // view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jmsdk_activity_choose_tag);
        tagLayout = (FlowLayout) findViewById(R.id.layout_tags);
        confirmButton = (TextView) findViewById(R.id.ok);
        skipButton = (TextView) findViewById(R.id.cancle);
        confirmButton.setText("选好了");
        skipButton.setText("暂不选");
        // Skip starts in the selected state, matching the initial true value of skipActive.
        skipButton.setSelected(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When confirm does not yet hold the highlight, it takes it and skip reverts to
                // the transparent style.
                if (!skipActive) {
                    confirmButton.setTextColor(getResources().getColor(R.color.darkblue));
                    confirmButton.setBackgroundResource(R.drawable.jmsdk_btn_bg);
                    skipActive = !skipActive;
                    skipButton.setBackgroundColor(getResources().getColor(R.color.transpate));
                    skipButton.setTextColor(getResources().getColor(R.color.white));
                }
                // Tapping confirm with no label selected only changes button styles and sends
                // nothing.
                if (hasSelectedTag()) {// 已经选中
                    submitTags();
                }

            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip bypasses the server entirely and navigates using the same destination rule
                // as a successful submit.
                if (skipActive) {
                    skipButton.setBackgroundResource(R.drawable.jmsdk_btn_bg);
                    skipButton.setTextColor(getResources().getColor(R.color.darkblue));
                    skipActive = !skipActive;
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.transpate));
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                }
                 Intent intent=null;
                 if (from.equals("朋友圈"))
                 intent = new Intent(JMSDK_Activity_Choose_Tag.this,JMSDKHomeActivity.class);
                 else if (from.equals("项目主页"))
                   intent=new Intent(JMSDK_Activity_Choose_Tag.this, JMSDKMainApplicationPage.class);
                intent.putExtra("from","朋友圈");
                startActivity(intent);
                finish();
            }
        });
        loadTags();
    }
}
