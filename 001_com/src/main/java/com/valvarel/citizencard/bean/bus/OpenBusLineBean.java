package com.valvarel.citizencard.bean.bus;

import java.util.List;

/** The stations of a line that takes the e-card, in order (ecard/station). */
public class OpenBusLineBean extends BaseBean {
    List<ApiResultBean> apiResult;

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean {
        String name;
        int order;

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }
    }
}
