/*
 * Utility with a lazily created shared instance, a connectivity check and a single static Toast
 * reused for every message.
 */
package com.valvarel.citizencard.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.Set;

public class ToolUtils {

    private static Toast toast;

    /**
     * Builds the instance on first call and returns that same one afterwards.
     */
    public static ToolUtils getInstance(){
        if (toolUtils == null){
            toolUtils = new ToolUtils();
        }
        return toolUtils;
    }

    private static ToolUtils toolUtils;

//判定当前网络类型

    /**
     * @return 0 未连接 1 数据流量 2 无线
     */
    public int getNetworkType(Context c) {

        int netType = 0;
        // Both NetworkInfo lookups are checked for null; on devices with no
        // mobile radio getNetworkInfo can return null.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo != null && networkInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
            // Wi-Fi is tested first, so with both networks connected the result is 2, not 1.
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                netType = 2;
            } else if (networkInfo != null && networkInfo.isConnected()) {
                netType = 1;
            }
        } else {
            netType = 0;
        }
        return netType;
    }

    /**
     * Reads host, path and query parameter names into locals only; nothing is stored or returned.
     */
    public void getInit(Uri uri) {

        String host = uri.getHost();

        String path = uri.getPath();

        Set<String> args = uri.getQueryParameterNames();
    }

    public void showToast(Context todosomething,CharSequence charSequence) {
        // The Toast is built once with the first caller's context; later calls only replace its
        // text and show it again.
        if (toast == null) {
            toast = Toast.makeText(todosomething,charSequence,Toast.LENGTH_SHORT);
        }
        toast.setText(charSequence);

        toast.show();

    }
}
