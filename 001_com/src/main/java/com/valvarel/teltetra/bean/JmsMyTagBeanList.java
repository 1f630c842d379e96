/*
 * Holds a list of MyTagBean entries, each with a labelId string, a labelName and an int labelType,
 * beside a retState string. This envelope has no retCode or retMsg.
 */
package com.valvarel.teltetra.bean;

import java.util.List;

public class JmsMyTagBeanList {
    private List<MyTagBean> apiResult;
    private String retState;

    /**
     * An inner (non-static) class, so each instance must be created through an enclosing
     * JmsMyTagBeanList, written as outer.new MyTagBean(). Each entry keeps a hidden reference to
     * that outer object.
     */
    public class MyTagBean { //标签
        private String labelId;
        private String labelName;
        private int labelType;

        public String getLabelId() {
            return labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public int getLabelType() {
            return labelType;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }
    }

    //    获取我的标签
    public List<MyTagBean> getApiResult() {
        return apiResult;
    }

    public String getRetState() {
        return retState;
    }

    public void setApiResult(List<MyTagBean> apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }
}
