/*
 * Response body listing news categories, where apiResult holds one CitizenNewsCategoryBean per
 * category, pairing an integer cateId with a name.
 */
package com.valvarel.citizencard.bean.citizenresbody;

import com.valvarel.citizencard.bean.bus.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CitizenNewsCategoryResBody extends BaseBean implements Serializable {

    /**
     * cateId : 1
     * name : 全部
     */

    public ArrayList<CitizenNewsCategoryBean> apiResult;

    public static class CitizenNewsCategoryBean {
        public int cateId;
        public String name;
    }
}
