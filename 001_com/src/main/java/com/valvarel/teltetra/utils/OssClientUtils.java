package com.valvarel.teltetra.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.valvarel.teltetra.bean.InitInfoBean;

/**
 * The OSS client for the JMSDK part's uploads, with the endpoint and keys of the init answer
 * (v1/init).
 */
public class OssClientUtils {

    private final Context context;

    public OssClientUtils(Context context) {
        this.context = context;
    }

    public OSS getOssClient() {
        InitInfoBean init = JMSDKUserManager.getInitInfo(context);
        String accessKey = TextUtils.isEmpty(init.getAccessKey()) ? "" : init.getAccessKey();
        String secretKey = TextUtils.isEmpty(init.getSecretKey()) ? "" : init.getSecretKey();
        OSSCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(0);
        // For an endpoint given as an IP address the client sends this as the Host header.
        conf.setIpWithHeader(android.net.Uri.parse(String.valueOf(init.getEndPoint())).getEncodedAuthority());
        return new OSSClient(context.getApplicationContext(), init.getEndPoint(), credentials, conf);
    }
}
