/*
 * Holds an order-creation request: order type, bank id, a single String of cart info ids,
 * consignee name, mobile and address, and a list of ProductInfoBean quantity and product id pairs.
 * An instance can be built empty and filled through setters, or filled at once by the
 * seven-argument constructor. Both classes implement Serializable, so an instance can go through
 * Java serialization as long as the list in productInfoRequests is itself serializable, such as an
 * ArrayList.
 */
package com.valvarel.citizencard.activity.shoppingcart;

import java.io.Serializable;
import java.util.List;

/**
 * 生成订单的实体类
 */
public class RequestCreateOrderBody implements Serializable{
    private int orderType;
    private int bankId;
    private String cartInfoIds;
    private String consigneeName;
    private String consigneeMobile;
    private String consigneeAddr;
    private List<ProductInfoBean> productInfoRequests;
    /**
     * Leaves the ints at 0 and the Strings and the list null until setters run.
     */
    public RequestCreateOrderBody() {
    }
    /**
     * @param cartInfoIds 购物车IDs
     * @param orderType 订单类型
     * @param bankId 银行ID
     * @param consigneeName 配送名称
     * @param consigneeMobile 配送手机号
     * @param consigneeAddr 配送地址
     * @param productInfoRequests 选购商品实体
     */

    public RequestCreateOrderBody(String cartInfoIds,int orderType, int bankId, String consigneeName, String consigneeMobile, String consigneeAddr, List<ProductInfoBean> productInfoRequests) {
        this.cartInfoIds = cartInfoIds;
        this.orderType = orderType;
        this.bankId=bankId;
        this.consigneeName = consigneeName;
        this.consigneeMobile = consigneeMobile;
        this.consigneeAddr = consigneeAddr;
        // The list is stored by reference, so later changes to the caller's list show in this
        // body.
        this.productInfoRequests = productInfoRequests;
    }

    public String getCartInfoIds() {
        return cartInfoIds;
    }

    public void setCartInfoIds(String cartInfoIds) {
        this.cartInfoIds = cartInfoIds;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public void setConsigneeAddr(String consigneeAddr) {
        this.consigneeAddr = consigneeAddr;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }
    public int getBankId() {
        return bankId;
    }
    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public String getConsigneeAddr() {
        return consigneeAddr;
    }

    public List<ProductInfoBean> getProductInfoRequests() {
        return productInfoRequests;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setProductInfoRequests(List<ProductInfoBean> productInfoRequests) {
        this.productInfoRequests = productInfoRequests;
    }

    @Override
    public String toString() {
        // Prints only orderType and productInfoRequests; bankId, cartInfoIds and the consignee
        // fields do not appear in the text.
        return "RequestCreateOrderBody{" +
                "orderType=" + orderType +
                ", productInfoRequests=" + productInfoRequests +
                '}';
    }

    /**
     * Static nested, so it can be created without an outer instance; for an ArrayList with one
     * pair the outer toString shows it as [ProductInfoBean{number=2, productId=15}].
     */
    public static class ProductInfoBean implements Serializable{
        private int number;
        private int productId;

        /**
         * Leaves number and productId at 0 until the setters run.
         */
        public ProductInfoBean() {
        }

        /**
         * @param number 购物车数量
         * @param productId 购物车产品ID
         */
        public ProductInfoBean(int number, int productId) {
            this.number = number;
            this.productId = productId;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getNumber() {
            return number;
        }

        public int getProductId() {
            return productId;
        }

        @Override
        public String toString() {
            return "ProductInfoBean{" +
                    "number=" + number +
                    ", productId=" + productId +
                    '}';
        }
    }
}
