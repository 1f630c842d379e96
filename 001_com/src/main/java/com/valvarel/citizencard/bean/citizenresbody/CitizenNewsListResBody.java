/*
 * Response body for a news list, where apiResult holds one CitizenNewsBean per item with its
 * newsId, title, image name and integer collNum.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenNewsListResBody extends BaseBean implements Serializable{

    /**
     * newsId : 1
     * title : 北京热点新闻
     * img : img1
     * collNum : 4
     */

    public ArrayList<CitizenNewsBean> apiResult;

    public static class CitizenNewsBean {
        public int newsId;
        public String title;
        public String img;
        public int collNum;
    }
}
