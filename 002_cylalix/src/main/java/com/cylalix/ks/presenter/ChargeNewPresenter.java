/*
 * Drives an NFC card top-up for cards that carry a JTB application, a ZJB application or both,
 * alternating card commands through NfcCardOperateManager with server calls through Api. After
 * setTag and setQcInfo, readFile parses each application's file 0015, checks the card number and
 * calls queryChargeMac2, which runs the 8050 exchange and asks the server to verify. The verify
 * reply writes MAC2 to the card, and resultSend uploads the TAC or a balance check. Once
 * confirmed, validate and changInter requests run server-supplied APDUs, ending in qcView.success.
 * Each callback starts the next step, and all steps share state held in fields.
 */
package com.cylalix.ks.presenter;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import cn.com.cylalix.lib_http.bean.ChargeVerfyResult;
import cn.com.cylalix.lib_http.bean.SealCardRequest;
import cn.com.cylalix.lib_http.bean.SealReturnRequest;
import cn.com.cylalix.lib_http.request.RequestChargePre;
import cn.com.cylalix.lib_http.request.RequestChargeResultSend;
import cn.com.cylalix.lib_http.request.RequestModifyInterchange;
import cn.com.cylalix.lib_http.request.RequestModifyValidDate;
import cn.com.cylalix.lib_http.request.RequestOreder;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylalix.ks.bean.File15JTB;
import com.cylalix.ks.bean.File15ZJB;
import com.cylalix.ks.bean.result.ResultQueryOrder;
import com.cylalix.ks.card.NfcCardOperateManager;
import com.cylalix.ks.interfv.IBaseView;
import com.cylalix.ks.interfv.IQcView;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.JsonUtil;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class ChargeNewPresenter {

    public static final String TAG = "ChargeNewPresenter";
    /**
     * Sent as the terminal merchant number in both the verify request and the result upload.
     */
    private final static String terMerchantNumber = "801001000001";
    /**
     * Passed as the second argument to every 8050 exchange, in writeCard_8050 and in the overdraw
     * fallback of readFile; it holds the same text as terMerchantNumber.
     */
    private final static String TRADE_BALANCE_8050 = "801001000001";
    /**
     * Command string handed to checkSuccess in writeCard_805a.
     */
    private final static String CHECK_BALANCE_805A = "00a40000023f00";
    private IQcView qcView;
    private CardChargeActivity.QcInfo qcInfo;
    private NfcCardOperateManager nfcCardManager;
    /**
     * Split response of the last 8050 exchange: index 0 is the balance in hex cents, 1 the card
     * transaction counter, 4 the card random and 5 MAC1. queryChargeMac2, resultSend and
     * writeCard_805a all read it, so writeCard_8050 must have filled it first.
     */
    private String[] recharge8050Resp;
    /**
     * Number of result uploads repeated after network failures; nothing in this class resets it,
     * so one presenter instance makes at most two repeats.
     */
    private int count = 0;
    /**
     * Last step of the post-charge chain: runs the server's APDU on the card, then ends the flow
     * for cardType 0 or 1, or for cardType 2 starts a ZJB validation with cardType 0. Example: a
     * dual card with the interconnection flag validates JTB with 2, arrives here, validates ZJB
     * with 0, and the second arrival calls success.
     */
    private HttpCallBack validDateCallBack = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            String apdu;
            try {
                apdu = jObject.getString("apdu");
                nfcCardManager.sendApdu(apdu);
                switch (cardType) {
                    case 0:
                    case 1:
                        qcView.success();
                        break;
                    case 2:
                        // 互转后再校验住建部应用
                        validate(file15zjb.cardNo, file15zjb.cardPubCode,
                                "00a4040009A00000000386980701", 0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            // validate is only reached after chargeConfirm succeeded, so a failed validity update
            // still reports success to the view.
            Log.e(TAG, "validDateCallBack onFail =" + msg);
            qcView.success();
        }
    };
    /**
     * Written by validate just before its request and read by validDateCallBack to decide whether
     * the chain stops.
     */
    private int cardType;
    /**
     * Reply to changInter: the server APDU is run on the card, and only a status ending in 9000
     * moves on to validation, for JTB with cardType 2 when a JTB file was read, otherwise for ZJB
     * with cardType 1.
     */
    private HttpCallBack interChangeCallBack = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            String apdu;
            try {
                apdu = jObject.getString("apdu");
                String cardStatus = nfcCardManager.sendApdu(apdu);
                if (cardStatus.endsWith("9000")) {
                    if (file15jtb != null) {
                        // 交通部
                        validate(file15jtb.cardNo, file15jtb.cardPubCode,
                                "00a4040008A000000632010105", 2);
                    } else {
                        // 住建部
                        validate(file15zjb.cardNo, file15zjb.cardPubCode,
                                "00a4040009A00000000386980701", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            Log.e(TAG, "interChangeCallBack onFail =" + msg);
            qcView.success();
        }
    };
    /**
     * Reply to queryChargeMac2: the JSON is remapped into ChargeVerfyResult, whose transtime and
     * mac2 complete the load on the card through writeCard_8052.
     */
    private HttpCallBack chargeVerifyCallBack = new HttpCallBack() {

        @Override
        public void onSuccess(JSONObject jObject) {
            try {
                Log.e(TAG, "chargeVerifyCallBack onSuccess =" + jObject.toString());
                ChargeVerfyResult chargeVerifyResult = mapper.readValue(jObject.toString(), ChargeVerfyResult.class);
                // tac is kept in a field rather than a local so chargeConfirmCallBack can upload
                // the same value again after a network failure; a null tac makes resultSend check
                // the balance instead.
                tac = writeCard_8052(chargeVerifyResult.transtime, chargeVerifyResult.mac2);
                resultSend(tac);
            } catch (Exception e) {
                e.printStackTrace();
                qcView.fail(-1, "充值验证异常");
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            // An empty server message is replaced so the view never shows only the prefix.
            if (TextUtils.isEmpty(msg)) {
                msg = "充值异常";
            }
            qcView.fail(-1, "充值验证" + msg);
        }
    };
    private String tac;
    /**
     * Reply to resultSend. On success the IsoDep link is closed, and the next update is chosen by
     * which files readFile found and by the ZJB interconnection flag.
     */
    private HttpCallBack chargeConfirmCallBack = new HttpCallBack() {

        @Override
        public void onSuccess(JSONObject jObject) {
            nfcCardManager.closeiIsodep();
            try {
                if (file15zjb != null) {
                    // A ZJB file with exactly this flag goes straight to validity updates; any
                    // other value first gets an interchange update through changInter, after the
                    // preliminary APDU and a fresh ZJB random.
                    if (file15zjb.interconnectionFlag
                            .equals("000001032153")) {
                        if (file15jtb != null) {
                            // 互转
                            validate(file15jtb.cardNo,
                                    file15jtb.cardPubCode,
                                    "00a4040008A000000632010105", 2);
                        } else if (file15jtb == null) {
                            validate(file15zjb.cardNo,
                                    file15zjb.cardPubCode,
                                    "00a4040009A00000000386980701", 0);
                        }
                    } else {
                        // zjb-只有住建部
                        nfcCardManager.sendApdu("00a404000e4b5343432e5359532e4444463031");
                        String random = nfcCardManager
                                .getRandom("00a4040009A00000000386980701");
                        changInter(file15zjb.cardNo, random,
                                file15zjb.cardPubCode);
                    }
                } else {
                    // jtb-只有交通部
                    if (file15zjb == null && file15jtb != null) {
                        validate(file15jtb.cardNo, file15jtb.cardPubCode,
                                "00a4040008A000000632010105", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            // Status 0 is treated as a network failure and the stored TAC is uploaded again; with
            // count at 0 and then 1 two repeats are made, and a third failure reports the network
            // error.
            if (statusCode == 0) {// 网络原因
                if (count < 2) {
                    resultSend(tac);
                    count++;
                } else {
                    qcView.fail(-1, "网络原因，上送结果失败");
                }
            } else if (statusCode == 9010) {// 写卡错误
                qcView.fail(-1, "写卡失败，" + msg + "请继续充值");
            } else {
                // Every other status shows the result dialog with type 3.
                qcView.showResultDialog("充值失败", 3);
            }

        }

    };
    /**
     * Reply to both seal requests; isZJBRquest tells which one it answers. When the server APDU
     * returns a status ending in 9000, a ZJB activation goes straight to charging, while a JTB
     * activation first reports back through activeReturn with the batchNo and flowNo of this reply
     * and status 00.
     */
    private HttpCallBack activeCallBack = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            String apdu, oldBatchNo, oldFlowNo;
            try {
                apdu = jObject.getString("apdu");
                oldBatchNo = jObject.getString("batchNo");
                oldFlowNo = jObject.getString("flowNo");
                String cardStatus = nfcCardManager.sendApdu(apdu);
                if (cardStatus.endsWith("9000")) {
                    if (isZJBRquest) {
                        queryChargeMac2();
                    } else {
                        activeReturn(oldBatchNo, oldFlowNo, "00");
                    }
                } else {
                    qcView.fail(-1, "激活卡失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                qcView.fail(-1, "激活卡失败");
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            qcView.fail(-1, msg);
        }
    };
    /**
     * Parsed file 0015 fields per application; null means that application's read did not end in
     * 9000. Many branches pick both the AID and the next step by which of these two is null.
     */
    private File15ZJB file15zjb = null;
    private boolean isZJBRquest;
    private File15JTB file15jtb = null;

    /**
     * The view is cast to IQcView, so it must implement that interface; setTag and setQcInfo must
     * run before any card step because nfcCardManager and qcInfo start null.
     */
    public ChargeNewPresenter(IBaseView view) {
        qcView = (IQcView) view;
    }

    /**
     * Reply to activeReturn: a card without ZJB goes on to charging, while a dual card also has
     * its ZJB application sold through sealRequestZJB, whose reply then starts charging.
     */
    private HttpCallBack activeReturnCallback = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            if (file15zjb == null) {
                // 交通部
                queryChargeMac2();
            } else {
                try {
                    sealRequestZJB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            qcView.fail(-1, msg);
        }
    };

    /**
     * Sends the ZJB interchange update with the card random and the trade amount; the reply goes
     * to interChangeCallBack, which runs its apdu on the card.
     */
    private void changInter(String cardNo, String random, String cardPubCode) {
        RequestModifyInterchange requestModifyInterchange = new RequestModifyInterchange();
        requestModifyInterchange.cardNo = cardNo;
        requestModifyInterchange.falseRandomNumber = random;
        requestModifyInterchange.tradeMoney = qcInfo.tradeMoney;// 充值金额
        requestModifyInterchange.cardPubCode = cardPubCode;
        String data = JsonUtil.obj2data(requestModifyInterchange);
        Api.request(data, false, interChangeCallBack);
    }

    /**
     * Runs the 8050 exchange for the trade amount on the JTB application when a JTB file was read,
     * otherwise on ZJB, and stores the split response in recharge8050Resp; queryChargeMac2 and
     * resultSend both depend on it.
     */
    public void writeCard_8050() throws IOException {
        // Amount in cents for the card command, e.g. "12.34" gives 1234; the product is rounded
        // to the nearest cent.
        int tradMoney = (int) Math.round(Double.valueOf(qcInfo.tradeMoney) * 100);
        if (file15jtb == null) {
            recharge8050Resp = nfcCardManager.getRecharge8050Resp(tradMoney
                            + "", TRADE_BALANCE_8050,
                    "00a4040009A00000000386980701");

        } else {
            recharge8050Resp = nfcCardManager.getRecharge8050Resp(tradMoney
                            + "", TRADE_BALANCE_8050,
                    "00a4040008A000000632010105");
        }
    }

    /**
     * Completes the load with the server's transaction time and MAC2 and returns the card's TAC,
     * or null when the card exchange throws IOException; resultSend treats null as an unknown
     * write and checks the balance.
     */
    public String writeCard_8052(String hostTradeDate, String mac2) {
        String tac = null;
        try {
            if (file15jtb == null) {
                tac = nfcCardManager.recharge8052(hostTradeDate, mac2, null);
            } else {
                tac = nfcCardManager.recharge8052(hostTradeDate, mac2, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tac;
    }

    /**
     * Shared Jackson mapper that turns callback JSON into beans.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Reads both applications' file 0015, checks the order's card number and, if all passes,
     * starts charging; any IOException reports a read failure to the view.
     */
    public void readFile() {
        try {
            String zjbFile_0015 = "";
            String jtbFile_0015 = nfcCardManager.getFile_0015("00a4040008A000000632010105");
            // Only a response ending in the 9000 success status word is parsed. Fields are fixed
            // character ranges of the hex string, at least 56 long: issuer code 0-16, version
            // 18-20, card number 21-40, start and end dates 40-48 and 48-56.
            if (jtbFile_0015.endsWith("9000")) {
                overdraw = nfcCardManager.getOverMoney("00a4040008A000000632010105");

                file15jtb = new File15JTB();
                file15jtb.cardPubCode = jtbFile_0015.substring(0, 16);
                file15jtb.cardNo = jtbFile_0015.substring(21, 40);
                file15jtb.startDate = jtbFile_0015.substring(40, 48);
                file15jtb.endDate = jtbFile_0015.substring(48, 56);
                file15jtb.appVer = jtbFile_0015.substring(18, 20);
            }

            // The ZJB file is read whether or not the JTB read succeeded, so a dual-application
            // card fills both fields.
            zjbFile_0015 = nfcCardManager.getFile_0015("00a40000021001");
            Log.e("zjbFile_0015", zjbFile_0015);

            // The JTB overdraw amount takes priority; only when it is empty, as when no JTB file
            // was found, is it taken from an 8050 exchange on the ZJB path.
            if (TextUtils.isEmpty(overdraw))
                overdraw = nfcCardManager.getOverdraw8050Resp(TRADE_BALANCE_8050,
                        "00a40000021001");

            // ZJB ranges: issuer code 0-4, business code 8-12, interconnection flag 12-24, card
            // number 24-40, dates 40-56 and pledge 58-60, so this response needs at least 60
            // characters.
            if (zjbFile_0015.endsWith("9000")) {
                file15zjb = new File15ZJB();
                file15zjb.interconnectionFlag = zjbFile_0015.substring(12, 24);
                file15zjb.cardNo = zjbFile_0015.substring(24, 40);
                file15zjb.cardPubCode = zjbFile_0015.substring(0, 4);
                file15zjb.busCode = zjbFile_0015.substring(8, 12);
                file15zjb.pledgeMoney = zjbFile_0015.substring(58, 60);
                file15zjb.startDate = zjbFile_0015.substring(40, 48);
                file15zjb.endDate = zjbFile_0015.substring(48, 56);
                file15zjb.appVer = zjbFile_0015.substring(18, 20);
            }
            /**
             * 判断该卡
             */
            if (file15jtb == null) {
                // 无交通部，只有zjb
                if (file15zjb == null) {
                    qcView.fail(-1, "读卡文件失败");
                    return;
                }
                // Without a JTB file, the ZJB number must equal the order's number.
                if (!TextUtils.equals(file15zjb.cardNo, qcInfo.cardNumber)) {
                    qcView.fail(-1, "卡号与充值卡号不一致");
                    return;
                }
            } else {
                // 有交通部，检验一次卡号，保证充值的卡是一张卡
                if (!TextUtils.equals(file15jtb.cardNo, qcInfo.cardNumber)) {
                    // With a JTB file either number may match: a JTB number differing from the
                    // order still passes when the ZJB number matches.
                    if (file15zjb == null || !TextUtils.equals(file15zjb.cardNo, qcInfo.cardNumber)) {
                        qcView.fail(-1, "卡号与充值卡号不一致");
                        return;
                    }
                }
                // The order's number becomes the JTB number, so the verify and result requests
                // carry it even when only the ZJB number matched.
                if (!TextUtils.isEmpty(file15jtb.cardNo))
                    qcInfo.cardNumber = file15jtb.cardNo;
            }
            queryChargeMac2();
        } catch (IOException e1) {
            e1.printStackTrace();
            qcView.fail(-1, "读卡文件失败");
        }
    }

    /**
     * Overdraw amount read in readFile and sent unchanged with both the verify request and the
     * result upload.
     */
    String overdraw = null;

    /**
     * Reports a JTB activation to the server. The JTB file and a fresh random are read again so
     * the request carries the values after activation, while the issuer code stays as readFile
     * parsed it; business code and pledge are fixed for JTB.
     */
    public void activeReturn(String oldBatchNo, String oldFlowNo, String status) {
        String falseRandomNumber = "";
        try {
            String card = nfcCardManager.getFile_0015("00a4040008A000000632010105");
            falseRandomNumber = nfcCardManager.getRandom("00a4040008A000000632010105");

            file15jtb.cardNo = card.substring(21, 40);
            file15jtb.startDate = card.substring(40, 48);
            file15jtb.endDate = card.substring(48, 56);
            file15jtb.appVer = card.substring(18, 20);
        } catch (IOException e1) {
            e1.printStackTrace();
            qcView.fail(-1, "读卡文件失败");
        }

        SealReturnRequest sealReturnRequest = new SealReturnRequest();
        sealReturnRequest.oldBatchNo = oldBatchNo;
        sealReturnRequest.oldFlowNo = oldFlowNo;
        sealReturnRequest.status = status;
        sealReturnRequest.tradeMoney = qcInfo.tradeMoney;
        sealReturnRequest.falseRandomNumber = falseRandomNumber;
        sealReturnRequest.cardPubCode = file15jtb.cardPubCode;
        sealReturnRequest.busCode = "0000";
        sealReturnRequest.pledgeMoney = "00";
        sealReturnRequest.startDate = file15jtb.startDate;
        sealReturnRequest.endDate = file15jtb.endDate;
        sealReturnRequest.appVer = file15jtb.appVer;
        sealReturnRequest.cardNo = file15jtb.cardNo;
        String data = JsonUtil.obj2data(sealReturnRequest);
        Api.request(data, false, activeReturnCallback);
    }

    /**
     * 卡未激活，去激活卡
     */
    public void activeCard() throws IOException {
        // Called only after readFile has found at least one file, since the branch dereferences
        // the remaining one. An all-zero start date leads to a sale; JTB is checked first, a dual
        // card with active JTB but unsold ZJB goes through the ZJB sale, and all other cases
        // charge directly.
        Log.e("ChargeNewPresenter", "activeCard==start");
        if (file15jtb == null) {
            // 无交通部
            if (TextUtils.equals("00000000", file15zjb.startDate)) {
                Log.e("ChargeNewPresenter", "activeCard==住建部售卡");
                sealRequestZJB();
            } else {
                Log.e("ChargeNewPresenter", "activeCard==住建部  充值申请");
                queryChargeMac2();
            }
        } else {
            // 有交通部
            if (TextUtils.equals("00000000", file15jtb.startDate)) {
                Log.e("ChargeNewPresenter", "activeCard==交通部售卡");
                sealRequestJTB();
            } else {
                if (file15zjb == null) {
                    Log.e("ChargeNewPresenter", "activeCard==纯交通部  充值申请");
                    queryChargeMac2();
                } else {
                    if (TextUtils.equals("00000000", file15zjb.startDate)) {
                        Log.e("ChargeNewPresenter", "activeCard==双应用  住建部售卡");
                        sealRequestZJB();
                    } else {
                        Log.e("ChargeNewPresenter", "activeCard==双应用  充值申请");
                        queryChargeMac2();
                    }
                }
            }
        }
    }

    // 售卡-交通部
    private void sealRequestJTB() throws IOException {
        // Builds the JTB sale from the parsed file with fixed business code and pledge, marks the
        // reply as JTB for activeCallBack and sends it.
        SealCardRequest sealCardRequest = new SealCardRequest();
        String randomJTB = nfcCardManager.getRandom("00a4040008A000000632010105");
        sealCardRequest.cardPubCode = file15jtb.cardPubCode;
        sealCardRequest.cardNo = file15jtb.cardNo;
        sealCardRequest.busCode = "0000";
        sealCardRequest.appVer = file15jtb.appVer;

        sealCardRequest.startDate = file15jtb.startDate;
        sealCardRequest.endDate = file15jtb.endDate;
        sealCardRequest.pledgeMoney = "00";
        sealCardRequest.falseRandomNumber = randomJTB;
        sealCardRequest.tradeMoney = qcInfo.tradeMoney;
        String data = JsonUtil.obj2data(sealCardRequest);
        Log.e(TAG, "data =" + data);
        isZJBRquest = false;
        Api.request(data, false, activeCallBack);
    }

    // 售卡- 住建部
    private void sealRequestZJB() throws IOException {
        // Same as the JTB sale but with the ZJB file's business code and pledge; the flag is set
        // before sending so activeCallBack reads it when the reply arrives.
        SealCardRequest sealCardRequest = new SealCardRequest();
        nfcCardManager.sendApdu("00a404000e4b5343432e5359532e4444463031");
        String randomZJB = nfcCardManager.getRandom("00a4040009A00000000386980701");
        sealCardRequest.cardPubCode = file15zjb.cardPubCode;
        sealCardRequest.cardNo = file15zjb.cardNo;
        sealCardRequest.busCode = file15zjb.busCode;
        sealCardRequest.appVer = file15zjb.appVer;
        sealCardRequest.startDate = file15zjb.startDate;
        sealCardRequest.endDate = file15zjb.endDate;
        sealCardRequest.pledgeMoney = file15zjb.pledgeMoney;
        sealCardRequest.falseRandomNumber = randomZJB;
        sealCardRequest.tradeMoney = qcInfo.tradeMoney;
        String data = JsonUtil.obj2data(sealCardRequest);
        Log.e(TAG, "data =" + data);
        isZJBRquest = true;
        Api.request(data, false, activeCallBack);
    }

    /**
     * Asks the server to update validity for the application named by cardAid, storing cardType
     * first for validDateCallBack; only the ZJB AID needs the preliminary APDU before its random
     * is read.
     */
    public void validate(String cardNo, String cardPubCode, String cardAid, int cardType) {
        this.cardType = cardType;
        String falseRandomNumber = "";
        try {
            if (TextUtils.equals(cardAid, "00a4040009A00000000386980701")) {
                nfcCardManager.sendApdu("00a404000e4b5343432e5359532e4444463031");
            }
            falseRandomNumber = nfcCardManager.getRandom(cardAid);
        } catch (Exception e) {
            e.printStackTrace();
            qcView.fail(-1, "读卡文件失败");
        }

        RequestModifyValidDate requestModifyValidDate = new RequestModifyValidDate();
        requestModifyValidDate.cardNo = cardNo;
        requestModifyValidDate.falseRandomNumber = falseRandomNumber;
        requestModifyValidDate.tradeMoney = qcInfo.tradeMoney;// 充值金额
        requestModifyValidDate.cardPubCode = cardPubCode;
        String data = JsonUtil.obj2data(requestModifyValidDate);
        Log.e(TAG, "data =" + data);
        Api.validDate(data, false, validDateCallBack);
    }

    /**
     * Prepares the load: runs 8050, then sends card number, issuer code, counter, random, MAC1,
     * balance, overdraw and amount to the verify service. If 8050 throws, the view gets a write
     * error and nothing is sent.
     */
    public void queryChargeMac2() {
        try {
            writeCard_8050();
        } catch (Exception e) {
            qcView.fail(-1, "写卡异常");
            return;
        }

        /**
         * 准备充值申请
         */
        RequestChargePre requestChargePre = new RequestChargePre();
        requestChargePre.cardNo = qcInfo.cardNumber;// 卡号

        requestChargePre.out_trade_no = qcInfo.out_trade_no;
        if (file15jtb == null) {
            requestChargePre.cardPubCode = file15zjb.cardPubCode;// 发卡方代码
        } else {
            requestChargePre.cardPubCode = file15jtb.cardPubCode;
        }

        // The balance arrives as hex cents: 000004D2 is 1234, giving 12.34. It is also kept in
        // qcInfo.balance because resultSend adds the trade amount to it for the expected balance.
        if (recharge8050Resp != null) {
            requestChargePre.falseRandomNumber = recharge8050Resp[4]
                    .toUpperCase(); // 随机数
            requestChargePre.cardTradeCounter = recharge8050Resp[1]; // 充值之前卡交易计数器
            Double balance = Double.valueOf((double) Integer.parseInt(
                    recharge8050Resp[0], 16) / 100.0);
            requestChargePre.balanceMoney = CommonMethods
                    .getTwoDouble(balance);
            qcInfo.balance = requestChargePre.balanceMoney;
            requestChargePre.mac1 = recharge8050Resp[5].toUpperCase(); // mac1
        }
        requestChargePre.terMerchantNumber = terMerchantNumber;// 充值终端商户号
        requestChargePre.overdraw = overdraw;// 透支金额
        requestChargePre.tradeMoney = CommonMethods.getTwoDouble(Double.valueOf(qcInfo.tradeMoney));// 充值金额
        String data = Api.obj2data(requestChargePre);
        Log.e(TAG, "requestChargeVerify data = " + data);
        Api.chargeVerify(data, false, chargeVerifyCallBack);
    }

    /**
     * Uploads the load result. With a TAC the write counts as successful; without one the card
     * balance is read again and compared with the expected balance to set writeCardStatus.
     */
    public void resultSend(String tac) {
        /**
         * 上送结果
         */
        RequestChargeResultSend requestChargeResultSend = new RequestChargeResultSend();
        requestChargeResultSend.cardNo = qcInfo.cardNumber;
        if (file15jtb == null) {
            requestChargeResultSend.cardPubCode = file15zjb.cardPubCode;
        } else {
            requestChargeResultSend.cardPubCode = file15jtb.cardPubCode;
        }
        requestChargeResultSend.overdraw = overdraw;
        requestChargeResultSend.cardTradeCounter = recharge8050Resp[1]; // 充值之前卡交易计数器
        requestChargeResultSend.falseRandomNumber = recharge8050Resp[4]
                .toUpperCase(); // 随机数
        requestChargeResultSend.out_trade_no = qcInfo.out_trade_no;
        requestChargeResultSend.terMerchantNumber = terMerchantNumber;

        // Expected balance after the load, two decimals: balance 12.34 and trade 50 give 62.34.
        DecimalFormat df = new DecimalFormat("#####0.00");
        String d = df.format(Double.valueOf(qcInfo.balance)
                + Double.valueOf(qcInfo.tradeMoney));
        requestChargeResultSend.balanceMoney = d;
        requestChargeResultSend.tradeMoney = CommonMethods
                .getTwoDouble(Double.valueOf(qcInfo.tradeMoney));
        if (tac != null) {
            requestChargeResultSend.tac = tac.toUpperCase();
            requestChargeResultSend.writeCardStatus = "00";
        } else {

            // 判断下写卡是否成功
            String[] preCharge8050Resp = recharge8050Resp;
            // The 8050 exchange overwrites recharge8050Resp, so the earlier response is restored
            // on both paths; repeated uploads and writeCard_805a need the pre-load counter and
            // random.
            try {
                writeCard_8050();
                nfcCardManager.closeiIsodep();
            } catch (Exception e) {
                recharge8050Resp = preCharge8050Resp;
                qcView.fail(-1, "写卡异常");
                return;
            }

            String nowBalance = CommonMethods.getTwoDouble(Integer.parseInt(
                    recharge8050Resp[0], 16) / 100.0);

            int checkBalanceCount = Integer.parseInt(
                    requestChargeResultSend.cardTradeCounter, 16) + 1;
            int nowbalanceCount = Integer.parseInt(recharge8050Resp[1], 16);
            recharge8050Resp = preCharge8050Resp;
            // The match is textual between two-decimal strings: a card now showing 62.34 against
            // expected 62.34 gives 00, any other value 01.
            if (TextUtils.equals(d, nowBalance)) {
                requestChargeResultSend.writeCardStatus = "00"; // 写卡成功
            } else {
                requestChargeResultSend.writeCardStatus = "01";// 写卡失败
            }
        }
        String data = Api.obj2data(requestChargeResultSend);
        Api.chargeConfirm(data, false, chargeConfirmCallBack);
    }

    /**
     * A null tag leaves the previous card manager in place.
     */
    public void setTag(Tag tag) {
        if (tag != null) {
            IsoDep isodep = IsoDep.get(tag);
            nfcCardManager = new NfcCardOperateManager(isodep);
        }
    }

    public void setQcInfo(CardChargeActivity.QcInfo qcInfo) {
        this.qcInfo = qcInfo;
    }

    /**
     * 查询订单
     */
    public void queryOrder() {
        // Queries the order by out_trade_no; a successful reply is only parsed and logged, and a
        // failure shows the server message in dialog type 1.
        RequestOreder requestOreder = new RequestOreder();
        requestOreder.out_trade_no = qcInfo.out_trade_no;
        String data = Api.obj2data(requestOreder);
        Log.e("ChargeNewPresenter", "queryOrder data=" + data);
        HttpCallBack queryOrderCallback = new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject jObject) {
                ResultQueryOrder resultQueryOrder = null;
                try {
                    resultQueryOrder = mapper.readValue(jObject.toString(),
                            ResultQueryOrder.class);
                    Log.e(TAG, "resultQueryOrder = " + resultQueryOrder);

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
                qcView.showResultDialog(msg, 1);
            }
        };
        Api.WXOrder(data, false, queryOrderCallback);
    }

    /**
     * Obtains a TAC with checkSuccess using the pre-load counter and uploads it through
     * resultSend. Any exception, including an absent 8050 response, reports code -5 and asks for
     * the card to be presented again.
     */
    public void writeCard_805a() {
        Log.e(TAG, "====6666writeCard_805a()===");
        try {
            String tac = nfcCardManager.checkSuccess(CHECK_BALANCE_805A, recharge8050Resp[1]);
            resultSend(tac);
        } catch (Exception e1) {
            qcView.fail(-5, "防拔写卡异常，请重新贴卡");
        }
    }
}
