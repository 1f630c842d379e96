package com.valvarel.teltetra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Names of the JMSDK part's uploads in OSS: the bucket, and a new object key per file
 * ("jmsdk/yyyyMMdd/<random>.<the file's extension>").
 */
public class ObjectKeyNameUtils {

    private static final String BUCKET = "jmsdk";

    public static String getBucketName() {
        return BUCKET;
    }

    public static String getObjectKey(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
        return "jmsdk/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
