package com.valvarel.citizencard.bean;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Reply of innotice/info: notices grouped by type ("notice", "inform"). */
public class CitizenNoticeBean extends BaseBean {
    private List<CitizenNoticeBeanData> apiResult;

    public List<CitizenNoticeBeanData> getApiResult() {
        return apiResult;
    }

    public static class CitizenNoticeBeanData implements Serializable {
        private String type;
        private List<CitizenNoticeBeanInform> list;

        public String getType() {
            return type;
        }

        public List<CitizenNoticeBeanInform> getList() {
            return list;
        }

        public static class CitizenNoticeBeanInform implements Serializable {
            private String id;
            private String title;
            private String updateTime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdateTime() {
                return updateTime;
            }
        }
    }
}
