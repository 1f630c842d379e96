package com.valvarel.teltetra;

import android.os.Bundle;

import com.google.gson.Gson;
import com.valvarel.teltetra.activity.JmsdkHomeActivity;
import com.valvarel.teltetra.bean.InitInfoBean;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Home of the JMSDK part, opened from the citizen card login ("from" 邮轮): the tabbed home whose
 * tabs show the feed (JMSDKHomeFragment); a back press first closes the feed's reply panel. It
 * asks v1/init, as the bind-phone screen does: the release screens read that answer (OSS
 * endpoint, advert limit, rate), and a citizen logged in through the citizen card app never
 * passes the bind-phone screen.
 */
public class JMSDKHomeActivity extends JmsdkHomeActivity implements JMSDKHomeFragment.BackHandlerInterface {

    /** Id of another app that opened this home, if one did; the back arrow finishes either way. */
    public static String appId;

    private JMSDKHomeFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JMSDKAPI.getInstance().post(this, "v1/init", new HashMap<String, Object>(), new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("retCode"))) {
                        JMSDKUserManager.saveInitInfo(JMSDKHomeActivity.this, new Gson().fromJson(
                                object.getJSONObject("apiResult").toString(), InitInfoBean.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean arg1) {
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
    public void registerFragment(JMSDKHomeFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment == null || selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
