/*
 * Holds a reply that carries a list of goods entries in apiResult and the status strings retState,
 * retCode and retMsg. Nothing here checks those strings. In CitizenGoodsTodayActivity a similar
 * reply is parsed only when retState is "success" ignoring case and retCode is "0000". Each entry
 * in apiResult is a GuessmeLikeEntity with prices, stock, a sold count and several int flags, all
 * set and read through plain accessors that store and return values unchanged.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import java.util.List;

public class ApiGoodsGuessmeLike {
    /**
     * Stays null until set, so callers that iterate it need to handle both null and an empty list.
     */
    private List<GuessmeLikeEntity> apiResult;
    private String retState;
    private String retCode;
    private String retMsg;

    public void setApiResult(List<GuessmeLikeEntity> apiResult) {
        this.apiResult = apiResult;
    }

    public void setRetState(String retState) {
        this.retState = retState;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<GuessmeLikeEntity> getApiResult() {
        return apiResult;
    }

    public String getRetState() {
        return retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing instance, as in
     * outer.new GuessmeLikeEntity().
     */
    public class GuessmeLikeEntity {
        private String[] brandCodeList;
        private int overDate;
        private int sold;
        /**
         * Both prices are doubles, so a price such as 19.9 is held as the nearest binary value and
         * sums can show extra digits unless they are rounded.
         */
        private double originalPrice;
        private String content;
        private int goodsType;
        private String imgUrl;
        private int vipLvl;
        private double concessionalPrice;
        private String name;
        private int id;
        private int shopId;
        private int stock;
        private int selfFlag;
        private int vipFlag;

        /**
         * Returns the stored array itself, so a caller that changes an element changes this
         * entity.
         */
        public String[] getBrandCodeList() {
            return brandCodeList;
        }

        public void setBrandCodeList(String[] brandCodeList) {
            this.brandCodeList = brandCodeList;
        }

        public void setOverDate(int overDate) {
            this.overDate = overDate;
        }

        public void setSold(int sold) {
            this.sold = sold;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setVipLvl(int vipLvl) {
            this.vipLvl = vipLvl;
        }

        public void setConcessionalPrice(double concessionalPrice) {
            this.concessionalPrice = concessionalPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setSelfFlag(int selfFlag) {
            this.selfFlag = selfFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public int getOverDate() {
            return overDate;
        }

        public int getSold() {
            return sold;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public String getContent() {
            return content;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getVipLvl() {
            return vipLvl;
        }

        public double getConcessionalPrice() {
            return concessionalPrice;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public int getShopId() {
            return shopId;
        }

        public int getStock() {
            return stock;
        }

        public int getSelfFlag() {
            return selfFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }
    }
}
