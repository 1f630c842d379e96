/*
 * Lists the user's bound cards and lets each card's note be edited inline and saved to the server.
 * The field idIndex holds the id of the card being edited. Tapping a card's note area stores its
 * id and refreshes, and getView then swaps that row from its read-only note to an edit box with a
 * save button. Saving posts the text through httpCardDescUpdate. On a successful reply the note is
 * copied into the bean at positionIndex and idIndex goes back to 0, which returns every row to
 * read-only mode.
 */
package com.valvarel.citizencard.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenBindListBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.ImageConfig;
import com.valvarel.teltetra.utils.ToastUtil;
import com.valvarel.primarylibrary.view.ProgressDialogCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Headers;

import org.json.JSONObject;

public class CitizenBindingListAdapter extends BaseAdapter {
    private ArrayList<CitizenBindListBean> mBindingCardList;
    private Context mContext;
    /**
     * Created by showProgressDialog on first use and reused for later requests.
     */
    ProgressDialogCommon progress;
    /**
     * Id of the card whose note is being edited; 0 at construction and after a successful save.
     */
    private int idIndex = 0;
    /**
     * Row position captured when save is tapped, read later in the network callback to update that
     * bean.
     */
    private int positionIndex;

    public CitizenBindingListAdapter(ArrayList<CitizenBindListBean> mDataList, Context mContext) {
        this.mBindingCardList = mDataList;
        this.mContext = mContext;
    }

    InterfaceExample interfaceExample;

    /**
     * Receives the note EditText when editing starts; it must be set before a note area is tapped,
     * because the click handler calls it directly.
     */
    public interface InterfaceExample {
        public void sendMessage(EditText ed);
    }

    public void setInterfaceExample(InterfaceExample interfaceExample) {
        this.interfaceExample = interfaceExample;
    }

