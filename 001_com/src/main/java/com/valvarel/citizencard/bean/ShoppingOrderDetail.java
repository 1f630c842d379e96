package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shopping order, as order/shop/list gives it (amounts as text), with its goods.
 */
public class ShoppingOrderDetail implements Serializable {
    private int id;
    private String orderId;
    private String cardName;
    private String imageAddress;
    private String orderAmount;
    private String quantity;
    private String money;
    private String expressMoney;
    private String status;
    private List<OrderGoods> goodsOrderGoods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExpressMoney() {
        return expressMoney;
    }

    public void setExpressMoney(String expressMoney) {
        this.expressMoney = expressMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderGoods> getGoodsOrderGoods() {
        return goodsOrderGoods;
    }

    public void setGoodsOrderGoods(List<OrderGoods> goodsOrderGoods) {
        this.goodsOrderGoods = goodsOrderGoods;
    }

    /** One kind of goods in a shopping order. */
    public static class OrderGoods implements Serializable {
        private String goodsName;
        private String goodsImg;
        private int count;
        private double amount;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public int getCount() {
            return count;
        }

        public double getAmount() {
            return amount;
        }
    }
}
