package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.Citizen_Adapter_Business_Search_Info;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsList;
import com.valvarel.citizencard.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * Search of the outlets or merchants (extra "category", 1 or 2) by a key: as it is typed, the
 * names site/list finds for it show; a name picked, or the typed key searched, goes back to the
 * caller as "sear_string" with result code 2000, the request code Citizen_Activity_Business_Details
 * asks with.
 */
public class Citizen_Activity_Business_Search extends BaseActivity {

    private static final int RESULT_SEARCH = 2000;

    private EditText et_search;
    private final List<CitizenBusinessDetailsList.ApiResultBean> searchList = new ArrayList<>();
    private Citizen_Adapter_Business_Search_Info adapter;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_business_search);
        category = getIntent().getStringExtra("category");
        et_search = (EditText) findViewById(R.id.et_search);
        ListView list_search_info = (ListView) findViewById(R.id.list_search_info);
        adapter = new Citizen_Adapter_Business_Search_Info(this, searchList, R.layout.citizen_item_search_info);
        list_search_info.setAdapter(adapter);

        findViewById(R.id.nav_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(et_search.getText().toString());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    back(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                httpSearch(s.toString().trim());
            }
        });
        list_search_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(searchList.get(position).getName());
            }
        });
    }

    private void back(String key) {
        setResult(RESULT_SEARCH, new Intent().putExtra("sear_string", key));
        finish();
    }

    /** The names of the category's sites the key finds, nearest first from the stored location. */
    private void httpSearch(final String key) {
        if (key.isEmpty()) {
            searchList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", "" + category);
        params.put("key", key);
        params.put("currentId", "0");
        params.put("rollFlag", "1");
        params.put("pageSize", "20");
        params.put("areaId", "0");
        params.put("lengthId", "0");
        params.put("serviceId", "0");
        params.put("sellerType", "0");
        if (CitizenApplication.getInstance().getLocations() != null) {
            params.put("latitude", "" + CitizenApplication.getInstance().getLocations().latitude);
            params.put("longitude", "" + CitizenApplication.getInstance().getLocations().longitude);
        }
        HttpRequest.getInstance().post("site/list", params, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Only the answer for the key still typed is shown.
                if (isFinishing() || !key.equals(et_search.getText().toString().trim())) {
                    return;
                }
                CitizenBusinessDetailsList found = new Gson().fromJson(object.toString(), CitizenBusinessDetailsList.class);
                searchList.clear();
                if ("0000".equals(found.getRetCode()) && found.getApiResult() != null) {
                    searchList.addAll(found.getApiResult());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }
}
