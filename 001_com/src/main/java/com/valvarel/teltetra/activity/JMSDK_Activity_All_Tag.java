/*
 * Lets the user pick labels from the server's label list and returns the picks to the caller.
 * onCreate reads previously chosen names from the "tagList" extra, binds the views and starts
 * loadTags. On success, loadTags adds one toggleable UserTagView per label to the FlowLayout and
 * then markSelectedTags preselects those whose text is in the incoming list. Tapping save walks
 * the layout's children in order and sends back both the selected names and a comma-joined id
 * string. Selection state lives only in each view's selected flag, not in a separate model.
 */
package com.valvarel.teltetra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JmsMyTagBeanList;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKConstantUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.teltetra.utils.ToastUtils;
import com.valvarel.teltetra.view.FlowLayout;
import com.valvarel.teltetra.view.UserTagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.ex.HttpException;
import org.xutils.x;
import com.google.gson.Gson;

public class JMSDK_Activity_All_Tag extends BaseFragmentActivity {
    private TextView saveButton;
    private FlowLayout tagLayout;

    private List<String> selectedTags;
    private List<JmsMyTagBeanList.MyTagBean> myTags;
    private RelativeLayout header;

    /**
     * Accumulators written by the save handler and read immediately afterwards to build the result
     * intent.
     */
    private ArrayList<String> selectedTagNames = new ArrayList<>();
    private String tagsIds = "";
    private boolean hasSelected = false;

    private void loadTags() {
        // The dialog opened here is closed in onError, onCancelled or onFinished; onSuccess does
        // not close it itself.
        showProgressDialog("", false);
        JMSDKUserManager.getInstance();
        String appMenberId = JMSDKUserManager.getBindUserInfo(this).getAppMemberId();
        JMSDKUserManager.getInstance();
        String m0 = JMSDKUserManager.getBindUserInfo(this).getMo();
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("appId", "1");
        mParams.put("appMemberId", appMenberId);
        mParams.put("getType", 0);
        mParams.put("mo", m0);
        // The request body holds appId fixed to "1", the bound user's member id and mo value, and
        // getType 0.
        JMSDKAPI.getInstance().post("v1/user/label/list", mParams, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The isFinishing check avoids adding views after the user has left the screen
                // while the request was in flight.
                if (!isFinishing()) {
                    JmsMyTagBeanList jmsMyTagBeanList = new Gson().fromJson(result, JmsMyTagBeanList.class);
                    // Only a retState of exactly "SUCCESS" fills the layout; any other state
                    // leaves it empty and shows no message.
                    if (jmsMyTagBeanList.getRetState().equals("SUCCESS")) {
                        myTags = jmsMyTagBeanList.getApiResult();
                        new ArrayList<Boolean>().add(0, false);
                        for (JmsMyTagBeanList.MyTagBean myTagBean : myTags) {
                            addTagView(myTagBean.getLabelName(), myTagBean.getLabelId());
                        }
                        // Preselection must run after every view has been added, because it scans
                        // the layout's current children.
                        markSelectedTags();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFinishing()) {
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                    }
                    hideProgressDialog();
                    showDataError();
                }
            }

            @Override
            public void onCancelled(Exception e) {
                hideProgressDialog();
                new ToastUtils().showSToast(x.app(),"cancelled");
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }

    private boolean addTagView(String name, String id) {
        // Inflating with the layout as parent but attachToRoot false gives the view the
        // FlowLayout's layout params without attaching it; addView below attaches it.
        final UserTagView tagView = (UserTagView) LayoutInflater.from(this).inflate(R.layout.jmsdk_layout_user_tag, tagLayout, false);
        tagView.setText(name);
        tagView.setLabelId(id);
        // The view's selected flag is the only record of whether this label is picked, and the
        // click listener flips it.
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
            }
        });
        tagLayout.addView(tagView);
        return true;
    }

    private void markSelectedTags() {
        int childSize = tagLayout.getChildCount();
        for (int i = 0; i < childSize; i++) {
            UserTagView tagView = (UserTagView) tagLayout.getChildAt(i);
            String tagName = tagView.getText();
            // Matching is by displayed text rather than label id, so every label with a listed
            // name is preselected. A null selectedTags, meaning no extra was sent, leaves
            // everything unselected.
            if (selectedTags != null && selectedTags.contains(tagName)) {
                tagView.setSelected(true);
            }
        }
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk__activity__all__tag);
        boolean fitsSystemWindows = false;
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), fitsSystemWindows);
        // selectedTags stays null when the caller did not send the "tagList" extra.
        if (getIntent() != null && getIntent().getStringArrayListExtra("tagList") != null) {
            selectedTags = getIntent().getStringArrayListExtra("tagList");
            for (int i = 0; i < selectedTags.size(); i++) {
            }
        }
        header = (RelativeLayout) findViewById(R.id.header);
        // The header color comes from a shared constant string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        header.setBackgroundColor(Color.parseColor(JMSDKConstantUtils.jmsdk_navigation_color));
        tagLayout = (FlowLayout) findViewById(R.id.layout_tags);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children are visited in layout order, so the names list and the id string in the
                // result line up by position.
                for (int i = 0; i < tagLayout.getChildCount(); i++) {
                    UserTagView tagView = (UserTagView) tagLayout.getChildAt(i);
                    if (tagView.isSelected()) {
                        hasSelected = true;
                        selectedTagNames.add(tagView.getText());
                        // Each id is followed by a comma; for example, selecting ids 3 and 7 gives
                        // "3,7," at this point.
                        tagsIds += tagView.getLabelId() +",";
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("tagList", selectedTagNames);
                if (hasSelected) {
                    // Drops the final comma, so "3,7," becomes "3,7". The hasSelected check
                    // prevents substring(0, -1) on an empty string when nothing was picked.
                    intent.putExtra("tagsId", tagsIds.substring(0, tagsIds.length()-1));
                } else {
                    intent.putExtra("tagsId", "");
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Back closes without calling setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.nav_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadTags();
    }
}
