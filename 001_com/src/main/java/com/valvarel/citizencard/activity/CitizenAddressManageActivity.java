package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * 地址管理: the citizen's delivery addresses, with a new one added on CitizenCreateAddressActivity
 * and one edited or deleted on CitizenEditAddressActivity (or deleted here); the list is read
 * again whenever the screen comes back.
 */
public class CitizenAddressManageActivity extends BaseNetActivity {

    private Context mContext;
    private ListView listView;
    private TextView tvNoDada;
    private ImageView ivBack;
    private boolean fromSelectAddressActivity;
    private List<CitizenAddressBean> addressList = new ArrayList<>();
    private AddressManageAdapter adapter = new AddressManageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_address_manage);
        mContext = this;
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(51.0f));
        fromSelectAddressActivity = getIntent().getBooleanExtra("fromSelectAddressActivity", false);
        ((TextView) findViewById(R.id.tv_title)).setText("地址管理");
        findViewById(R.id.tv_save_or_confirm).setVisibility(View.GONE);
        tvNoDada = (TextView) findViewById(R.id.tv_no_dada);
        listView = (ListView) findViewById(R.id.list_view_address_manage);
        listView.setAdapter(adapter);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rl_new_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, CitizenCreateAddressActivity.class), 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CitizenUserManager.getInstance().getUserInfo(getApplicationContext()) == null) {
            startActivity(new Intent(mContext, CitizenLoginActivity.class));
            finish();
            return;
        }
        loadAddressData();
    }

    @Override
    public void reHttp() {
        loadAddressData();
    }

    private void loadAddressData() {
        HttpRequest.getInstance().post("address/list", new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
            @Override
            public void onError(int code, String error) {
                if (!isFinishing() && code == 1003) {
                    setErrorNoNetWorkVisiable();
                } else if (!isFinishing() && !isPause()) {
                    ToastUtils.showToast(mContext, R.string.error_tips);
                }
            }

            @Override
            public void onResponse(String url, String json, Headers heads) {
            }

            @Override
            public void onSuccess(Object result) {
                if (!isFinishing()) {
                    parserResult(result.toString());
                }
            }
        });
    }

    private void parserResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String retMsg = object.optString("retMsg");
            String retCode = object.optString("retCode");
            if (object.optString("retState").equals("SUCCESS") && retCode.equals("0000")) {
                JSONArray arrays = object.getJSONArray("apiResult");
                addressList.clear();
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject a = arrays.getJSONObject(i);
                    addressList.add(new CitizenAddressBean(a.optInt("id"), a.optString("name"), a.optString("mobile"),
                            a.optString("address"), a.optInt("defaultSign")));
                }
                tvNoDada.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else if (retCode.equals("9999")) {
                ToastUtils.showToast(this, retMsg);
                startActivity(new Intent(mContext, CitizenLoginActivity.class));
                finish();
            } else {
                ToastUtils.showToast(mContext, retMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editAddress(int position) {
        Intent intent = new Intent(mContext, CitizenEditAddressActivity.class);
        intent.putExtra("editAddress", addressList.get(position));
        intent.putExtra("mPosition", position);
        intent.putExtra("fromSelectAddressActivity", fromSelectAddressActivity);
        startActivityForResult(intent, 2);
    }

    private void deleteAddress(final int position) {
        new AlertDialog.Builder(this).setMessage("确认删除该地址?").setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HttpRequest.getInstance().post("address/del/" + addressList.get(position).id,
                                new HashMap<String, Object>(), new HttpRequest.ResponseListener() {
                                    @Override
                                    public void onError(int code, String error) {
                                        if (!isFinishing() && !isPause()) {
                                            ToastUtils.showToast(mContext, R.string.error_tips);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String url, String json, Headers heads) {
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (!isFinishing()) {
                                            try {
                                                ToastUtils.showToast(mContext, new JSONObject(result.toString()).optString("retMsg"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            loadAddressData();
                                        }
                                    }
                                });
                    }
                }).show();
    }

    public class AddressManageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int i) {
            return addressList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return addressList.get(i).id;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.citizen_item_address_manage, null);
            }
            CitizenAddressBean address = addressList.get(i);
            boolean isDefault = address.defaultSign == 1;
            ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(address.name);
            ((TextView) convertView.findViewById(R.id.tv_item_phone_num)).setText(address.mobile);
            ((TextView) convertView.findViewById(R.id.tv_item_detail_address)).setText(address.address);
            convertView.findViewById(R.id.rl_item_address_manage).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_set_default).setVisibility(isDefault ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_item_set_default)).setText("默认地址");
            convertView.findViewById(R.id.iv_item_default_address_check).setVisibility(isDefault ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.view_item_not_default_address).setVisibility(isDefault ? View.GONE : View.VISIBLE);
            convertView.findViewById(R.id.tv_item_edit).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_delete).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editAddress(i);
                }
            });
            convertView.findViewById(R.id.tv_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddress(i);
                }
            });
            return convertView;
        }
    }
}
