/*
 * Response body for news search results. apiResult holds one CitizenNewsSearchBean per hit, with
 * the same four fields as the news list item.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenNewsSearchResBody extends BaseBean implements Serializable{

    /**
     * newsId : 1
     * title : 全新高端智能！
     * img : search1
     * collNum : 4
     */

    public ArrayList<CitizenNewsSearchBean> apiResult;

    public static class CitizenNewsSearchBean {
        public int newsId;
        public String title;
        public String img;
        public int collNum;
    }
}
