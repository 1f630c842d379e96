/*
 * Wraps a nested JMSDKIndexData holding a user name and image string; the outer class has no
 * fields, so the data lives only in the nested type.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class JMSDKIndexBean implements Serializable {

    /**
     * Static, so it is created as new JMSDKIndexBean.JMSDKIndexData() without an outer instance.
     */
    public static class JMSDKIndexData implements Serializable{
        private String indexBeanUserName;
        private String indexBeanUserImg;

        public String getIndexBeanUserImg() {
            return indexBeanUserImg;
        }

        public String getIndexBeanUserName() {
            return indexBeanUserName;
        }

        public void setIndexBeanUserImg(String indexBeanUserImg) {
            this.indexBeanUserImg = indexBeanUserImg;
        }

        public void setIndexBeanUserName(String indexBeanUserName) {
            this.indexBeanUserName = indexBeanUserName;
        }
    }

}
