package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of api/version/2: the newest version of the app. */
public class CitizenApiVersionBean extends BaseBean {
    private ApiResult apiResult;

    public ApiResult getApiResult() {
        return apiResult;
    }

    public static class ApiResult implements Serializable {
        private String version;
        private String updDesc;
        private String downloadUrl;

        public String getVersion() {
            return version;
        }

        public String getUpdDesc() {
            return updDesc;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
