package com.valvarel.citizencard.bean.buscard;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.util.List;

/** Lines that take the e-card whose code matches a search (ecard/page/line). */
public class BusLineSearchBean extends BaseBean {
    List<ApiResultBean> apiResult;

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean {
        String id;
        String lineCode;
        String lineName;

        public String getId() {
            return id;
        }

        public String getLineCode() {
            return lineCode;
        }

        public String getLineName() {
            return lineName;
        }
    }
}
