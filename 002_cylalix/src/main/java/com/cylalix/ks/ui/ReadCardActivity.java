/*
 * Screen for an order whose outcome is uncertain: the user taps the order's card over NFC, and the
 * card's balance and record files are read and reported to the server. initData takes the order
 * number, card number and amount from the Intent, and onResume routes tag discoveries back to this
 * activity. onNewIntent opens the tag and starts a worker thread, which reads the card, checks it
 * is the order's card, then posts the report on the main thread. unknownOrderCallback closes the
 * screen on success and keeps it open with a toast on failure.
 */
package com.cylalix.ks.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import cn.com.cylalix.lib_http.request.RequestRecordDataSend;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.card.CardManager;
import com.cylalix.ks.card.NfcCardOperateManager;
import com.cylalix.ks.util.CommonUtils;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.CommTitleView;

import org.json.JSONObject;

public class ReadCardActivity extends BaseActivity {


    @Bind(R.id.read_card_ctv)
    CommTitleView mReadCardCtv;
    @Bind(R.id.read_describe_tv)
    TextView read_describe_tv;

    protected String balance;
    private PendingIntent pendingIntent;
    String consumeHistory;
    private IsoDep isoDep;
    private NfcAdapter nfcAdapter;
    private String mOrderno;
    private String cardno;
    private String tradMoney;
    //存疑订单上报回调
    private HttpCallBack unknownOrderCallback = new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            dismissProgressDialog();
            finish();
        }

        @Override
        public void onFail(int statusCode, String msg) {
            dismissProgressDialog();
            Toast.makeText(ReadCardActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };
    private NfcCardOperateManager nfcCardManager;
    String card_num = "", cardPubCode = "";
    /**
     * Default used when the card answers the first file read. Only the second layout reads an
     * overdraw value from the card.
     */
    private String overdraw = "00";
    String data18 = null;
    private String data06;
    String file_0015 = null;

    public void showProgressDialog(String msg) {
        DialogUtils.showLoadingDialog(this, msg);
    }

    public void dismissProgressDialog() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void initLayout() {
        mReadCardCtv.setLayout(true, "订单存疑", false);
        read_describe_tv.setText(R.string.nfc_step1);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null != bundle) {
            mOrderno = bundle.getString("orderno");
            cardno = bundle.getString("cardno");
            tradMoney = bundle.getString("trade_money");
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag discovery go to onNewIntent of this running
        // instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_card;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch gives this activity priority for tags matching CardManager's
            // filters while it is resumed. On a device without NFC, nfcAdapter is null and nothing
            // is read.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgressDialog("处理中...");

        // 处理该intent
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            isoDep = IsoDep.get(tag);
            // Each tap makes a new manager and a new thread. The card I/O runs off the main
            // thread, and its results come back through runOnMainThread.
            nfcCardManager = new NfcCardOperateManager(isoDep);
            new Thread(runnable).start();
        } else {
            dismissProgressDialog();
            showNoticDialog("NCF tag丢失");
        }
    }

    private Runnable runnable = new Runnable() {

        public void run() {
            try {
                balance = nfcCardManager.getCardBalance("00a40000021001");
                file_0015 = nfcCardManager.getFile_0015("00a4040008A000000632010105");
                // If the first read ends with 9000, its layout is used: the card number is
                // characters 21 to 39 (19 characters) and the pub code is the first 16. Otherwise
                // the file is read again with the second command and parsed as card number 24 to
                // 39 (16 characters), pub code in the first 4, and overdraw at 58 to 59.
                if (file_0015.endsWith("9000")) {
                    card_num = file_0015.substring(21, 40);
                    cardPubCode = file_0015.substring(0, 16);
                    data18 = nfcCardManager.get0018("00a4040008A000000632010105");
                    data06 = nfcCardManager.get0006("00a4040008A000000632010105");
                } else {
                    file_0015 = nfcCardManager.getFile_0015("00a4040009A00000000386980701");
                    card_num = file_0015.substring(24, 40);
                    cardPubCode = file_0015.substring(0, 4);
                    overdraw = file_0015.substring(58, 60);
                    data18 = nfcCardManager.get0018("00a4040009A00000000386980701");
                    data06 = nfcCardManager.get0006("00a4040009A00000000386980701");
                }
                String card = "";
                // Both accepted lengths leave 11 trailing characters, since 19-8 = 11 and 16-5 =
                // 11. The tapped card passes if its number ends with them.
                if (cardno.length() == 19) {
                    card = cardno.substring(8);
                } else if (cardno.length() == 16) {
                    card = cardno.substring(5);
                }
                if (!card_num.endsWith(card)) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                            showNoticDialog("请使用订单的卡片进行操作");
                        }
                    });
                } else {
                    // The request is built on the main thread after this worker thread has written
                    // all the fields it reads.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            RequestRecordDataSend recordDataSend = new RequestRecordDataSend();
                            recordDataSend.balanceMoney = balance;
                            recordDataSend.cardNo = cardno;
                            recordDataSend.cardPubCode = cardPubCode;
                            recordDataSend.out_trade_no = mOrderno;
                            // The two record reads are sent as one comma-separated string.
                            recordDataSend.recharge_record_data = data18 + "," + data06;
                            recordDataSend.terMerchantNumber = "801001000001";
                            recordDataSend.tradeMoney = tradMoney;
                            recordDataSend.overdraw = overdraw;
                            String data = Api.obj2data(recordDataSend);
                            Api.request(data, true, unknownOrderCallback);

                        }
                    });


                }
            } catch (Exception e) {
                // Any exception during the reads or parsing, such as a response too short for
                // substring, ends in one notice. The dialog is dismissed on the main thread.
                e.printStackTrace();
                CommonUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        showNoticDialog("读卡异常！");
                    }
                });

            }

        }

    };


}
