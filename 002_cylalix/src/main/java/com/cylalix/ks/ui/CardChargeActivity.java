/*
 * Runs the online card recharge flow as fragments swapped into one container, with StepView
 * tracking progress. Without an orderinfo extra, it starts at the read-card fragment. An NFC tap
 * then goes to CardInfoPresenter, whose setCardInfo callback computes the net balance and opens
 * the online pay fragment. With an OrderInfo extra, it jumps straight to QcFragment with qcInfo
 * prefilled from the order. While QcFragment is visible, a tap hands its Tag to that fragment
 * instead of the presenter.
 */
package com.cylalix.ks.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.card.CardManager;
import com.cylalix.ks.fragment.CompleteChargeFragment;
import com.cylalix.ks.fragment.CompleteFailFragment;
import com.cylalix.ks.fragment.OnlinePayFailFragment;
import com.cylalix.ks.fragment.OnlinePayFragment;
import com.cylalix.ks.fragment.QcFragment;
import com.cylalix.ks.fragment.ReadCardFragment;
import com.cylalix.ks.interfv.ICardChargeView;
import com.cylalix.ks.presenter.CardInfoPresenter;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.view.CommTitleView;
import com.cylalix.ks.view.StepView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>标题: 卡片充值</p>
 */
public class CardChargeActivity extends BaseActivity implements ICardChargeView {

	
	@Bind(R.id.card_charge_container)
	FrameLayout container;
	@Bind(R.id.common_head)
	CommTitleView commTitleView;
	@Bind(R.id.step_view)
	StepView stepView;

	private ReadCardFragment readCardFragment;// 读卡界面
	private NfcAdapter nfcAdapter;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private PendingIntent pendingIntent;
	private QcFragment qcFragment;// 圈存界面
	private OnlinePayFragment onlinePayFragment;// 在线充值界面
	private String[] cardNumberAndValidates;// 卡号，有效期
	private String balance;// 卡片余额
	private String random;// 卡片随机数
	private String[] recharge8050Resp;//激活后返回的值
	private OnlinePayFailFragment onlinePayFailFragment;// 在线充值失败界面
	private CompleteChargeFragment completeChargeFragment;// 充值结果界面
	private CompleteFailFragment completeFailFragment;
	private CardInfoPresenter cardChargePresenter;
	/**
	 * Public, and created in initData on both paths; it collects card number, balances and order
	 * details across the steps.
	 */
	public CardChargeActivity.QcInfo qcInfo ;

	@Override
	public void onClick(View v) {}

	@Override
	public void setOnclick() {}

	@Override
	public void initLayout() {
		commTitleView.setLayout(true, "在线充值", false);
		stepView.setStep(0);
	}

