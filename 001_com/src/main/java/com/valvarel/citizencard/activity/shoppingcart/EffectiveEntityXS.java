/*
 * Holds one cart line as plain fields: several int ids, a cart status, quantity and limit, two
 * prices, stock, shop and text details, and a set of int flags. Only the default constructor
 * exists, so every field stays 0, 0.0 or null until a setter runs. Each field has a getter and a
 * setter that store and return it unchanged. There are no checks on ranges or on how productNum,
 * limitNum and stock relate.
 */
package com.valvarel.citizencard.activity.shoppingcart;

public class EffectiveEntityXS {
    private int limitNum;
    private int sinceFlag;
    /**
     * amount and originalPrice are doubles, so a value like 0.1 is held as the nearest binary
     * fraction and a sum of many lines can drift slightly unless it is rounded.
     */
    private double amount;
    private double originalPrice;
    private int productId;
    private int goodsId;
    private String shopName;
    private String specification;
    /**
     * productNum, limitNum and stock are independent ints here, so any limit on the quantity has
     * to be enforced by the code that sets them.
     */
    private int productNum;
    private int goodsType;
    private int vipLvl;
    private int cartInfoId;
    private int cartGoodStatus;
    private int expressFlag;
    private String goodsImage;
    private int shopId;
    private int stock;
    private String goodsName;
    private String goodsDescription;
    private int selfFlag;
    private int vipFlag;
    /**
     * Left null when unset; getBrandCodeList hands back this same array, not a copy, so element
     * changes made through it show here.
     */
    private String[] brandCodeList;

    public String[] getBrandCodeList() {
        return brandCodeList;
    }

    public void setBrandCodeList(String[] brandCodeList) {
        this.brandCodeList = brandCodeList;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setSinceFlag(int sinceFlag) {
        this.sinceFlag = sinceFlag;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setVipLvl(int vipLvl) {
        this.vipLvl = vipLvl;
    }

    public void setCartInfoId(int cartInfoId) {
        this.cartInfoId = cartInfoId;
    }

    public void setCartGoodStatus(int cartGoodStatus) {
        this.cartGoodStatus = cartGoodStatus;
    }

    public void setExpressFlag(int expressFlag) {
        this.expressFlag = expressFlag;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public void setSelfFlag(int selfFlag) {
        this.selfFlag = selfFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getSinceFlag() {
        return sinceFlag;
    }

    public double getAmount() {
        return amount;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getProductId() {
        return productId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSpecification() {
        return specification;
    }

    public int getProductNum() {
        return productNum;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public int getVipLvl() {
        return vipLvl;
    }

    public int getCartInfoId() {
        return cartInfoId;
    }

    public int getCartGoodStatus() {
        return cartGoodStatus;
    }

    public int getExpressFlag() {
        return expressFlag;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public int getShopId() {
        return shopId;
    }

    public int getStock() {
        return stock;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public int getSelfFlag() {
        return selfFlag;
    }

    public int getVipFlag() {
        return vipFlag;
    }
}
