/*
 * Lists all custom services in a grid and lets the user add or remove each one. onCreate binds the
 * views, then reHttp calls initData, which posts to customservice/queryall and, on retCode 0000,
 * builds the adapter from the parsed list and wires item clicks to update. update posts the toggle
 * to customservice/update and flips the item's select flag only after a reply containing SUCCESS.
 * citizenHomeGridMoreDataList1 is shared by the adapter and update and is null until the first
 * successful load.
 */
package com.valvarel.citizencard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.adapter.CitizenHomegridMoreAdapter;
import com.valvarel.citizencard.bean.CitizenCustomService;
import com.valvarel.citizencard.http.API;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.view.ScrollNestedGridView;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONObject;

public class CitizenMainMoreActivity extends BaseNetActivity {
    CitizenHomegridMoreAdapter citizenHomegridMoreAdapter;
    private ScrollNestedGridView citizen_main_grid_more;
    private ImageView ctizen_top_back;

    List<CitizenCustomService.CitizenCustomServiceData> citizenHomeGridMoreDataList1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_main_more);
        // Places the base class's no-network view 45 dp from the top, converted to pixels.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(45f));
        initView();
        // Must follow initView, because the load callback sets the adapter on
        // citizen_main_grid_more, which initView looks up.
        reHttp();
        initClick();
    }

    @Override
    public void finish() {
        // Every exit returns API.ServiceSuccessCode to the caller, including the back key, the
        // back icon and the re-login path.
        setResult(API.ServiceSuccessCode);
        super.finish();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        citizen_main_grid_more = (ScrollNestedGridView)findViewById(R.id.citizen_main_grid_more);
        ctizen_top_back = (ImageView)findViewById(R.id.ctizen_top_back);
        ctizen_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initData() {
        showProgressDialog();
        HashMap<String,Object> hashMap = new HashMap<>();
        HttpRequest.getInstance().post("customservice/queryall", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                try{
                    JSONObject result= new JSONObject(object.toString());
                    final String retCode = result.getString("retCode");
                    // getString throws when retCode is absent, which sends control to the catch so
                    // that neither branch runs.
                    if("0000".equals(retCode)){
                        Gson gson = new Gson();
                        final CitizenCustomService citizenCustomService = gson.fromJson(object.toString(), CitizenCustomService.class);
                        citizenHomeGridMoreDataList1 = citizenCustomService.getApiResult();
                        citizenHomegridMoreAdapter = new CitizenHomegridMoreAdapter(CitizenMainMoreActivity.this, citizenHomeGridMoreDataList1, R.layout.citizen_item_home_grid1more);
                        citizen_main_grid_more.setAdapter(citizenHomegridMoreAdapter);                        //设置网格控件的数据适配器
                        citizen_main_grid_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Either select value leads to update(position), which reads the
                                // flag itself to choose between add and remove.
                                if(citizenCustomService.getApiResult().get(position).getSelect()==0){
                                    update(position);
                                }else{
                                    update(position);
                                }
                            }
                        });
                    }else if("9999".equals(retCode)){
                        //重新登录
                        startActivity(new Intent(getApplicationContext(), CitizenLoginActivity.class));
                        // After the login screen is started, the saved user info is cleared with
                        // null, a com.citizen.home.info broadcast goes to any registered receiver,
                        // and this screen finishes.
                        CitizenUserManager.getInstance();
                        CitizenUserManager.saveUserInfo(getApplicationContext(), null);
                        Intent intent = new Intent();
                        intent.setAction("com.citizen.home.info");
                        sendBroadcast(intent);
                        finish();
                    }
                } catch (Exception e) {

                }
                // Reached after either branch, after an unknown code or after a caught parse
                // error, so the dialog closes in each of these cases.
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On a finishing or paused screen this returns before hiding the dialog or showing
                // the toast.
                if (isFinishing() || isPause()) {
                    return;
                }
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }

        });
    }

    /**
     * Sends the opposite of the current flag: select 1 sends addOrDel 0, and any other value sends
     * 1, with the item's id as serviceId. For example, an item with select 1 is sent as 0, and on
     * success its select becomes 0 and the grid redraws.
     */
    public void update(final int position){
        showProgressDialog();
        HashMap<String,Object> hashMap = new HashMap<>();
        if(citizenHomeGridMoreDataList1.get(position).getSelect()==1){
            hashMap.put("addOrDel","0");
        }else{
            hashMap.put("addOrDel","1");
        }
        hashMap.put("serviceId",citizenHomeGridMoreDataList1.get(position).getId());
        HttpRequest.getInstance().post("customservice/update", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                hideProgressDialog();
                // Success is a substring match on the raw reply text; any other reply leaves the
                // local flag unchanged.
                if(object.toString().contains("SUCCESS")){
                    if(citizenHomeGridMoreDataList1.get(position).getSelect()==1){
                        citizenHomeGridMoreDataList1.get(position).setSelect(0);
                    }else{
                        citizenHomeGridMoreDataList1.get(position).setSelect(1);
                    }
                    citizenHomegridMoreAdapter.notifyDataSetChanged();//刷新选中的数据
                }
            }

            // Failures hide the progress dialog shown by update and tell the user.
            @Override
            public void onError(int errorCode, String msg) {
                hideProgressDialog();
                ToastUtils.showCToast(getApplicationContext(), getResources().getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }

    /**
     * 初始化点击事件
     */
    public void initClick() {
    }

    /**
     * 初始化数据
     */

    @Override
    public void reHttp() {
        // Reload hook from BaseNetActivity that reruns initData, which shows a new dialog and
        // rebuilds the adapter.
        initData();
    }
}
