package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of today's discounted goods (goods/preferential): retState, retCode and the goods in
 * apiResult. Prices arrive as strings.
 */
public class CitizenGoodsTodayBean implements Serializable {
    private String retState;
    private String retCode;
    private String retMsg;
    private List<ApiResultBean> apiResult;

    public String getRetState() {
        return retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public List<ApiResultBean> getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean implements Serializable {
        /** The entry's id in the list, the paging cursor ("currentId"). */
        private int id;
        /** The goods' id, asked for at goods/preferential/{goodsId}. */
        private int goodsId;
        private String title;
        private String img;
        private String newPrice;
        private String originalPrice;
        private int leftNum;

        public int getId() {
            return id;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getNewPrice() {
            return newPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public int getLeftNum() {
            return leftNum;
        }
    }
}
