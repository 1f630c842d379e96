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
        // For an endpoint given as an IP address the client leaves the bucket out of the request
        // path and sends this as the Host header: the bucket's host name, "bucket.endpoint".
        conf.setIpWithHeader(ObjectKeyNameUtils.getBucketName() + "."
                + android.net.Uri.parse(String.valueOf(init.getEndPoint())).getEncodedAuthority());
        return new OSSClient(context.getApplicationContext(), init.getEndPoint(), credentials, conf);
    }

    /** Where the uploads are read from: the bucket under the init answer's endpoint ("endpoint/bucket"). */
    public static String getFileHost(Context context) {
        return JMSDKUserManager.getInitInfo(context).getEndPoint() + "/" + ObjectKeyNameUtils.getBucketName();
    }
}
