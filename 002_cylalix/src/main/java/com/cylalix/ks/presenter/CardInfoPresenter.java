/*
 * Reads an NFC card on a worker thread and hands balance, overdraw, a two-entry string array and,
 * for readCardInfo, a QCHistory list to the ICardChargeView. Both read methods take the tag from
 * the intent and wrap it in IsoDep and NfcCardOperateManager. They query the balance first and a
 * file response second, and the ending of that response decides which calls fetch the rest.
 * Results reach the view from the background thread, and an IOException is only printed, so the
 * view gets no call when a read fails.
 */
package com.cylalix.ks.presenter;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.card.NfcCardOperateManager;
import com.cylalix.ks.interf.ICardInfoPresenter;
import com.cylalix.ks.interfv.ICardChargeView;

import java.io.IOException;
import java.util.List;

public class CardInfoPresenter implements ICardInfoPresenter {
    /**
     * Receives every result; it is set once in the constructor.
     */
    private ICardChargeView iCardChargeView;

    public CardInfoPresenter(ICardChargeView iCardCharge) {
        this.iCardChargeView = iCardCharge;
    }

    @Override
    public void selectBalanceStep(int balanceStep) {

    }

    @Override
    public void readCard(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Without a tag in the intent, the method returns without starting a thread or calling the
        // view.
        if (tagFromIntent != null) {
            final IsoDep isoDep = IsoDep.get(tagFromIntent);
            final NfcCardOperateManager nfcCardManager = new NfcCardOperateManager(isoDep);

            // Card I/O runs on a fresh thread for each call, so the caller's thread is not
            // blocked; the view callback also runs on this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String balance = nfcCardManager.getCardBalance("00a40000021001");
                        String[] splits = new String[2];
                        String overdraw;
                        String file_0215 = nfcCardManager.getFile_0015("00a4040008A000000632010105");
                        // When the response ends with 9000, overdraw comes from getOverMoney and
                        // both entries are cut from the response itself; otherwise both come from
                        // separate card queries that use the second select string.
                        if (file_0215.endsWith("9000")) {
                            overdraw = nfcCardManager
                                    .getOverMoney("00a4040008A000000632010105");
                            // Takes characters 21 to 39 (19 characters) and 48 to 55 (8
                            // characters), so the response must be at least 56 characters long.
                            splits[0] = file_0215.substring(21, 40);
                            splits[1] = file_0215.substring(48, 56);
                        } else {
                            overdraw = nfcCardManager.getOverdraw8050Resp(
                                    "801001000001", "00a40000021001");
                            // Replaces the preallocated two-entry array with whatever
                            // getCardNumberAndValidate returns.
                            splits = nfcCardManager.getCardNumberAndValidate("00a40000021001");
                        }
                        iCardChargeView.setCardInfo(balance, overdraw, splits);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 充值卡交易记录
     *
     * @param intent
     */
    public void readCardInfo(Intent intent) {
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent != null) {
            final IsoDep isoDep = IsoDep.get(tagFromIntent);
            final NfcCardOperateManager nfcCardManager = new NfcCardOperateManager(isoDep);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String balance = nfcCardManager.getCardBalance("00a40000021001");
                        String file_0015 = nfcCardManager.getFile_0015("00a4040008A000000632010105");
                        List<QCHistory> listHistory;
                        String overdraw;
                        String[] splits = new String[2];
                        if (file_0015.endsWith("9000")) {
                            overdraw = nfcCardManager
                                    .getOverMoney("00a4040008A000000632010105");
                            splits[0] = file_0015.substring(21, 40);
                            splits[1] = file_0015.substring(48, 56);
                            listHistory = nfcCardManager.getQCHistory("00a4040008A000000632010105");
                        } else {
                            // Unlike readCard, this branch uses getOverMoney rather than
                            // getOverdraw8050Resp, and each branch reads history with the same
                            // select string it used for overdraw.
                            overdraw = nfcCardManager.getOverMoney("00a40000021001");
                            splits = nfcCardManager.getCardNumberAndValidate("00a40000021001");
                            listHistory = nfcCardManager.getQCHistory("00a40000021001");
                        }
                        iCardChargeView.setCardInfo(balance, overdraw, splits, listHistory);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
