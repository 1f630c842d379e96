/*
 * Talks to a contactless transit card over an Android IsoDep link by sending hex-string APDUs and
 * parsing the hex replies. Most reads first send the caller's cardAppAid command and check that
 * its reply ends in the ISO 7816 success status 9000. They then issue a fixed command and cut
 * fields out of the reply by character offset, at two hex characters per byte. The latest reply is
 * kept in the shared responseStr field, which each call overwrites. Top-up runs
 * getRecharge8050Resp, which leaves the link open, and then recharge8052 with the caller's mac2,
 * which closes it; checkSuccess can later read a tac for a given transaction index.
 */
package com.cylalix.ks.card;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NfcCardOperateManager extends AbsCardManager {
	

	private static final String TAG = "NfcCardOperateManager";

	
	/**
	 * This is the card link shared by every command; sendApdu(String) opens it when needed and
	 * closeiIsodep closes it.
	 */
	private IsoDep isodep;
	
	
	/**
	 * Only stores the tag; no connection is made until the first string command.
	 */
	public NfcCardOperateManager(IsoDep isodep) {
		this.isodep = isodep;
	}
	
	/**
	 * Sends raw bytes without checking the connection, so the caller must already have connected
	 * the link; the reply still carries its two status bytes.
	 */
	public byte[] sendApdu(byte[] apduByte) throws IOException {
		byte[] resByte = isodep.transceive(apduByte);
		return resByte;
	}

	/**
	 * Opens the link if it is closed, converts the hex command to bytes and returns the reply as
	 * hex, with the status word as the last four characters, or null if transceive gave null.
	 */
	public String sendApdu(String apdu) throws IOException {
		if(!isodep.isConnected()) {
			isodep.connect();
		}
		byte[] resByte = isodep.transceive(CommonMethods.str2bytes(apdu));
		if(resByte!=null) {
			return CommonMethods.bytesToHex(resByte);
		}else {
			return null;
		}
	}
	
	/**
	 * Returns the balance from convertResToBalance, or "0.00" when either the select or the
	 * balance read does not end in 9000; the link is closed afterwards unless an IOException
	 * escapes first.
	 */
	public String getCardBalance(String cardAppAid) throws IOException {
		String money = "0.00";
		if (sendApdu(cardAppAid).endsWith("9000")) {
			String apdu = "805C000204";
			String responseStr = sendApdu(apdu);
			if (responseStr.endsWith("9000")) {
				money = convertResToBalance(responseStr);
			}
		}
		closeiIsodep();
		return money;
	}

	/**
	 * 获取透支金额
	 */
	public String getOverMoney(String cardAppAid) throws IOException {

		// An empty string marks failure; on success the raw hex is returned with the four status
		// characters stripped and is not converted to money.
		String money = "";
		if (sendApdu(cardAppAid).endsWith("9000")) {
			String apdu = "805C010204";
			String responseStr = sendApdu(apdu);
			if (responseStr.endsWith("9000")) {
				money = responseStr.substring(0,
						responseStr.length() - 4);
			}
		}
		closeiIsodep();
		return money;
	}

	/**
	 * 获取卡类型
	 */
	public String[] getCardType(String cardAppAid) throws IOException {
		// An empty array signals failure, so callers must check its length before indexing the
		// five entries.
		String[] results = {};
		responseStr = sendApdu(cardAppAid);
		if (responseStr != null && responseStr.endsWith("9000")) {
			String apdu = "00b085001e";
			responseStr = sendApdu(apdu);
			LogUtil.d(TAG, responseStr);
			if (responseStr.endsWith("9000")) {
				// Offsets count hex characters, so 32..36 is data bytes 16-17; the command asks
				// for 30 bytes (1e), which is 60 characters, so 56..60 is the last two data bytes.
				String cardType = responseStr.substring(32, 36);// 卡类型
				String cardCityCd = responseStr.substring(4, 8); // 城市代码
				String appVersionCd = responseStr.substring(56, 60);// 应用版本号
				String industryCd = responseStr.substring(8, 12);// 行业代码
				String cardMasterCd = responseStr.substring(0, 4);// 发卡方代码
				// The order is fixed: card type, city code, app version, industry code, issuer
				// code.
				results = new String[] { cardType, cardCityCd, appVersionCd,
						industryCd, cardMasterCd };
				LogUtil.e(TAG, "卡类型" + cardType);
				LogUtil.e(TAG, "城市代码" + cardCityCd);
				LogUtil.e(TAG, "应用版本号" + appVersionCd);
				LogUtil.e(TAG, "行业代码" + industryCd);
				LogUtil.e(TAG, "发卡方代码" + cardMasterCd);
			}
		}
		closeiIsodep();
		return results;
	}

	/**
	 * 获取卡号和有效期
	 */
	public String[] getCardNumberAndValidate(String cardAppAid)
			throws IOException {
		// Both values stay empty when the select or the read fails, so the returned array always
		// has two entries.
		String cardNo = "";
		String cardvali = "";
		responseStr = sendApdu(cardAppAid);
		if (responseStr != null && responseStr.endsWith("9000")) {
			String apdu = "00b095001e";
			responseStr = sendApdu(apdu);
			if (responseStr.endsWith("9000")) {
				// Characters 24..40 are data bytes 12-19 (16 hex digits), and 48..56 are bytes
				// 24-27.
				cardNo = responseStr.substring(24, 40);// 公共交通卡号
				cardvali = responseStr.substring(48, 56);// 有效期
			}
		}
		String[] result = new String[] { cardNo, cardvali };
		closeiIsodep();
		return result;
	}

	/**
	 * 写卡有效期
	 */
	public String modifyValidDate(String snewdate, String mac)
			throws IOException {
		// snewdate and mac must already be hex-encoded, since they are appended verbatim; this
		// method leaves the link open, unlike modifyInterChangeDate.
		String apdu = "04d6951808" + snewdate + mac;
		Log.e(TAG, "apdu =" + apdu);
		responseStr = sendApdu(apdu);
		Log.e(TAG, "responseStr =" + responseStr);
		return responseStr;
	}

	/**
	 * 修改互通日期
	 */
	public String modifyInterChangeDate(String interchangedate, String mac)
			throws IOException {
		// Follows the same pattern as modifyValidDate but closes the link afterwards.
		String apdu = "04D695060A" + interchangedate + mac;
		Log.e(TAG, "apdu = " + apdu);
		responseStr = sendApdu(apdu);
		Log.e(TAG, "responseStr = " + responseStr);
		closeiIsodep();
		return responseStr;
	}

	/**
	 * 充值8050
	 */
	public String[] getRecharge8050Resp(String money, String posid, String appaid)
			throws IOException {
		String[] results;
		Log.e(TAG, "getRecharge8050Resp");
		responseStr = sendApdu(appaid);
		// Returns null when the select fails, so callers must null-check before indexing.
		if (!responseStr.endsWith("9000")) {
			return null;
		}
		// money must be a decimal integer string, or Long.parseLong throws; it is hex-encoded by
		// CommonMethods.longToHex with width 8, and posid is appended unchanged.
		String apdu = "805000020b01" + CommonMethods.longToHex(Long.parseLong(money), 8)
				+ posid;
		responseStr = sendApdu(apdu);
		if (responseStr.endsWith("9000")) {
			// Reply layout by hex characters: 0..8 is the balance before the trade, 8..12 the card
			// counter (upper-cased), 12..14 cardKeyVer, 14..16 computtag, 16..24 the random number
			// and 24..32 mac1.
			String moneyBeforeTrade = responseStr.substring(0, 8);
			String cardCounter = responseStr.substring(8, 12).toUpperCase();
			String cardKeyVer = responseStr.substring(12, 14);
			String computtag = responseStr.substring(14, 16);
			String randomNumber = responseStr.substring(16, 24);
			String mac1 = responseStr.substring(24, 32);
			LogUtil.e("nfc", "apdu=" + apdu + "   responseStr" + responseStr);
			results = new String[] { moneyBeforeTrade, cardCounter, cardKeyVer,
					computtag, randomNumber, mac1 };
		} else {
			results = null;
		}
		// The link is not closed here, unlike in most reads.
		return results;
	}

	/**
	 * 透支8050
	 */
	public String getOverdraw8050Resp(String posid, String appaid)
			throws IOException {
		// Returns null if either command fails; the link is closed only when the second command
		// fails.
		String overdraw = null;
		responseStr = sendApdu(appaid);
		if (responseStr.endsWith("9000")) {
			// The amount part of the command is fixed at zero, so only posid varies.
			String apdu = "805001020b0100000000" + posid;
			responseStr = sendApdu(apdu);
			if (responseStr.endsWith("9000")) {
				// Takes six hex digits (3 bytes) and left-pads them to eight, e.g. "001388"
				// becomes "00001388".
				overdraw = responseStr.substring(12, 18);
				// 左补零至8位
				while (overdraw.length() < 8) {
					overdraw = "0" + overdraw;
				}
			} else {
				closeiIsodep();
			}
		}
		return overdraw;
	}

	/**
	 * 充值8052
	 */
	public String recharge8052(String txntime, String mac2, Handler mHandler)
			throws IOException {
		// Returns null unless the reply ends in 9000; txntime and mac2 are hex strings inserted
		// verbatim.
		String tac = null;
		String apdu = "805200000b" + txntime + mac2;
		responseStr = sendApdu(apdu);
		Log.e(TAG, "recharge8052 =" + responseStr);
		if (responseStr.endsWith("9000")) {
			// tac is the first 8 hex characters (4 bytes) of the reply.
			tac = responseStr.substring(0, 8);
			LogUtil.e(TAG, "-------> tac : " + tac);
		}
		// Closes whatever the outcome, so any later string command reopens the link.
		closeiIsodep();
		return tac;
	}

	/**
	 * 检查卡充值是否成功
	 */
	public String checkSuccess(String cardAppAid, String transIndex)
			throws IOException {
		// Returns "" on any failure; the select here is a fixed command rather than cardAppAid,
		// and the link is never closed.
		String tac = "";
		if (!sendApdu("00a40000021001").endsWith("9000")) {
			return tac;
		}

		// transIndex is parsed as hex (a NumberFormatException is thrown otherwise) and
		// incremented: "000A" gives 11, which is written as "b" and padded to "000b".
		int transIndexValue = Integer.valueOf(transIndex, 16);
		String indexHex = Integer.toHexString(transIndexValue + 1);
		while (indexHex.length() < 4) {
			indexHex = "0" + indexHex;
		}
		// With that index the command is "805a000202000b08"; characters 8..16 of a successful
		// reply are taken as tac.
		String apdu = String.format("805a00%s02%s08", "02",
				indexHex);
		String responseStr = sendApdu(apdu);
		if (responseStr.endsWith("9000")) {
			tac = responseStr.substring(8, 16);
		}
		return tac;
	}

	/**
	 * 获取随机数
	 */
	public String getRandom(String cardAppAid) throws IOException {
		// Returns "" on failure, otherwise the first 8 hex characters (the 4 bytes the command
		// asks for); the link is left open.
		String randomNum = "";
		if (sendApdu(cardAppAid).endsWith("9000")) {
			String apdu = "0084000004";
			String responseStr = sendApdu(apdu);
			if (responseStr.endsWith("9000")) {
				randomNum = responseStr.substring(0, 8); // 随机数
			}
		}
		return randomNum;
	}

	/**
	 * Reads records 1 to 10 from two record files, first with P2 byte 34 and then with C4, the
	 * same files get0006 and get0018 read; returns null if the select fails, otherwise a list that
	 * may be empty.
	 */
	public ArrayList<QCHistory> getQCHistory(String cardAppAid)
			throws IOException {
		ArrayList<QCHistory> QClist = new ArrayList<QCHistory>();
		responseStr = sendApdu(cardAppAid);
		if (responseStr.endsWith("9000")) {
			for (int i = 0; i < 10; i++) {
				String index = CommonMethods.Int2HexStr(i + 1, 2);
				// A failed record read is skipped, not fatal, so missing records only mean fewer
				// entries.
				responseStr = sendApdu("00b2" + index + "3417");
				if (responseStr.endsWith("9000")) {
					QCHistory history = new QCHistory();
					String tradeNum = responseStr.substring(0, 4);// 交易序号
					// Characters 10..18 are turned into money by
					// CommonMethods.convertResToBalance; tradeType takes only the character at 19,
					// the low hex digit of byte 9.
					String balance = responseStr.substring(10, 18);// 交易金额
					balance = CommonMethods.convertResToBalance(balance);
					String tradeType = responseStr.substring(19, 20);// 交易类型
					String tradeDate = responseStr.substring(32, 40);// 交易日期
					String tradeTime = responseStr.substring(40, 46);
					String terminalNum = responseStr.substring(20, 32);// 终端机编号
					LogUtil.e(TAG, "------>交易类型: " + tradeType);
					// An all-zero date marks an unused record, which is left out of the list.
					if (TextUtils.equals(tradeDate, "00000000"))
						continue;
					history.setBalance(balance);
					history.setTradeNum(tradeNum);
					history.setTradeType(tradeType);
					history.setTradeDate(tradeDate);
					history.setTradeTime(tradeTime);
					history.setTerminalNum(terminalNum);
					QClist.add(history);

				} else {
					continue;
				}
			}

			// The second file is parsed the same way, and its entries are appended after those of
			// the first.
			for (int i = 0; i < 10; i++) {
				String index = CommonMethods.Int2HexStr(i + 1, 2);
				responseStr = sendApdu("00b2" + index + "C417");
				if (responseStr.endsWith("9000")) {
					QCHistory history = new QCHistory();
					String tradeNum = responseStr.substring(0, 4);// 交易序号
					String balance = responseStr.substring(10, 18);// 交易金额
					balance = CommonMethods.convertResToBalance(balance);
					String tradeType = responseStr.substring(19, 20);// 交易类型
					String tradeDate = responseStr.substring(32, 40);// 交易日期
					String tradeTime = responseStr.substring(40, 46);
					String terminalNum = responseStr.substring(20, 32);// 终端机编号
					LogUtil.e(TAG, "------>交易类型: " + tradeType);
					if (TextUtils.equals(tradeDate, "00000000"))
						continue;
					history.setBalance(balance);
					history.setTradeNum(tradeNum);
					history.setTradeType(tradeType);
					history.setTradeDate(tradeDate);
					history.setTradeTime(tradeTime);
					history.setTerminalNum(terminalNum);
					QClist.add(history);
				} else {
					continue;
				}
			}
			return QClist;
		}else {
			return null;
		}
	}
	
	/**
	 * Close failures are swallowed after printing, so callers never see an IOException from
	 * closing.
	 */
	@Override
	public void closeiIsodep() {
		try {
			isodep.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * 获取0005文件
	 */
	public String getFile_0005(String cardAppAid) throws IOException {
		// Returns the select reply itself when it fails, otherwise the raw read reply with its
		// status word, so callers must check the last four characters; the link is left open.
		String result = "";
		responseStr = sendApdu(cardAppAid);
		if (!responseStr.endsWith("9000")) {
			result = responseStr;
		} else {
			String apdu = "00b085003e";
			responseStr = sendApdu(apdu);
			result = responseStr;
		}
		return result;
	}

	/**
	 * 获取0015文件
	 */
	public String getFile_0015(String cardAppAid) throws IOException {
		// Returns whichever reply came last, either the failed select or the 30-byte read with its
		// status, and closes the link either way.
		responseStr = sendApdu(cardAppAid);
		if (responseStr.endsWith("9000")) {
			String apdu = "00B095001E";
			responseStr = sendApdu(apdu);
			Log.e(TAG, "aid=" + cardAppAid + "   responseStr=" + responseStr);
		}
		closeiIsodep();
		return responseStr;
	}

	/**
	 * 获取0018文件
	 */
	public String get0018(String cardAppAid) throws IOException {
		// Builds a comma-separated string of successful record replies with a trailing comma;
		// returns "" if the select fails or no record reads.
		String index;
		String result = "";
		StringBuilder builder = new StringBuilder();
		responseStr = sendApdu(cardAppAid);
		if (responseStr.endsWith("9000")) {
			for (int i = 0; i < 10; i++) {
				index = CommonMethods.Int2HexStr(i + 1, 2);
				String apdu = "00B2" + index + "C417";
				responseStr = sendApdu(apdu);
				if (responseStr.endsWith("9000")) {
					// Inserts 16 zero hex characters (8 bytes) before the status word, so a
					// 46-character record plus 9000 grows from 50 to 66 characters.
					responseStr = responseStr.substring(0,
							responseStr.length() - 4)
							+ "0000000000000000" + "9000";
					builder.append(responseStr);
					builder.append(",");
				}
			}
		}
		result = builder.toString();
		return result;
	}

	/**
	 * 获取0006文件
	 */
	public String get0006(String cardAppAid) throws IOException {
		// Uses the same output format as get0018, but keeps only records whose byte at characters
		// 18..20 is 02, and stops at the first read that neither succeeds nor reports 6c17.
		String result = "";
		StringBuilder builder = new StringBuilder();
		responseStr = sendApdu(cardAppAid);
		if (responseStr.endsWith("9000")) {
			for (int i = 0; i < 10; i++) {

				String index = CommonMethods.Int2HexStr(i + 1, 2);
				// First asks for 31 bytes (1f); a full reply is 62 + 4 = 66 characters and needs
				// no padding.
				String apdu = "00B2" + index + "341f";
				responseStr = sendApdu(apdu);

				if (responseStr.endsWith("9000")) {
					if (responseStr.substring(18, 20).equals("02")) {

						// Shorter replies get 16 zero characters, so a 23-byte record (50
						// characters) also reaches 66.
						if (responseStr.length() < 66) {

							responseStr = responseStr.substring(0,
									responseStr.length() - 4)
									+ "0000000000000000" + "9000";
						}
						builder.append(responseStr);
						builder.append(",");
					} else {
						continue;
					}

				} else if (responseStr.endsWith("6c17")) {

					// In ISO 7816, 6Cxx reports a wrong length with xx bytes available, so the
					// record is read again asking for 0x17 (23) bytes.
					apdu = "00B2" + index + "3417";
					responseStr = sendApdu(apdu);
					if (responseStr.endsWith("9000")) {
						if (responseStr.substring(18, 20).equals("02")) {

							if (responseStr.length() < 66) {
								responseStr = responseStr.substring(0,
										responseStr.length() - 4)
										+ "0000000000000000" + "9000";
							}
							builder.append(responseStr);
							builder.append(",");
						} else {
							continue;
						}
					} else {
						// A failed retry ends the loop, and any later records are not read.
						break;
					}
				} else {
					break;
				}
			}
		}
		result = builder.toString();
		return result;
	}
	


}
