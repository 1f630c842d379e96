/*
 * Binds the nine views of PaySdkActivity's payment screen to its annotated fields by resource id,
 * and clears them again in unbind. Each view except the separator line is cast to the field's
 * declared widget type. The line is stored as a plain View, so no cast is needed for it.
 */
package com.cylalix.ks.ui.qrcodeui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylalix.ks.R;

public class PaySdkActivity$$ViewBinder<T extends PaySdkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * All lookups are required, so a layout missing any of these ids fails at bind time with the
   * field named in the message, rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wx_rl, "field 'wxLayout'");
    target.wxLayout = finder.castView(view, R.id.wx_rl, "field 'wxLayout'");
    view = finder.findRequiredView(source, R.id.money_gv, "field 'moneyGv'");
    target.moneyGv = finder.castView(view, R.id.money_gv, "field 'moneyGv'");
    view = finder.findRequiredView(source, R.id.zfb_rl, "field 'zfbLayout'");
    target.zfbLayout = finder.castView(view, R.id.zfb_rl, "field 'zfbLayout'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.pay_tv, "field 'payTv'");
    target.payTv = finder.castView(view, R.id.pay_tv, "field 'payTv'");
    view = finder.findRequiredView(source, R.id.pay_sdk_line, "field 'pay_sdk_line'");
    target.pay_sdk_line = view;
    view = finder.findRequiredView(source, R.id.balance_tv, "field 'balanceTv'");
    target.balanceTv = finder.castView(view, R.id.balance_tv, "field 'balanceTv'");
    view = finder.findRequiredView(source, R.id.wx_check_icon, "field 'wx_check_icon'");
    target.wx_check_icon = finder.castView(view, R.id.wx_check_icon, "field 'wx_check_icon'");
    view = finder.findRequiredView(source, R.id.zfb_check_icon, "field 'zfb_check_icon'");
    target.zfb_check_icon = finder.castView(view, R.id.zfb_check_icon, "field 'zfb_check_icon'");
  }

  /**
   * Nulls exactly the fields set in bind, so after this call the activity must not use any bound
   * view until it is bound again.
   */
  @Override public void unbind(T target) {
    target.wxLayout = null;
    target.moneyGv = null;
    target.zfbLayout = null;
    target.backIv = null;
    target.payTv = null;
    target.pay_sdk_line = null;
    target.balanceTv = null;
    target.wx_check_icon = null;
    target.zfb_check_icon = null;
  }
}
