package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of module/queryall and customservice/query/default: the service tiles. */
public class CitizenModuleBean extends BaseBean {
    private List<CitizenModuleBeanData> apiResult;

    public List<CitizenModuleBeanData> getApiResult() {
        return apiResult;
    }

    public static class CitizenModuleBeanData implements Serializable {
        private String id;
        private String name;
        private String imgUrl;
        private String link;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
