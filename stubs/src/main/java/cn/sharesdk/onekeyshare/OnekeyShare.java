package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ShareSDK's one-key share panel (the share service can't be had here): show()
 * records what was to be shared (title, titleUrl, text, url, comment, site, siteUrl) and reports
 * it as not shared with ShareSDK's "分享失败" message; nothing leaves the phone.
 */
public class OnekeyShare {

    private static final List<Map<String, String>> RECORDS = new ArrayList<>();

    private final Map<String, String> fields = new LinkedHashMap<>();
    private boolean sso = true;

    /** What show() was given so far, oldest first. */
    public static synchronized List<Map<String, String>> records() {
        return new ArrayList<>(RECORDS);
    }

    public void disableSSOWhenAuthorize() {
        sso = false;
    }

    public void setTitle(String title) {
        fields.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        fields.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        fields.put("text", text);
    }

    public void setUrl(String url) {
        fields.put("url", url);
    }

    public void setComment(String comment) {
        fields.put("comment", comment);
    }

    public void setSite(String site) {
        fields.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        fields.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        synchronized (OnekeyShare.class) {
            RECORDS.add(new LinkedHashMap<>(fields));
        }
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }
}
