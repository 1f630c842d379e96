package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of customservice/queryall: every service, with select 1 for those on the home screen. */
public class CitizenCustomService extends BaseBean {
    private List<CitizenCustomServiceData> apiResult;

    public List<CitizenCustomServiceData> getApiResult() {
        return apiResult;
    }

    public static class CitizenCustomServiceData implements Serializable {
        private String id;
        private String name;
        private String imgUrl;
        private int select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }
}
