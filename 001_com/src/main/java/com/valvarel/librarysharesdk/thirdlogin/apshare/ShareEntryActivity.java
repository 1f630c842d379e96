package com.valvarel.librarysharesdk.thirdlogin.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
 * Entry activity that receives Alipay share callbacks.
 */

public class ShareEntryActivity extends AlipayHandlerActivity {
}
