/*
 * Binds the lines at a nearby station into rows showing the line name, the next station, the
 * vehicle's distance and a favourite star. A tap on the ll_coll area calls collStation or
 * collCancel, chosen by the item's collFlag. These post to bus/coll or bus/coll/cancel through the
 * HttpRequest singleton. On retCode 0000 they update the item at the captured position in the
 * constructor's list and call notifyDataSetChanged, so setData redraws the star. Unlike the
 * station info rows, no broadcast is sent and errors show no toast.
 */
package com.valvarel.citizencard.adapter.bus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.adapter.BaseListAdapter;
import com.valvarel.citizencard.bean.bus.NearbyStationLineInfo;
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

public class NearbyStationLinesAdapter extends BaseListAdapter<NearbyStationLineInfo> {

    /**
     * These references are kept so the network callbacks can toast messages and change the row
     * they came from by index.
     */
    Context context;
    List<NearbyStationLineInfo> data;

    public NearbyStationLinesAdapter(Context context, List<NearbyStationLineInfo> data, int layoutRes) {
        super(context, data, layoutRes);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void setData(final int pos, View convertView, final NearbyStationLineInfo itemData) {

        ImageView collStar;
        TextView lineName,nextStation,distance;

        lineName=convertView.findViewById(R.id.tv_line_name);
        nextStation=convertView.findViewById(R.id.tv_next_station);
        distance=convertView.findViewById(R.id.tv_distance);
        collStar=convertView.findViewById(R.id.iv_coll_star);
        LinearLayout llColl=convertView.findViewById(R.id.ll_coll);

        lineName.setText(itemData.getLineName());

        // getDistance holds the status text. 等待车辆始发 becomes 等待发车, "0" becomes 站内, and a count such
        // as "2" becomes "2站".
        String status=itemData.getDistance();
        if(status.equals("等待车辆始发")){
            distance.setText("等待发车");
        }else if(status.equals("0")){
            status="站内";
            distance.setText(status);
        }else{
            status=status+"站";
            distance.setText(status);
        }

        // An empty next-station name shows "无". equals is called on the name, so it must not be
        // null.
        if(itemData.getNextStationName().equals("")){
            nextStation.setText("无");
        }else {
            nextStation.setText(itemData.getNextStationName());
        }

        if(itemData.isCollFlag()){
            collStar.setImageResource(R.drawable.bus_save_click);
        }else {
            collStar.setImageResource(R.drawable.bus_save_star_unclick);
        }
        // The whole ll_coll area takes the tap, and the action is chosen by collFlag at that
        // moment. A favourite is removed by its collId, and anything else is added by its line and
        // station ids.
        llColl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // Only retCode 0000 marks the row, stores the collId from apiResult and
                    // redraws it. Other codes only toast retMsg, and a body that fails to parse is
                    // just printed.
                    if(obj.getString("retCode").equals("0000")){
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                        data.get(pos).setCollFlag(true);
                        String id=obj.getJSONObject("apiResult").getString("collId");
                        LogUtil.e("zsw","收藏id="+id);
                        data.get(pos).setCollId(id);
                        notifyDataSetChanged();
                    }else {
                        CtToastUtils.showToast(context,obj.getString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // A network error leaves the row as it was and shows nothing to the user.
            @Override
            public void onError(int code, String error) {
                error.toString();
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
                        // tap adds the favourite again.
                        data.get(pos).setCollFlag(false);
                        data.get(pos).setCollId("0");
                        notifyDataSetChanged();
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
            }

            @Override
            public void onResponse(String s, String s1, Headers headers) {

            }
        });
    }

}