    @Override
    public int getCount() {
        return mBindingCardList != null ? mBindingCardList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CitizenBindListBean cellBean = mBindingCardList.get(position);
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_citizen_bind_list, null);
            vh.mCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
            vh.mCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
            vh.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon_binding);
            vh.et_card_citi_beiju = (EditText) convertView.findViewById(R.id.et_card_citi_beiju);
            vh.txt_card_citi_sava = (TextView) convertView.findViewById(R.id.txt_card_citi_sava);
            vh.rela_add_biaozhu = (RelativeLayout) convertView.findViewById(R.id.rela_add_biaozhu);
            vh.rela_show_beiju = (RelativeLayout) convertView.findViewById(R.id.rela_show_beiju);
            vh.txt_add_beiju_content = (TextView) convertView.findViewById(R.id.txt_add_beiju_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.txt_add_beiju_content.setHint("默认卡片备注");

        vh.mCardName.setText(cellBean.cardName);
        vh.mCardNo.setText(cellBean.cardNo);
        Glide.with(mContext)
                .load(cellBean.img + ImageConfig.module)
                .placeholder(R.drawable.citizen_shape_defalute_gray)
                .error(R.drawable.citizen_shape_defalute_gray).into(vh.mIcon);

        // Shows the stored note; the hint set above appears only when this text is empty.
        vh.txt_add_beiju_content.setText("" + cellBean.cardDesc);

        // Enters edit mode: the edit box is prefilled with the current note, and the refresh makes
        // getView show the edit layout for this card's id.
        vh.rela_show_beiju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                idIndex = cellBean.id;
                vh.et_card_citi_beiju.setText(cellBean.cardDesc);
                notifyDataSetChanged();
                vh.et_card_citi_beiju.setFocusable(true);
                interfaceExample.sendMessage(vh.et_card_citi_beiju);

            }
        });

        vh.txt_card_citi_sava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardDescStr = vh.et_card_citi_beiju.getText() + "";
                // Stored for the callback, since the success handler has no other way to know
                // which bean to update.
                positionIndex = position;
                httpCardDescUpdate(cardDescStr, cellBean.id + "", vh);

            }
        });
        vh.et_card_citi_beiju.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Strips disallowed characters as the user types. setText re-enters this watcher,
                // but the second pass finds nothing to remove, so it stops there. The cursor is
                // moved to the end because setText resets it.
                String editable = vh.et_card_citi_beiju.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    vh.et_card_citi_beiju.setText(str);
                    //设置新的光标所在位置
                    vh.et_card_citi_beiju.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the row whose id equals idIndex shows the edit layout and takes focus; all other
        // rows show the read-only note.
        if (cellBean.id == idIndex) {
            vh.rela_show_beiju.setVisibility(View.GONE);
            vh.rela_add_biaozhu.setVisibility(View.VISIBLE);
            vh.et_card_citi_beiju.setFocusable(true);
            vh.et_card_citi_beiju.setFocusableInTouchMode(true);
            vh.et_card_citi_beiju.requestFocus();
            vh.et_card_citi_beiju.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.dispatchWindowFocusChanged(hasFocus);
                }
            });
        } else {
            vh.rela_show_beiju.setVisibility(View.VISIBLE);
            vh.rela_add_biaozhu.setVisibility(View.GONE);
        }

        return convertView;
    }


    public static String stringFilter(String str) throws PatternSyntaxException {
        // Keeps ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5 and deletes
        // everything else, spaces and punctuation included, then trims; e.g. "ab c!1" becomes
        // "abc1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * 修改卡片标注的接口
     *
     * @param cardDesc    卡片描述
     * @param cardId
     * @param finalViewHolder
     */
    private void httpCardDescUpdate(String cardDesc, String cardId, ViewHolder finalViewHolder) {


        // Both values are sent as strings under the keys cardDesc and cardId.
        HashMap<String, Object> params = new HashMap();
        params.put("cardDesc", cardDesc + "");
        params.put("cardId", cardId + "");

        showProgressDialog("正在加载", false);

        HttpRequest.getInstance().post("card/desc/update", params, new HttpRequest.ResponseListener() {

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }

            @Override
            public void onSuccess(Object response) {
                try {


                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Success requires retState to equal success, ignoring case, and retCode to be
                    // 0000; retMsg is shown as a toast either way.
                    if (jsonObject.get("retState").toString().toLowerCase().equals("success") && jsonObject.get("retCode").toString().equals("0000")) {

                        ToastUtil.showToast(mContext, jsonObject.get("retMsg").toString(), 0);
                        // Copies the edited text to the visible label and into the bean, so later
                        // binds show the saved note.
                        finalViewHolder.txt_add_beiju_content.setText("" + finalViewHolder.et_card_citi_beiju.getText());

                        mBindingCardList.get(positionIndex).cardDesc = finalViewHolder.et_card_citi_beiju.getText() + "";
                        // Resetting to 0 takes every row out of edit mode on the refresh below.
                        idIndex = 0;
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(mContext, jsonObject.get("retMsg").toString(), 0);
                    }

                    hideProgressDialog();
                } catch (Exception e) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On a network error the dialog closes with no message, and the row stays in edit
                // mode.
                hideProgressDialog();
            }
        });
    }


    /**
     * An empty message is replaced by the default loading text. The cancel flags from
     * dismissInable are applied only when the dialog is first created, and after every show the
     * dialog is made cancelable again. Any exception while creating or showing the dialog is
     * ignored.
     */
    public void showProgressDialog(String msg, boolean dismissInable) {
        if (TextUtils.isEmpty(msg)) {
            msg = "正在加载";
        }
        try {
            if (progress == null) {
                progress = new ProgressDialogCommon(mContext);
                progress.setCancelable(dismissInable);
                progress.setCanceledOnTouchOutside(dismissInable);
                progress.setShimmerText(msg);
            } else {
                progress.setShimmerText(msg);
            }
            progress.showProgressDialog();
            progress.setCancelable(true);
        } catch (Exception e) {
        }
    }


    public void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so extra calls do nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismissDialog();
        }
    }

    class ViewHolder {
        TextView mCardName, mCardNo, txt_card_citi_sava, txt_add_beiju_content;
        ImageView mIcon;
        EditText et_card_citi_beiju;
        RelativeLayout rela_add_biaozhu, rela_show_beiju;
    }
}
