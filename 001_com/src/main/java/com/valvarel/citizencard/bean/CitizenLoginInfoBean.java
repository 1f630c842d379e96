package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of user/detail: the logged-in citizen. */
public class CitizenLoginInfoBean extends BaseBean {
    private CitizenLoginInfoData apiResult;

    public CitizenLoginInfoData getApiResult() {
        return apiResult;
    }

    public void setApiResult(CitizenLoginInfoData apiResult) {
        this.apiResult = apiResult;
    }

    public static class CitizenLoginInfoData implements Serializable {
        private String amid;
        private String mobile;
        private String nickName;
        private String headImg;
        private String points;
        private String fund;

        public String getAmid() {
            return amid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPoints() {
            return points;
        }

        public String getFund() {
            return fund;
        }
    }
}
