package com.valvarel.citizencard.bean.shopping;

/** Reply to a cart count change (cart/goods/count/add): retState, retCode, retMsg, as the cart-add reply. */
public class CartGoodsCountAdd extends ApiCartAdd {
}