	@Override
	public void initData() {
		fm = getSupportFragmentManager();
		OrderInfo orderInfo=(OrderInfo) getIntent().getSerializableExtra("orderinfo");
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// A passed order skips reading and payment: the screen opens at the QcFragment step with
		// qcInfo filled from the order, and no presenter is created on this path.
		if(orderInfo!=null){
			selectStep(3);
			setStep(3);
			qcInfo = new QcInfo();
			qcInfo.cardNumber=orderInfo.cardNo;
			qcInfo.out_trade_no=orderInfo.initialOrderId;
			qcInfo.tradeMoney=orderInfo.orderAmount+"";
			SimpleDateFormat dress = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 // dealDate and dealTime are joined into one yyyyMMddHHmmss string and reformatted as
			 // yyyy-MM-dd HH:mm:ss; on a ParseException, createDate stays null.
			 String date= String.valueOf(orderInfo.dealDate) + orderInfo.dealTime;
			 Date yyyydress;
			try {
				yyyydress = dress.parse(date);
				yyyydress=new Date(yyyydress.getTime());
				 String formatedetaildate = formate.format(yyyydress);
				 qcInfo.createDate=formatedetaildate;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else{
			cardChargePresenter=new CardInfoPresenter(this);
			selectStep(0);
			qcInfo = new QcInfo();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_card_charge;
	}

	@Override
	public void selectStep(int step) {
		// Maps flow steps to fragments and StepView positions: 1 to 1, 3 to 3, 4 to 2, 5 to 4 and
		// 6 to 5. Step 0 leaves the indicator unchanged, and a step with no case, such as 2,
		// commits an empty transaction.
		ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		switch (step) {
		case 0:
			// Fragments are created lazily and reused, so returning to a step shows the same
			// instance.
			if (readCardFragment == null) {
				readCardFragment = new ReadCardFragment();
			}
			ft.replace(R.id.card_charge_container, readCardFragment);
			break;
		case 1:// 在线充值界面
			setStep(1);
			// Arguments are set only when the fragment is first built; on later calls, such as
			// after a repeat card tap, the new card number and balance are pushed through
			// updateCardInfo instead.
			if (onlinePayFragment == null) {
				bundle.putStringArray("cardNumberAndValidates",
						cardNumberAndValidates);
				bundle.putString("balance", balance);
				if(cardNumberAndValidates!=null&&cardNumberAndValidates.length>0){
					qcInfo.cardNumber=cardNumberAndValidates[0];
					qcInfo.balance=balance;
				}
				onlinePayFragment = new OnlinePayFragment();
				onlinePayFragment.setArguments(bundle);
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(cardNumberAndValidates!=null&&
								cardNumberAndValidates.length>0){
							qcInfo.cardNumber=cardNumberAndValidates[0];
						}
						qcInfo.balance=balance;
						onlinePayFragment.updateCardInfo(cardNumberAndValidates,
								balance);
					}
				});
				
			}
			ft.replace(R.id.card_charge_container, onlinePayFragment);
			break;
		case 3:// 圈存界面
			setStep(3);
			if (qcFragment == null) {
				qcFragment = new QcFragment();
			}
			qcFragment.setStep(-1);
			ft.replace(R.id.card_charge_container, qcFragment);
			break;
		case 4:// 充值失败界面

			setStep(2);
			if (onlinePayFailFragment == null) {
				onlinePayFailFragment = new OnlinePayFailFragment();
			}
			ft.replace(R.id.card_charge_container, onlinePayFailFragment);
			break;
		case 5:// 充值成功界面
			setStep(4);
			if (completeChargeFragment == null) {
				completeChargeFragment = new CompleteChargeFragment();
			}
			ft.replace(R.id.card_charge_container, completeChargeFragment);
			break;
		case 6:// 充值失败
			setStep(5);
			if (completeFailFragment == null) {
				completeFailFragment = new CompleteFailFragment();
			}
			ft.replace(R.id.card_charge_container, completeFailFragment);
			break;
		default:
			break;
		}
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws after
		// onSaveInstanceState, at the cost of losing this change if the state is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 当应用被激活的时候通知NFC标签被访问
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					CardManager.FILTERS, CardManager.TECHLISTS);
		}
	}

	/**
	 * 当应用已经被激活，并且NFC标签再次被访问，就会调用
	 * 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only visible fragments react to the tap; getFragments can hold null entries, hence the
		// null check.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment currentfragment : fragments) {
			if (currentfragment != null && currentfragment.isVisible()) {
				// QcFragment receives the raw Tag and runs qc itself, while the read and pay
				// screens pass the intent to the presenter's readCard.
				if (currentfragment instanceof QcFragment) {
					QcFragment qcFragemt = (QcFragment) currentfragment;
					qcFragemt.setNFCTag(tag);
					qcFragemt.qc();
				} else if (currentfragment instanceof ReadCardFragment){
					cardChargePresenter.readCard(intent);
				}else if (currentfragment instanceof OnlinePayFragment){
					cardChargePresenter.readCard(intent);
				}
			}
		}
	}

	@Override
	public void setRechargeInfo(String random,String[] recharge8050Resp) {
		// Stored so later steps can fetch them through getRechargeInfo and getRandom; after that,
		// the pay step is shown.
		this.recharge8050Resp=recharge8050Resp;
		this.random=random;
		selectStep(1);
	}
	public String[] getRechargeInfo(){
		return recharge8050Resp;
	}
	public String getRandom(){
		return random;
	}
	@Override
	public void setStep(final int step) {
		// Posted to the UI thread so it can be called from any thread, including from inside
		// selectStep.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stepView.setStep(step);
			}
		});
	}

	@Override
	public void setCardInfo(String balance, String overdraw,
			String[] cardinfo) {
		// cardinfo must be non-null with at least one element; an empty card number only shows a
		// toast, on the UI thread since the presenter calls from its reading thread.
		if(TextUtils.isEmpty(cardinfo[0])){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CardChargeActivity.this, "读卡失败，请确认卡片是否正常", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// Overdraw is parsed as hex, divided by 100 and subtracted from the balance. For
			// example, balance "12.5" with overdraw "1F4" gives 500/100.0 = 5.0 and a net 7.5,
			// formatted by getTwoDouble. The net value is kept in balance and qcInfo.beforMoney
			// before the pay step opens.
			String overdraw_card=CommonMethods.getTwoDouble(Integer.parseInt(overdraw,16)/100.0);
			String balance_card = this.balance = CommonMethods.getTwoDouble(Double.parseDouble(balance)-Double.parseDouble(overdraw_card));
			cardNumberAndValidates=cardinfo;
			qcInfo.beforMoney=balance_card;
			selectStep(1);
		}
	}
	
	

	public static class QcInfo implements Serializable {
		/**
		 * A fixed serialVersionUID keeps serialized QcInfo readable as long as its fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = -7081369773099180669L;
		public String cardNumber;
		public String beforMoney;
		public String out_trade_no;
		public String balance;
		public String tradeMoney;
		public String chargeType;
		public String afterMoney;
		public String createDate;
	}

	/**
	 * Left empty on this screen; card data is handled by the three-argument overload.
	 */
	@Override
	public void setCardInfo(String balance, String overdraw, String[] cardinfo,
			List<QCHistory> list) {
		
	}

}
