/*
 * Shows the signed-in user's saved addresses and hands the one the user taps back to the calling
 * screen as an activity result. Each onResume clears addressList and fetches it again from
 * address/list, so changes made in the address-management screen appear on return. The network
 * callback fills addressList through parserResult, then posts message 0 to the handler 500 ms
 * later. The handler hides the progress dialog and attaches a fresh AddressManageAdapter. The
 * adapter draws rows straight from addressList and marks the default address, and the item click
 * reads the same list by position.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.xutils.common.util.DensityUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class CitizenSelectAddressListActivity extends BaseNetActivity {

    private ImageView ivBack;
    private ListView listView;
    private TextView addressManager, tvNoDada;
    private List<CitizenAddressBean> addressList = new ArrayList<>();
    private AddressManageAdapter adapter;
    /**
     * Scratch flag written by getView for each row. Only defaultSign 1 or 0 changes it; any other
     * value keeps the result from the previous getView call.
     */
    private boolean isDefaultAddress;
    private Context mContext;
    /**
     * Forwarded to the manage screen only; nothing on this screen branches on it.
     */
    private boolean fromSelectAddressActivity;//是否从选择地址页进入

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the only one posted. Each time it arrives it swaps in a new
                // adapter, so the list rebinds to the current contents of addressList.
                case 0:
                    hideProgressDialog();
                    adapter = new AddressManageAdapter();
                    listView.setAdapter(adapter);
                    break;

                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_address_manage);
        mContext = this;
        // Moves the no-network error view down by 51 dp, converted to pixels for the screen
        // density.
        setErrorNoNetWorkMarginTop(DensityUtil.dip2px(51.0f));
        fromSelectAddressActivity = getIntent().getBooleanExtra("fromSelectAddressActivity", false);
        initView();
        initListener();
    }

    @Override
    public void reHttp() {
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText("选择地址");
        addressManager = (TextView) findViewById(R.id.tv_save_or_confirm);
        addressManager.setVisibility(View.VISIBLE);
        addressManager.setText("管理地址");
        ((RelativeLayout) findViewById(R.id.rl_new_address)).setVisibility(View.GONE);
        tvNoDada = (TextView) findViewById(R.id.tv_no_dada);

        listView = (ListView) findViewById(R.id.list_view_address_manage);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }


    /**
     * 获取地址列表
     */
    private void initData() {
        // With no stored user info the login screen is opened and this one finishes, yet the
        // request below is still sent.
        if (CitizenUserManager.getInstance().getUserInfo(getApplicationContext()) == null) {
            Intent intent = new Intent(mContext, CitizenLoginActivity.class);
            startActivity(intent);
            finish();
        }
        loadAddressData();
    }

    /**
     * 获取地址数据
     */
    private void loadAddressData() {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        HttpRequest.getInstance().post("address/list", params, new HttpRequest.ResponseListener() {
            @Override
            public void onError(int code, String error) {
                if (!isFinishing()) {
                    // Code 1003 switches to the no-network view and hides the dialog itself. Other
                    // errors, while the screen is visible, go through the handler after 500 ms,
                    // which hides the dialog and rebinds the list.
                    if (code == 1003) {
                        setErrorNoNetWorkVisiable();
                        hideProgressDialog();
                    } else if (!isFinishing() && !isPause()) {
                        handler.sendEmptyMessageDelayed(0, 500);
                        ToastUtils.showToast(mContext, R.string.error_tips);
                    }
                }
            }

            @Override
            public void onResponse(String url, String json, Headers heads) {

            }

            @Override
            public void onSuccess(Object result) {
                if (!isFinishing()) {
                    parserResult(result.toString());
                    // The half-second delay sends the dialog dismissal and adapter rebuild through
                    // the handler after parsing has filled addressList.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }

        });
    }

    /**
     * 解析获取到的地址列表
     *
     * @param json json字符串
     */
    private void parserResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString returns an empty string for a missing key, so these equals calls never see
            // null.
            String retState = object.optString("retState");
            String retMsg = object.optString("retMsg");
            String retCode = object.optString("retCode");
            if (retState.equals("SUCCESS") && retCode.equals("0000")) {
                JSONArray arrays = object.getJSONArray("apiResult");
                // Rows are appended rather than replacing the list, which is why onResume clears
                // addressList before loading.
                if (arrays.length() != 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject zoneObject = arrays.getJSONObject(i);
                        int id = zoneObject.optInt("id");
                        String name = zoneObject.optString("name");
                        String mobile = zoneObject.optString("mobile");
                        String address = zoneObject.optString("address");
                        // optInt gives 0 when defaultSign is absent, so such an address is drawn
                        // as non-default.
                        int defaultSign = zoneObject.optInt("defaultSign");
                        CitizenAddressBean addressBean = new CitizenAddressBean(id, name, mobile, address, defaultSign);
                        addressList.add(addressBean);
                        tvNoDada.setVisibility(View.GONE);
                    }
                } else {
                    // An empty array clears the list and shows the no-data text.
                    addressList.clear();
                    tvNoDada.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } else if (retCode.equals("9999")) {
                ToastUtils.showToast(this, retMsg);
                Intent intent = new Intent(mContext, CitizenLoginActivity.class);
                startActivity(intent);
                finish();

            } else {
                ToastUtils.showToast(mContext, retMsg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CitizenAddressManageActivity.class);
                //传递是否从选择地址页进入的标记
                intent.putExtra("fromSelectAddressActivity", fromSelectAddressActivity);
                startActivity(intent);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes addressList directly. This matches the rows because the
                // adapter has no headers and getCount equals the list size. The chosen bean goes
                // back serialized under Create_New_Address_Key with RESULT_OK.
                CitizenAddressBean addressMange = addressList.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(CitizenConstant.Create_New_Address_Key, addressMange);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Cleared first because parserResult appends; without this, coming back from the manage
        // screen would list every address twice.
        addressList.clear();
        initData();
        // Setting the listeners again replaces the previous ones instead of stacking more.
        initListener();
        super.onResume();
    }

    /**
     * 构建适配器
     */
    public class AddressManageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes straight from addressList. getItem returns null and getItemId
            // returns 0 for every row, so the click handler reads addressList by position instead.
            return addressList == null ? 0 : addressList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are looked up once per inflated row and stored in the tag; recycled rows reuse
            // the stored holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CitizenSelectAddressListActivity.this, R.layout.citizen_item_address_manage, null);
                holder.mAddressDetail = (TextView) convertView.findViewById(R.id.tv_item_detail_address);
                holder.mDelete = (TextView) convertView.findViewById(R.id.tv_item_delete);
                holder.nName = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.mPhone = (TextView) convertView.findViewById(R.id.tv_item_phone_num);
                holder.mAddressDetail = (TextView) convertView.findViewById(R.id.tv_item_detail_address);
                holder.tvSetDefault = (TextView) convertView.findViewById(R.id.tv_item_set_default);
                holder.rlItemAddressManage = (RelativeLayout) convertView.findViewById(R.id.rl_item_address_manage);
                holder.flDefaultAddress = (ImageView) convertView.findViewById(R.id.iv_item_default_address_check);
                holder.ll_DefaultAddress = (LinearLayout) convertView.findViewById(R.id.ll_item_default_address);
                holder.notDefaultAddress = convertView.findViewById(R.id.view_item_not_default_address);
                holder.mEditAddress = (TextView) convertView.findViewById(R.id.tv_item_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CitizenAddressBean addressMange = addressList.get(i);
            String name;
            // The Java literal is two backslash characters, which are collapsed to one: a stored
            // name A\\B is displayed as A\B.
            if (addressMange.name.contains("\\\\")) {
                name = addressMange.name.replace("\\\\", "\\");
            } else {
                name = addressMange.name;
            }
            String detailaddress;
            if (addressMange.address.contains("\\\\")) {
                detailaddress = addressMange.address.replace("\\\\", "\\");
            } else {
                detailaddress = addressMange.address;
            }
            holder.nName.setText(name);
            holder.mPhone.setText(addressMange.mobile);
            holder.mAddressDetail.setText(detailaddress);
            if (addressMange.defaultSign == 1) {
                isDefaultAddress = true;
            } else if (addressMange.defaultSign == 0) {
                isDefaultAddress = false;
            }
            // A non-clickable child does not consume taps, so they reach the list's item click.
            holder.ll_DefaultAddress.setClickable(false);

            // Default rows show the management row, the default label and the check icon, with
            // edit and delete hidden. Other rows hide the management row, label and icon and show
            // the non-default marker instead.
            if (isDefaultAddress) {
                holder.rlItemAddressManage.setVisibility(View.VISIBLE);
                holder.tvSetDefault.setVisibility(View.VISIBLE);
                holder.tvSetDefault.setText("默认地址");
                holder.mEditAddress.setVisibility(View.GONE);
                holder.mDelete.setVisibility(View.GONE);
                holder.flDefaultAddress.setVisibility(View.VISIBLE);
                holder.notDefaultAddress.setVisibility(View.GONE);
            } else {
                holder.rlItemAddressManage.setVisibility(View.GONE);
                holder.tvSetDefault.setVisibility(View.GONE);
                holder.flDefaultAddress.setVisibility(View.GONE);
                holder.notDefaultAddress.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView does not repeat its findViewById lookups on recycled
     * rows.
     */
    public class ViewHolder {
        public TextView nName;
        public TextView mPhone;
        public TextView mAddressDetail;
        public TextView mEditAddress;
        public TextView mDelete;
        public TextView tvSetDefault;
        public LinearLayout ll_DefaultAddress;
        public ImageView flDefaultAddress;
        public RelativeLayout rlItemAddressManage;
        public View notDefaultAddress;
    }
}
