/*
 * Shows a balance query screen for an NFC card. A tag intent goes to CardInfoPresenter, and its
 * four-argument setCardInfo callback fills in the balance, card number and expiry date, then
 * reveals the charge and history actions. initData must run before initLayout, because initLayout
 * reads hasNfc and calls selectStep on the presenter that initData creates. The history list from
 * the last successful read is kept in card_History and passed to QueryHisActivity on click.
 */
package com.cylalix.ks.ui;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.card.CardManager;
import com.cylalix.ks.interfv.ICardChargeView;
import com.cylalix.ks.presenter.CardInfoPresenter;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.CommonUtils;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.CommTitleView;

import java.io.Serializable;
import java.util.List;

/**
 * <p>标题：BalanceActivity</p>
 * <p>描述：余额查询</p>
 *
 */
public class BalanceActivity extends BaseActivity implements ICardChargeView{

	@Bind(R.id.common_head)
	CommTitleView commTitleView;

	@Bind(R.id.card_balance_tv)
	TextView card_balance_tv; // 余额
	@Bind(R.id.card_verify_tv)
	TextView card_verify_tv; // 有效期至
	@Bind(R.id.card_no_tv)
	TextView card_no_tv; // 卡号
	@Bind(R.id.read_card_layout)
	LinearLayout read_card_layout;
	@Bind(R.id.check_record_ll)
	LinearLayout check_record_llLayout;
	@Bind(R.id.go_charge_tv)
	TextView go_charge_tv;
	@Bind(R.id.read_describe_tv)
	TextView read_describe_tv;
	@Bind(R.id.card_layout)
	RelativeLayout card_layout;
	
	
	/**
	 * Set in initData; when it is false, initLayout shows a dialog whose confirm button opens the
	 * system NFC settings.
	 */
	private boolean hasNfc;
	private Dialog noticeDialog;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private CardInfoPresenter cardChargePresenter;
	private List<QCHistory> card_History;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_charge_tv:// 立即充值
			gotoAtivity(CardChargeActivity.class, null);
			break;
		case R.id.check_record_ll:// 查询记录
			Bundle bundle = new Bundle();
			// The cast needs the stored list to be a Serializable implementation; the button stays
			// invisible until a successful read has stored card_History.
			bundle.putSerializable("history", (Serializable) card_History);
			gotoAtivity(QueryHisActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnclick() {
		go_charge_tv.setOnClickListener(this);
		check_record_llLayout.setOnClickListener(this);
	}

	@Override
	public void initLayout() {
		commTitleView.setLayout(true, "余额查询",
				false);
		selectStep(0);
		// Both actions stay hidden but keep their layout space until setCardInfo succeeds.
		go_charge_tv.setVisibility(View.INVISIBLE);
		check_record_llLayout.setVisibility(View.INVISIBLE);
		if (!hasNfc) {
			noticeDialog = DialogUtils.getNoticeDialog(BalanceActivity.this,
					"NFC功能未开启，请前往设置中心开启NFC功能", "立即开启", "暂不开启",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noticeDialog.cancel();
							startActivity(new Intent(
									android.provider.Settings.ACTION_NFC_SETTINGS));
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noticeDialog.cancel();
						}
					});
			noticeDialog.show();
		}
	}

	@Override
	public void initData() {
		hasNfc = CommonUtils.hasNfc(this);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes a tag tap return to this running instance through onNewIntent instead
		// of starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		cardChargePresenter=new CardInfoPresenter(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_balance;
	}

	/**
	 * 当应用被激活的时候通知NFC标签被访问
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// getDefaultAdapter returns null on devices without NFC, so foreground dispatch is only
		// enabled when an adapter exists.
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					CardManager.FILTERS, CardManager.TECHLISTS);
		}
		read_describe_tv.setText(R.string.nfc_step1);
	}
	/**
	 * 当应用已经被激活，并且NFC标签再次被访问，就会调用
	 * 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		cardChargePresenter.readCardInfo(intent);
	}

	@Override
	public void selectStep(final int step) {
		cardChargePresenter.selectBalanceStep(step);
	}

	@Override
	public void setStep(int step) {
	}

	@Override
	public void setRechargeInfo(String random, String[] recharge8050resp) {
	}
	
	@Override
	public void setCardInfo(String balance, String overdraw, String[] cardinfo) {
		
	}
	@Override
	public void setCardInfo(String balance,String overdraw,String[] cardinfo, final List<QCHistory> list ){
		final String[] cardinfo_card=cardinfo;
		final String balance_card=balance;
		final String overdraw_card=overdraw;
		// View changes are posted to the UI thread so this callback can arrive from another
		// thread; the parameters are copied to final locals for the Runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(balance_card)&& cardinfo_card!=null&& list!=null &&list.size()>=0){
					if(TextUtils.isEmpty(overdraw_card)){
						card_balance_tv.setText("余额:"+Double.parseDouble(balance_card)+"元");
					}else{
						// Overdraw arrives as hex and is divided by 100. For example, balance
						// "12.5" with overdraw "1F4" gives 500/100.0 = 5.0, which getTwoDouble
						// formats and parseDouble reads back, so the text shows 余额:7.5元.
						card_balance_tv.setText("余额:"+(Double.parseDouble(balance_card)-Double.parseDouble(CommonMethods.getTwoDouble(Integer.parseInt(overdraw_card,16)/100.0)))+"元");
					}
					card_no_tv.setText("NO."+cardinfo_card[0]);
					// cardinfo[1] needs at least six characters or insert throws; an eight-digit
					// value such as "12345678" becomes "1234.5678" and then "1234.56.78".
					StringBuilder sb=new StringBuilder(cardinfo_card[1]);
					sb.insert(4, ".");
					sb.insert(7, ".");
					card_verify_tv.setText(sb+"前有效");
					read_card_layout.setVisibility(View.GONE);
					card_layout.setVisibility(View.VISIBLE);
					go_charge_tv.setVisibility(View.VISIBLE);
					check_record_llLayout.setVisibility(View.VISIBLE);
					card_History=list;
				}else{
					Toast.makeText(BalanceActivity.this, "查询失败请重新贴卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
