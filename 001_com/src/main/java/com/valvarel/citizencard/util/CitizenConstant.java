package com.valvarel.citizencard.util;

/**
 * Keys of the extras the citizen card screens pass each other, and the result codes they return.
 */
public class CitizenConstant {

    /** Result codes (beside RESULT_OK and RESULT_CANCELED). */
    public static final int ModifyInfo_Result_Save = 101;
    public static final int New_Address_Result_Save = 102;
    public static final int Edit_Address_Result_Save = 103;
    public static final int Edit_Address_Result_Delete = 104;

    /** Extras. */
    public static final String Create_New_Address_Key = "create_new_address";
    public static final String Custom_Back_Card_Bean_Key = "custom_back_card_bean";
    public static final String FLAG = "flag";
    public static final String GOODS_ID = "goods_id";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_PRICE = "item_price";
    public static final String BUY_COUNT = "buy_count";
    public static final String CITIZEN_GOODSID_BEAN = "citizen_goodsid_bean";
}
