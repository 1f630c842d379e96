/*
 * Collects server endpoint URLs, each formed by appending a path to JMSDKAPIConfigure.url, plus
 * payment channel identifier strings.
 */
package com.valvarel.teltetra.api;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

public class API {
    public static final String endpoint ="https://files.example/";
    /**
     * Read once during class initialization. Every URL below is fixed from this value, so later
     * changes to JMSDKAPIConfigure.url do not reach them.
     */
    private static final String IP = JMSDKAPIConfigure.url;
    public static final String IMAGE_VERIFY_CODE = IP + "v1/user/bind/validcode?";//图形验证码url
    public static final String GET_MSM_CODE = IP + "v1/user/code/get";//获取短信验证码
    public static final String BIND_MOBILE = IP + "v1/user/bind/mobile";//绑定手机/确认密码
    public static final String INIT_INFO = IP + "v1/init";//获取初始化信息
    public static final String GET_GETEDCOUPON = IP + "v1/coupon/my/rece/list";//获取我领取的优惠券列表
    public static final String GET_RELEASECOUPON = IP + "/v1/coupon/my/release/list";//获取我发布的优惠券列表

    /**我的页面api**/
    public static final String GET_MYINFO = IP+"/v1/user/myInfo/get";//获取个人信息
    /**
     * Same path as GET_MYINFO.
     */
    public static final String GET_PFOFILE = IP + "/v1/user/myInfo/get";//个人信息
    public static final String EDIT_PROFILE = IP + "/v1/user/perfect";//补全资料
    public static final String GET_BALANCE=IP+"v1/user/charge/list/new";//获取账户余额列表
    /************************
     * 单标签
     **********************/
    public static final String GET_ADDLABLE=IP+"v1/user/label/add";//添加标签
    /**
     * Same path as GET_ADDLABLE, so add and change requests go to one endpoint.
     */
    public static final String GET_CHANGELABLE=IP+"v1/user/label/add";//更改标签

    /**
     * These are mutable statics, unlike the final URLs above. For zhifubao and unionpay, the
     * second of each pair holds the same value as the first.
     */
    public static String zhifubao="ali-account";
    public static String unionpay="union";
    public static String zhifubao2="ali-account";
    public static String unionpay2="union";
    public static String wixin="WECHAT_APP_ID_PLACEHOLDER";
    public static String wixin2="WECHAT_APP_ID_2_PLACEHOLDER";

}
