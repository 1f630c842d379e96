/*
 * Plain data holder for a response made of an integer code and a list of ApiBean entries, each
 * with a url and an isPager flag; init adds one fixed entry to the public map.
 */
package com.valvarel.citizencard.http;

import java.util.HashMap;
import java.util.List;

public class ApiArrayBean {
    public HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
    int code;
    List<ApiBean> data;

    public void  init(){
        hashMap.put("url1",1);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ApiBean> getData() {
        return data;
    }

    public void setData(List<ApiBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so code that creates an ApiBean needs an enclosing ApiArrayBean
     * instance.
     */
    public class ApiBean {
        String url;

        int isPager;

        public int getIsPager() {
            return isPager;
        }

        public void setIsPager(int isPager) {
            this.isPager = isPager;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
