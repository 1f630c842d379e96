package com.valvarel.citizencard.bean;

import java.util.List;

/**
 * site/list: a page of service outlets or merchants, each with its place and its distance
 * (length, km) from the position sent.
 */
public class CitizenBusinessDetailsList {

    private String retState;
    private String retCode;
    private List<ApiResultBean> apiResult;

    public String getRetCode() {
        return retCode;
    }

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean {
        private int siteId;
        private String name;
        private String typeName;
        private String address;
        private String img;
        private String latitude;
        private String longitude;
        private String length;

        public int getSiteId() {
            return siteId;
        }

        public String getName() {
            return name;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getAddress() {
            return address;
        }

        public String getImg() {
            return img;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLength() {
            return length;
        }
    }
}
