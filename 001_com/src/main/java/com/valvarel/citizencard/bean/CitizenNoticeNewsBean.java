package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of citicard/notice/default and citicard/notice/more: a page of news. */
public class CitizenNoticeNewsBean extends BaseBean {
    private NewsData apiResult;

    public NewsData getApiResult() {
        return apiResult;
    }

    public static class NewsData implements Serializable {
        private List<CitizenNoticeNewsBeanData> data;

        public List<CitizenNoticeNewsBeanData> getData() {
            return data;
        }

        public static class CitizenNoticeNewsBeanData implements Serializable {
            private int id;
            private String title;
            private String introduction;
            private String addTime;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
