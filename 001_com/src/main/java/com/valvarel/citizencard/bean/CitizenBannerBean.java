package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of banner/list: image and link of each banner. */
public class CitizenBannerBean extends BaseBean {
    private List<CitizenBannerData> apiResult;

    public List<CitizenBannerData> getApiResult() {
        return apiResult;
    }

    public static class CitizenBannerData implements Serializable {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
