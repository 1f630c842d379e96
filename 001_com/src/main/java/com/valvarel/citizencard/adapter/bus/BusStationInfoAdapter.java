/*
 * Binds the bus lines for one station into list rows, each with a star that adds or removes that
 * line-station pair as a favourite on the server. setData fills a row and sets a click listener.
 * The listener calls collStation or collCancel, chosen by the item's collFlag. Both post through
 * the HttpRequest singleton. On retCode 0000 they update the item at the captured position in the
 * constructor's list, call notifyDataSetChanged so setData redraws the star, and send a
 * com.citizen.coll broadcast.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.LineInfoByStationBean;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交 附近站点具体信息
 */

public class BusStationInfoAdapter extends BaseListAdapter<LineInfoByStationBean> {

    /**
     * These are the context and list also handed to the base adapter. They are kept so the network
     * callbacks can show toasts, send the broadcast and change rows by index.
     */
    Context context;
    List<LineInfoByStationBean> data;

    public BusStationInfoAdapter(Context context, List<LineInfoByStationBean> data, int layoutRes) {
        super(context, data, layoutRes);
        this.context = context;
        this.data = data;
    }

    /**
     * pos and itemData are final so the click listener, which is set again on every bind, works on
     * the item for this row.
     */
    @Override
    protected void setData(final int pos, View convertView, final LineInfoByStationBean itemData) {

        ImageView saveImage;
        TextView line,nextStation,name;

        saveImage=(ImageView)convertView.findViewById(R.id.stationInfoButton);
        line=(TextView)convertView.findViewById(R.id.stationInfoLine);
        nextStation=(TextView)convertView.findViewById(R.id.stationInfoNext);
        name=(TextView)convertView.findViewById(R.id.stationInfoName);

        line.setText(itemData.getLineName());
        // An empty next-station name shows "无". The name is compared with equals, so it must not
        // be null.
        if(itemData.getNextStationName().equals("")){
            name.setText("无");
        }else {
            name.setText(itemData.getNextStationName());
        }

        // The star image follows collFlag. After a callback flips the flag, notifyDataSetChanged
        // runs this again and redraws the star.
        if(itemData.isCollFlag()){
            LogUtil.e("zsw",itemData.getNextStationName()+"=isCollFlag");
            saveImage.setImageResource(R.drawable.bus_save_click);
        }else {
            LogUtil.e("zsw",itemData.getNextStationName()+"=unCollFlag");
            saveImage.setImageResource(R.drawable.bus_save_star_unclick);
        }

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the flag at click time. A favourite is removed by its
                // collId, and anything else is added by its line and station ids.
                if(itemData.isCollFlag()){
                    collCancel(itemData.getCollId(),pos);
                }else {
                    collStation(itemData.getLineId(),itemData.getStationId(),pos);
                }
            }
        });
    }

    /**
     * 收藏公交站
     */
    private void collStation(String lineId,String stationId,final int pos){
        // This is the request body for adding a favourite. upDown is always sent as 0.
        HashMap<String, Object> requestPara = new HashMap<>();
        requestPara.put("lineId",lineId);
        requestPara.put("stationId",stationId);
        requestPara.put("upDown",0);

        HttpRequest.getInstance().post("bus/coll", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object jsonObject) {
                LogUtil.e("zsw","收藏信息："+jsonObject.toString());
                try {
                    JSONObject obj=new JSONObject(jsonObject.toString());
                    // Only retCode 0000 changes state: the row is marked, given the collId from
                    // apiResult, and redrawn. Any other code only toasts retMsg, and a body that
                    // fails to parse is just printed.
                    if(obj.getString("retCode").equals("0000")){
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                        data.get(pos).setCollFlag(true);
                        String id=obj.getJSONObject("apiResult").getString("collId");
                        LogUtil.e("zsw","收藏id="+id);
                        data.get(pos).setCollId(id);
                        notifyDataSetChanged();

                        // After a successful change, a broadcast with action com.citizen.coll goes
                        // out to any receiver registered for it.
                        Intent intent=new Intent();
                        intent.setAction("com.citizen.coll");
                        context.sendBroadcast(intent);
                    }else {
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(int code, String error) {
                error.toString();
                // A transport failure leaves the row unchanged and shows the error_tips string.
                CtToastUtils.showToast(context,context.getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String s, String s1, Headers headers) {

            }
        });
    }

    /**
     * 取消收藏公交
     */
    private void collCancel(final String id,final int pos){
        LogUtil.e("zsw","取消收藏id="+id);
        HashMap<String, Object> requestPara = new HashMap<>();
        // Cancelling sends only the favourite id, taken from the row's collId.
        requestPara.put("id",id);

        HttpRequest.getInstance().post("bus/coll/cancel", requestPara, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object jsonObject) {
                LogUtil.e("zsw","取消收藏信息："+jsonObject.toString());
                try {
                    JSONObject obj=new JSONObject(jsonObject.toString());
                    if(obj.getString("retCode").equals("0000")){
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                        // On success the flag is cleared and collId is reset to "0", so the next
                        // tap goes to collStation again.
                        data.get(pos).setCollFlag(false);
                        data.get(pos).setCollId("0");
                        notifyDataSetChanged();

                        Intent intent=new Intent();
                        intent.setAction("com.citizen.coll");
                        context.sendBroadcast(intent);
                    }else {
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int code, String error) {
                error.toString();
                CtToastUtils.showToast(context,context.getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String s, String s1, Headers headers) {

            }
        });
    }

}
