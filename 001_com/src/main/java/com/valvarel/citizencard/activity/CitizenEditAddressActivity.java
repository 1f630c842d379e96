/*
 * Shows an existing delivery address passed in through the launching Intent, lets the user edit
 * the name, phone and detail address and switch its default flag, then saves it with a POST to
 * "address/update" or, after a confirmation dialog, removes it with a POST to "address/del/<id>".
 * initView fills the fields and sets addressID, position and isDefaultAddress; the click listeners
 * read that shared state later. Outcomes go back to the caller through setResult codes from
 * CitizenConstant. When opened from the select-address flow, a save also sends a package-scoped
 * "com.update.address" broadcast carrying the new bean, and a delete also stores the id in shared
 * preferences. A retCode of "9999" sends the user to CitizenLoginActivity.
 */
package com.valvarel.citizencard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenAddressBean;
import com.valvarel.citizencard.http.ConvertUtil;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Expects the extras "editAddress" (a CitizenAddressBean, read directly in initView), "mPosition"
 * and "fromSelectAddressActivity".
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class CitizenEditAddressActivity extends BaseActivity
{
    private Context mContext;
    private EditText etEditName, etEditPhone, etEditDetailAddress;
    private Button btnSaveAddress;
    private TextView tvDelete;
    private ImageView ivBack;
    private RelativeLayout rlDefaultAddress;
    private View setDefaultAddress;
    /**
     * Phone rule used with Pattern.matches, which must match the whole string: exactly 11 digits,
     * the first being 1. For example "13800000000" passes, while the 10-digit "1380000000" fails.
     */
    private String regex = "[1][0-9]{10}";
    private String nameRegex = "[A-Za-z0-9\\u4e00-\\u9fa5]+";
    private String addressRegex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
    private boolean nameOK = false, addressOK = false, phoneOK = false;
    /**
     * Current switch state. It starts from the bean's defaultSign, is flipped by each tap on the
     * row, and becomes defaultSign 1 or 0 when saving.
     */
    private boolean isDefaultAddress;
    /**
     * Server id of the address being edited. It goes in the update body and in the delete URL
     * path.
     */
    private int addressID;
    private int defaultSign;
    /**
     * List index supplied by the caller. It is returned unchanged in the delete result so the
     * caller can drop that row.
     */
    private int position;
    private boolean fromSelectAddressActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_edit_address);
        mContext = this;
        // Defaults to false. It is only read in the success branches of the update and delete
        // responses.
        fromSelectAddressActivity = getIntent().getBooleanExtra("fromSelectAddressActivity", false);
        // Must come before initListener, which attaches listeners to views that initView looks up.
        // initView also calls changeDefaultAddress, which needs rlDefaultAddress and
        // setDefaultAddress.
        initView();
        initListener();
    }

    private void initView()
    {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑地址");
        // The header's shared save/confirm text view is reused here as the delete action.
        tvDelete = (TextView) findViewById(R.id.tv_save_or_confirm);
        tvDelete.setVisibility(View.VISIBLE);
        tvDelete.setText("删除");
        tvDelete.setTextColor(Color.parseColor("#FF666666"));
        // The bean must be present in the extras, because its fields are read right away.
        CitizenAddressBean addressBean = (CitizenAddressBean) getIntent().getSerializableExtra("editAddress");
        addressID = addressBean.id;
        // Falls back to 0 when the caller passes no "mPosition".
        position = getIntent().getIntExtra("mPosition", 0);
        // Despite its id, this button triggers the save path, not a delete.
        btnSaveAddress = (Button) findViewById(R.id.btn_delete_address);
        etEditName = (EditText) findViewById(R.id.et_edit_name);
        etEditPhone = (EditText) findViewById(R.id.et_edit_phone_num);
        etEditDetailAddress = (EditText) findViewById(R.id.et_edit_detail_address);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlDefaultAddress = (RelativeLayout) findViewById(R.id.rl_edit_address_default_address);
        setDefaultAddress = findViewById(R.id.view_set_default_address);
        // Undo the backslash doubling applied when the address is saved
        String name;
        String address;
        // "\\\\" in Java source is a two-character backslash pair. A stored a\\b therefore shows
        // as a\b.
        if (addressBean.name.contains("\\\\"))
        {
            name = addressBean.name.replace("\\\\", "\\");
        } else
        {
            name = addressBean.name;
        }
        if (addressBean.address.contains("\\\\"))
        {
            address = addressBean.address.replace("\\\\", "\\");
        } else
        {
            address = addressBean.address;
        }
        etEditName.setText(name);
        etEditPhone.setText(addressBean.mobile);
        etEditDetailAddress.setText(address);
        // Only a defaultSign of exactly 1 counts as default; every other value turns the switch
        // off.
        isDefaultAddress = (addressBean.defaultSign == 1) ? true : false;
        changeDefaultAddress(isDefaultAddress);
    }

    private void initListener()
    {
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        rlDefaultAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isDefaultAddress = !isDefaultAddress;
                changeDefaultAddress(isDefaultAddress);

            }
        });
        btnSaveAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String name = etEditName.getText().toString().trim();
                String phonenum = etEditPhone.getText().toString().trim();
                String detailAddress = etEditDetailAddress.getText().toString().trim();
                // Line breaks are stripped from the detail address. The field is then rewritten,
                // with the cursor at the end, so the user sees the cleaned text even if validation
                // below fails.
                String regEx = "[\\r\\n]";
                Pattern p = Pattern.compile(regEx);
                String s = p.matcher(detailAddress).replaceAll("").trim();
                etEditDetailAddress.setText(s);
                etEditDetailAddress.setSelection(s.length());
                detailAddress = s;
                // Each backslash is doubled before sending, the inverse of initView. For example
                // a\b is sent as a\\b. This runs before the empty checks, so it never turns an
                // empty value into a non-empty one.
                if (name.contains("\\"))
                {
                    name = name.replace("\\", "\\\\");
                }
                if (detailAddress.contains("\\"))
                {
                    detailAddress = detailAddress.replace("\\", "\\\\");
                }

                // The checks run in order and only the first failure is shown. The phone is tested
                // for emptiness before its format.
                if (TextUtils.isEmpty(name))
                {
                    ToastUtils.showToast(CitizenEditAddressActivity.this,
                            "收货人不能为空!");
                } else if (TextUtils.isEmpty(phonenum))
                {
                    ToastUtils.showToast(CitizenEditAddressActivity.this,
                            "联系方式不能为空!");
                } else if (TextUtils.isEmpty(detailAddress))
                {
                    ToastUtils.showToast(CitizenEditAddressActivity.this,
                            "详细地址不能为空!");
                } else if (!Pattern.matches(regex, phonenum))
                {
                    ToastUtils.showToast(CitizenEditAddressActivity.this,
                            "请输入11位正确的手机号!");
                } else
                {
                    if (isDefaultAddress)
                    {
                        defaultSign = 1;
                    } else
                    {
                        defaultSign = 0;
                    }
                    CitizenAddressBean addressBean = new CitizenAddressBean(addressID,
                            name, phonenum, detailAddress, defaultSign);
                    // The progress dialog opened here is closed in updateAddress's callbacks.
                    showProgressDialog();
                    updateAddress(addressBean);
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDeleteAlertDialog(position);
            }
        });
    }

    /**
     * Sends the id as a string and defaultSign as an Integer. onSuccess does nothing; the outcome
     * is handled entirely in onResponse and onError.
     */
    private void updateAddress(final CitizenAddressBean updateAddress)
    {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", "" + updateAddress.id);
        hashMap.put("name", updateAddress.name);
        hashMap.put("mobile", updateAddress.mobile);
        hashMap.put("address", updateAddress.address);
        hashMap.put("defaultSign", updateAddress.defaultSign);
        HttpRequest.getInstance().postRequest("address/update", hashMap, new HttpRequest.ResponseListener()
        {
            @Override
            public void onSuccess(Object object)
            {
            }

            @Override
            public void onError(int errorCode, String msg)
            {
                // If the screen is finishing or paused, this returns before hiding the dialog or
                // showing the error toast.
                if (isFinishing() || isPause()) return;
                hideProgressDialog();
                ToastUtils.showToast(mContext, R.string.error_tips);
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers)
            {
                if (isFinishing()) return;
                hideProgressDialog();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String retState = jsonObject.optString("retState");
                    int apiResult = jsonObject.optInt("apiResult");
                    String retCode = jsonObject.optString("retCode");
                    String retMsg = jsonObject.optString("retMsg");
                    // Success needs all three conditions: retState "SUCCESS", retCode "0000" and
                    // apiResult 1. optString and optInt return "" and 0 for missing keys, so a
                    // reply without these fields falls through to the retMsg toast instead of
                    // throwing.
                    if (retState.equals("SUCCESS") && retCode.equals("0000") && apiResult == 1)
                    {
                        ToastUtils.showToast(mContext, "更新地址成功");
                        if (fromSelectAddressActivity)
                        {
                            Intent intent1 = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("addressBean", updateAddress);
                            // The action plus setPackage limits delivery to receivers inside this
                            // app's own package.
                            intent1.setAction("com.update.address");
                            intent1.setPackage(getPackageName());
                            intent1.putExtras(bundle);
                            sendBroadcast(intent1);
                        }
                        Intent intent = new Intent();
                        // The result Intent carries no data; the caller learns only the result
                        // code.
                        setResult(CitizenConstant.Edit_Address_Result_Save, intent);
                        finish();
                    } else if (retCode.equals("9999"))
                    {
                        ToastUtils.showToast(mContext, retMsg);
                        startActivity(new Intent(mContext, CitizenLoginActivity.class));
                        CitizenUserManager.getInstance();
                        CitizenUserManager.getUserInfo(mContext).setApiResult(null);
                        CitizenUserManager.getInstance();
                        CitizenUserManager.saveUserInfo(mContext, null);
                        finish();
                    } else
                    {
                        ToastUtils.showToast(mContext, retMsg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancel simply closes the dialog. Only confirm shows progress and calls deleteAddress with
     * the given position.
     */
    private void showDeleteAlertDialog(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除该地址?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                showProgressDialog();
                deleteAddress(position);
            }
        });
        builder.show();
    }

    private void deleteAddress(final int position)
    {
        HashMap<String, Object> paramas = new HashMap<>();
        // The address id travels in the URL path, and the parameter map is left empty.
        HttpRequest.getInstance().postRequest("address/del/" + addressID, paramas, new HttpRequest.ResponseListener()
        {
            @Override
            public void onSuccess(Object object)
            {
            }

            @Override
            public void onError(int errorCode, String msg)
            {
                if (isFinishing() || isPause()) return;
                hideProgressDialog();
                ToastUtils.showToast(mContext, R.string.error_tips);
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers)
            {
                if (isFinishing()) return;
                hideProgressDialog();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String retState = jsonObject.optString("retState");
                    String retMsg = jsonObject.optString("retMsg");
                    String retCode = jsonObject.optString("retCode");
                    // The delete response is judged by retState and retCode only; apiResult is not
                    // read here.
                    if (retState.equals("SUCCESS") && retCode.equals("0000"))
                    {
                        ToastUtils.showToast(mContext, "删除地址成功");
                        if (fromSelectAddressActivity)
                        {
                            // Records the deleted id under the "deleteAddress" key, but only when
                            // the flow came from the select-address screen.
                            SharedPrefUtils.saveInt(mContext, "deleteAddress", addressID);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        // Returns the original list position so the caller can tell which entry
                        // was removed.
                        setResult(CitizenConstant.Edit_Address_Result_Delete, intent);
                        finish();
                    } else if (retCode.equals("9999"))
                    {
                        ToastUtils.showToast(mContext, retMsg);
                        startActivity(new Intent(mContext, CitizenLoginActivity.class));
                        finish();
                    } else
                    {
                        ToastUtils.showToast(mContext, retMsg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the switch. The background is swapped between the on and off drawables, and the 29dp
     * square knob is pinned to the right edge when on or the left edge when off. It is centred
     * vertically with 1dp side margins. initView and the row listener both call it.
     */
    public void changeDefaultAddress(boolean isDefaultAddress)
    {
        // dp values are turned into pixels for the device density. On a 2x screen, for example,
        // these give 2px and 58px.
        int margins = ConvertUtil.dip2px(this, 1);
        int params = ConvertUtil.dip2px(this, 29);
        if (isDefaultAddress)
        {
            rlDefaultAddress.setBackgroundResource(R.drawable.switch_btn_on);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params, params);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.setMargins(margins, 0, margins, 0);
            setDefaultAddress.setLayoutParams(params1);
        } else
        {
            rlDefaultAddress.setBackgroundResource(R.drawable.switch_btn_off);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params, params);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.setMargins(margins, 0, margins, 0);
            setDefaultAddress.setLayoutParams(params1);
        }
    }
}
