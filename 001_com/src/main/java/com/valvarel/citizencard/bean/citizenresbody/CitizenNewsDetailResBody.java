/*
 * Response body for one news article. apiResult holds its newsId, title, time and content, plus
 * collFlag and collId for its collection state.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;

public class CitizenNewsDetailResBody extends BaseBean implements Serializable {

    /**
     * newsId : 1
     * time : 2017-01-01 15:16:00
     * content : 北京热点内容
     * collId : 1
     * title : 资讯
     * collFlag : true
     */

    public CitizenNewsDetailBean apiResult;

    public static class CitizenNewsDetailBean {
        public int newsId;
        public String time;
        public String content;
        public int collId;
        public String title;
        public boolean collFlag;
    }
}
