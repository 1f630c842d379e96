/*
 * Response body listing collected news items. apiResult holds one CitizenNewsCollectionBean each,
 * giving its collId, title, time string, image name and integer newsId.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenNewsCollectionResBody extends BaseBean implements Serializable {

    /**
     * collId : 1
     * title : 全新高端智能！
     * time : 2017-01-16 11:55:27
     * img : collimg1
     * newsId :
     */

    public ArrayList<CitizenNewsCollectionBean> apiResult;

    public static class CitizenNewsCollectionBean {
        public int collId;
        public String title;
        public String time;
        public String img;
        public int newsId;
    }
}
