/*
 * Drives one card top-up as a chain of network calls and NFC card commands, each step started from
 * the previous step's callback: queryOrder, then validate, the valid-date write, queryChargeMac2,
 * the load write and resultSend. setTag and setQcInfo must be called first, since every step uses
 * the card manager and qcInfo. The steps share state in fields: qcInfo gets the card balance and
 * number, recharge8050Resp holds the latest load-init response, and tac plus
 * cardTradeCounterBeforeLoad let resultSend be repeated after a network failure. Most failures end
 * the chain with a fail call or a result dialog on the view.
 */
package com.cylalix.ks.presenter;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import cn.com.cylalix.lib_http.bean.ChargeVerfyResult;
import cn.com.cylalix.lib_http.bean.InterchangeResult;
import cn.com.cylalix.lib_http.bean.ValidDateResult;
import cn.com.cylalix.lib_http.request.RequestChargeConfirm;
import cn.com.cylalix.lib_http.request.RequestChargeVerify;
import cn.com.cylalix.lib_http.request.RequestInterchange;
import cn.com.cylalix.lib_http.request.RequestOreder;
import cn.com.cylalix.lib_http.request.RequestValidDate;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.result.ResultQueryOrder;
import com.cylalix.ks.card.NfcCardOperateManager;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interf.IChargePresenter;
import com.cylalix.ks.interfv.IBaseView;
import com.cylalix.ks.interfv.IQcView;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.JsonUtil;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class ChargePresenter implements IChargePresenter {
	public static final String TAG = "ChargePresenter";

	private IQcView qcView;

	private NfcCardOperateManager nfcCardManager;
	/**
	 * Latest load-init response split into fields: element 0 is read as a hex balance in fen, 1 as
	 * a hex trade counter, and 4 and 5 as the random and MAC sent to the server. Each
	 * writeCard_8050 call replaces it.
	 */
	private String[] recharge8050Resp;

	private CardChargeActivity.QcInfo qcInfo;

	/**
	 * TAC from the last load write, kept so chargeConfirmCallBack can resend the same value.
	 */
	private String tac;

	/**
	 * Trade counter read by queryChargeMac2 before the load, kept for every resultSend.
	 */
	private String cardTradeCounterBeforeLoad;

	/**
	 * Counts resends made after a status-0 confirm failure; no method in this class resets it, so
	 * it counts across the presenter's lifetime.
	 */
	private int count = 0;

	private ObjectMapper mapper = new ObjectMapper();

	private HttpCallBack validDateCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(JSONObject jObject) {
			try {
				ValidDateResult validDateResult = mapper.readValue(jObject.toString(), ValidDateResult.class);
				try {
					// The card result must be exactly "9000" to go on to the load; any other
					// result, or a card I/O error, stops the top-up.
					String result = nfcCardManager.modifyValidDate(validDateResult.applicationValidDate, validDateResult.mac);
					if (result != null && result.equals("9000")) {
						queryChargeMac2();
					} else {
						qcView.fail(-1, "写卡异常");
					}
				} catch (IOException e) {
					e.printStackTrace();
					qcView.fail(-1, "闪卡");
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
				qcView.fail(-1, "报文解析异常");
			} catch (JsonMappingException e) {
				e.printStackTrace();
				qcView.fail(-1, "报文异常");
			} catch (IOException e) {
				e.printStackTrace();
				qcView.fail(-1, "通讯异常");
			}
		}

		@Override
		public void onFail(int statusCode, String msg) {
			qcView.fail(statusCode, msg);
		}
	};

	private HttpCallBack interChangeCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(JSONObject jObject) {
			try {
				InterchangeResult interchangeResult = mapper.readValue(jObject.toString(), InterchangeResult.class);
				// The view is told success whatever this write returns; only the log depends on a
				// result ending in "9000", and onFail also reports success.
				String result = nfcCardManager.modifyInterChangeDate(interchangeResult.interchangeDate, interchangeResult.mac);
				if (!TextUtils.isEmpty(result) && result.endsWith("9000")) {
					Log.e(TAG, "互通标示成功");
				}
				qcView.success();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(int statusCode, String msg) {
			qcView.success();
		}
	};

	private HttpCallBack chargeVerifyCallBack = new HttpCallBack() {
		@Override
		public void onSuccess(JSONObject jObject) {
			try {
				Log.e(TAG, "chargeVerifyCallBack onSuccess =" + jObject.toString());
				ChargeVerfyResult chargeVerifyResult = mapper.readValue(jObject.toString(), ChargeVerfyResult.class);

				// Stored in the field so a later resend from chargeConfirmCallBack reuses this
				// TAC; a null TAC is still sent, just without the tac field.
				tac = writeCard_8052(chargeVerifyResult.transtime, chargeVerifyResult.mac2);

				resultSend(tac);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFail(int statusCode, String msg) {
			String errorMsg = msg;
			if (TextUtils.isEmpty(msg)) {
				errorMsg = "充值异常";
			}
			qcView.fail(-1, "充值验证" + errorMsg);
		}
	};

	private HttpCallBack chargeConfirmCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(JSONObject jObject) {
			qcView.success();
		}

		@Override
		public void onFail(int statusCode, String msg) {
			// Status 0 resends the same TAC: with count at 0 and then 1, two resends happen, and
			// the third failure shows the network error. Status 9010 shows the server message, and
			// any other status shows the failure dialog.
			if (statusCode == 0) {
				if (count < 2) {
					resultSend(tac);
					count++;
				} else {
					qcView.fail(-1, "网络原因，上送结果失败");
				}
			} else if (statusCode == 9010) {
				qcView.fail(-1, "写卡失败，"+ msg +"请继续充值");
			} else {
				qcView.showResultDialog("充值失败", 3);
			}
		}
	};

	/**
	 * The view must also implement IQcView, or this cast throws ClassCastException.
	 */
	public ChargePresenter(IBaseView qcView) {
		this.qcView = (IQcView) qcView;
	}

	/**
	 * 读卡流程
	 * 
	 * @throws IOException
	 */
	@Override
	public void writeCard_8050() throws IOException {
		// Converts yuan to fen, e.g. "12.5" becomes 1250. The value is rounded, so a value
		// like 0.29f*100 does not come out one fen short.
		int fees = Math.round(Float.valueOf(qcInfo.tradeMoney) * 100);
		// The amount is passed as a decimal fen string, e.g. "1250", and the returned array
		// replaces the field.
		recharge8050Resp = nfcCardManager.getRecharge8050Resp(fees + "", "801001000001", "00a4040009A00000000386980701");
	}

	/**
	 * 圈存写卡流程
	 */
	@Override
	public String writeCard_8052(String transtime, String mac2) {
		String tac = null;
		try {
			// No handler is passed; on IOException the method returns null instead of throwing.
			android.os.Handler dateAndTime = null;
			tac = nfcCardManager.recharge8052(transtime, mac2, dateAndTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tac;
	}

	@Override
	public void validate() {
		// 有效期检验
		String recharge8050Resp = null;
		String cardNumberAndValidate[] = null;
		String random = null;
		try {
			// The local recharge8050Resp shadows the field and holds the balance string read from
			// the card, not a load-init response.
			recharge8050Resp = nfcCardManager.getCardBalance("00a40000021001");
			qcInfo.balance = recharge8050Resp;
		} catch (Exception e) {
			qcView.fail(-1, "写卡异常");
			return;
		}
		// Rejects a top-up that would lift the balance strictly above 1000: a balance of 990 plus
		// 20 gives 1010 and fails, while a total of exactly 1000 passes.
		if (Double.compare(Double.valueOf(qcInfo.balance) + Double.valueOf(qcInfo.tradeMoney), 1000) > 0) {
			qcView.fail(-1, "写卡异常");
			return;
		}

		try {
			cardNumberAndValidate = nfcCardManager.getCardNumberAndValidate("00a40000021001");
		} catch (Exception e) {
			qcView.fail(-1, "写卡异常");
			return;
		}
		try {
			random = nfcCardManager.getRandom("00a40000023f00");
		} catch (IOException e) {
			e.printStackTrace();
			qcView.fail(-1, "写卡异常");
			return;
		}
		RequestValidDate requestValidDate = new RequestValidDate();
		requestValidDate.cardNumber = cardNumberAndValidate[0];
		qcInfo.cardNumber = cardNumberAndValidate[0];
		requestValidDate.out_trade_no = qcInfo.out_trade_no;
		qcInfo.balance = recharge8050Resp;

		requestValidDate.randomNumber = random.toUpperCase();
		// Falls back to the number LoginPresenter saved under "mobilePhone" when the in-memory one
		// is empty.
		if (TextUtils.isEmpty(Appcons.phoneNum)) {
			Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context, "mobilePhone", 2);
		}

		requestValidDate.orgCode = "801001000001";
		requestValidDate.mobilePhone = Appcons.phoneNum;
		String data = JsonUtil.obj2data(requestValidDate);
		Log.e(TAG, "data =" + data);

		// The reply arrives in validDateCallBack, which continues with queryChargeMac2.
		Api.validDate(data, false, validDateCallBack);
	}

	/**
	 * 向服务器查询，充值Mac2
	 */
	@Override
	public void queryChargeMac2() {

		try {
			// Runs the load-init command so the card's balance, counter, random and MAC1 are
			// current for the verify request.
			writeCard_8050();
		} catch (Exception e) {
			qcView.fail(-1, "写卡异常");
			return;
		}

		// 发送网络请求
		RequestChargeVerify requestChargeVerify = new RequestChargeVerify();
		requestChargeVerify.cardNumber = qcInfo.cardNumber;
		requestChargeVerify.out_trade_no = qcInfo.out_trade_no;
		if (null != recharge8050Resp) {
			requestChargeVerify.falseRandomNumber = recharge8050Resp[4].toUpperCase();
			requestChargeVerify.cardTradeCounter = recharge8050Resp[1];
			cardTradeCounterBeforeLoad = recharge8050Resp[1];
			// Element 0 is a hex amount in fen, e.g. "000003E8" is 1000 fen, which is sent through
			// getTwoDouble as 10 yuan.
			Double moneyBeforeTrade = Double.valueOf(Integer.parseInt(recharge8050Resp[0], 16));
			requestChargeVerify.moneyBeforeTrade = CommonMethods.getTwoDouble(moneyBeforeTrade / 100);
			requestChargeVerify.mac1 = recharge8050Resp[5].toUpperCase();
		}
		requestChargeVerify.terMerchantNumber = "801001000001";
		requestChargeVerify.arithmeticIdentify = "01";
		requestChargeVerify.moneyOfTrade = CommonMethods.getTwoDouble(Double.valueOf(qcInfo.tradeMoney));
		String data = Api.obj2data(requestChargeVerify);
		Log.e(TAG, "requestChargeVerify data = " + data);
		Api.chargeVerify(data, false, chargeVerifyCallBack);
	}

	@Override
	public void resultSend(String tac) {
		RequestChargeConfirm requestChargeConfirm = new RequestChargeConfirm();
		requestChargeConfirm.cardNumber = qcInfo.cardNumber;
		// Uses the counter saved by queryChargeMac2 before the write, so a resend still compares
		// against the pre-write value.
		requestChargeConfirm.cardTradeCounter = cardTradeCounterBeforeLoad;
		requestChargeConfirm.out_trade_no = qcInfo.out_trade_no;
		if (null != tac) {
			requestChargeConfirm.tac = tac.toUpperCase();
		}
		DecimalFormat df = new DecimalFormat("#####0.00");
		// Expected card balance after the load: the balance read in validate plus the trade
		// amount, formatted with two decimals, e.g. 10 plus 20.5 gives "30.50".
		String moneyOfCard = df.format(Double.valueOf(qcInfo.balance) + Double.valueOf(qcInfo.tradeMoney));
		requestChargeConfirm.moneyOfCard = moneyOfCard;
		requestChargeConfirm.moneyOfTrade = CommonMethods.getTwoDouble(Double.valueOf(qcInfo.tradeMoney));
		requestChargeConfirm.terMerchantNumber = "801001000001";
		try {
			// Runs load-init again only to re-read the card, so the current balance and counter
			// can be checked against the expected ones.
			writeCard_8050();
		} catch (Exception e) {
			qcView.fail(-1, "写卡异常");
			return;
		}

		String balance = CommonMethods.getTwoDouble(Integer.parseInt(recharge8050Resp[0], 16) / 100.0);
		int cardTradeCount = Integer.parseInt(requestChargeConfirm.cardTradeCounter, 16) + 1;
		int cardTadeCount31 = Integer.parseInt(recharge8050Resp[1], 16);
		Log.e("...............", moneyOfCard + "   " + balance + "         " + cardTradeCount + " " + recharge8050Resp[1]);
		// Status "00" is set only when the re-read balance text equals moneyOfCard and the counter
		// is one above the saved pre-load counter, e.g. saved "0005" and re-read "0006"; otherwise
		// it is "01". Both amount strings must be formatted alike to match.
		if (TextUtils.equals(moneyOfCard, balance) && cardTradeCount == cardTadeCount31) {
			requestChargeConfirm.writeCardStatus = "00";
		} else {
			requestChargeConfirm.writeCardStatus = "01";
		}
		String data = Api.obj2data(requestChargeConfirm);
		Api.chargeConfirm(data, false, chargeConfirmCallBack);
	}

	@Override
	public void interconnectionAndinterworking() {
		Log.e(TAG, "====6666interconnectionAndinterworking()===");
		String random = "";
		try {
			random = nfcCardManager.getRandom("00a40000023f00");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a card random, from an I/O error or an empty reply, it asks the user to tap the
		// card again instead of sending the request.
		if (TextUtils.isEmpty(random)) {
			qcView.showResultDialog("请重新贴卡,修改互通标示", 5);
			return;
		}
		RequestInterchange requestInterchange = new RequestInterchange();
		requestInterchange.cardNumber = qcInfo.cardNumber;
		requestInterchange.out_trade_no = qcInfo.out_trade_no;
		requestInterchange.randomNumber = random.toUpperCase();
		String data = JsonUtil.obj2data(requestInterchange);
		Log.e(TAG, "interconnectionAndinterworking data =" + data);
		Api.validDate(data, false, interChangeCallBack);
	}

	/**
	 * Must run before any card step; a null tag leaves the current card manager in place.
	 */
	public void setTag(Tag tag) {
		if (null != tag) {
			IsoDep isoDep = IsoDep.get(tag);
			nfcCardManager = new NfcCardOperateManager(isoDep);
		}

	}

	public void setQcInfo(CardChargeActivity.QcInfo qcInfo) {
		this.qcInfo = qcInfo;
	}

	@Override
	public void queryOrder() {
		RequestOreder requestOreder = new RequestOreder();
		requestOreder.out_trade_no = qcInfo.out_trade_no;
		String data = Api.obj2data(requestOreder);
		Log.e(TAG, "queryOrder data=" + data);
		HttpCallBack queryOrderCallback = new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject jObject) {
				try {
					ResultQueryOrder resultQueryOrder = mapper.readValue(jObject.toString(), ResultQueryOrder.class);
					Log.e(TAG, "resultQueryOrder = " + resultQueryOrder);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// validate runs after any successful reply, even when parsing the order fails; the
				// parsed order is only logged.
				validate();
			}

			@Override
			public void onFail(int statusCode, String msg) {
				qcView.showResultDialog(msg, 1);
			}
		};
		Api.WXOrder(data, false, queryOrderCallback);
	}

	@Override
	public void writeCard_805a() {
		Log.e(TAG, "====6666writeCard_805a()===");
		try {
			// Checks the card against the counter from the last load-init and sends the result
			// through resultSend as the TAC; any exception, including one from a null response
			// array, shows a -5 failure.
			String writeCard_805a = nfcCardManager.checkSuccess("00a40000023f00", recharge8050Resp[1]);
			resultSend(writeCard_805a);
		} catch (Exception e) {
			qcView.fail(-5, "防拔写卡异常，请重新贴卡");
		}
	}

}
