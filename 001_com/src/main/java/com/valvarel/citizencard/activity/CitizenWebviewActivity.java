package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvarel.citizencard.R;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

/**
 * Shows one news item or notice (extra "id") as the citizen card server renders it
 * (citicard/notice/page?id=).
 */
public class CitizenWebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_webview_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("资讯详情");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.citizen_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl(getIntent().getIntExtra("id", 0)));
    }

    public static String pageUrl(int id) {
        return JMSDKAPIConfigure.baseUrl + "citicard/notice/page?id=" + id;
    }
}
