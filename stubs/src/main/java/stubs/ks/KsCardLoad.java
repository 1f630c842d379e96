package stubs.ks;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.nfc.CardKeys;

/**
 * The card-load calls of the card-charging app's server stand-in (KsServer): charge_verify
 * (checks the card's MAC1 for a paid order, gives the host time and MAC2), charge_confirm
 * (checks the card's TAC and marks the order loaded; a write failure is refused with 9010),
 * modify_interchange and change_card_valid_date (the card commands, with their MAC, that set the
 * interconnection flag and the end date of file 0015), and record_data_send (keeps what the app
 * reports for a doubtful order). Keys and MACs: standin.nfc.CardKeys, as the stand-in card has them.
 */
public class KsCardLoad {

    /** The interconnection flag the app takes for an interconnected card. */
    static final String INTERCONNECTED = "000001032153";
    /** Years of validity a card gets from change_card_valid_date, from today. */
    static final int VALID_YEARS = 5;

    /** out_trade_no → {host time, card counter} of the load the card was given MAC2 for. */
    private final Map<String, String[]> loads = new ConcurrentHashMap<String, String[]>();
    /** Bodies of record_data_send, in the order received. */
    private final List<JSONObject> reports = new ArrayList<JSONObject>();

    public synchronized List<JSONObject> reports() {
        return new ArrayList<JSONObject>(reports);
    }

    static KsCardLoad install(final KsServer server) {
        final KsState state = server.state;
        final KsCardLoad load = new KsCardLoad();

        server.on("charge_verify", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                KsState.Order order = order(state, body);
                String status = order.status;
                if (!"2".equals(status) && !"3".equals(status) && !"11".equals(status)) {
                    throw new KsServer.Refused(1, "订单未支付或已充值");
                }
                String cardNo = KsServer.required(body, "cardNo", "卡号不能为空");
                if (!cardNo.equals(order.cardNo)) {
                    throw new KsServer.Refused(1, "卡号与订单不一致");
                }
                long amount = CardKeys.toFen(KsServer.required(body, "tradeMoney", "充值金额不能为空"));
                if (amount != CardKeys.toFen(order.amount)) {
                    throw new KsServer.Refused(1, "充值金额与订单不一致");
                }
                String random = KsServer.required(body, "falseRandomNumber", "随机数不能为空");
                String counter = KsServer.required(body, "cardTradeCounter", "交易计数器不能为空");
                String balance = CardKeys.fen(CardKeys.toFen(KsServer.required(body, "balanceMoney", "余额不能为空")));
                String terminal = KsServer.required(body, "terMerchantNumber", "终端号不能为空");
                String mac1 = KsServer.required(body, "mac1", "MAC1不能为空");
                if (!CardKeys.mac1(random, counter, balance, CardKeys.fen(amount), terminal).equalsIgnoreCase(mac1)) {
                    throw new KsServer.Refused(1, "MAC1校验失败");
                }
                String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                load.loads.put(order.outTradeNo, new String[] {time, counter});
                order.status = "3";
                KsServer.log("charge_verify " + order.outTradeNo + " card " + cardNo + " +" + order.amount);
                return new JSONObject().put("transtime", time)
                        .put("mac2", CardKeys.mac2(random, counter, CardKeys.fen(amount), terminal, time));
            }
        });

        server.on("charge_confirm", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                KsState.Order order = order(state, body);
                String[] given = load.loads.get(order.outTradeNo);
                if (given == null) {
                    throw new KsServer.Refused(1, "订单未申请充值");
                }
                if (!"00".equals(body.optString("writeCardStatus"))) {
                    order.status = "11";
                    throw new KsServer.Refused(9010, "卡内金额未变，");
                }
                String tac = body.optString("tac");
                long after = CardKeys.toFen(KsServer.required(body, "balanceMoney", "余额不能为空"));
                if (!tac.isEmpty() && !CardKeys.tac(given[1], CardKeys.fen(CardKeys.toFen(order.amount)),
                        body.optString("terMerchantNumber"), given[0], CardKeys.fen(after)).equalsIgnoreCase(tac)) {
                    order.status = "10";
                    throw new KsServer.Refused(1, "TAC校验失败");
                }
                order.status = "4";
                state.setCardBalance(order.cardNo, after);
                KsServer.log("charge_confirm " + order.outTradeNo + " loaded, card balance " + after);
                return new JSONObject();
            }
        });

        server.on("modify_interchange", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String random = KsServer.required(body, "falseRandomNumber", "随机数不能为空");
                return new JSONObject().put("apdu", update(random, "04D695060A" + INTERCONNECTED));
            }
        });

        server.on("change_card_valid_date", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String random = KsServer.required(body, "falseRandomNumber", "随机数不能为空");
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, VALID_YEARS);
                String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(end.getTime());
                return new JSONObject().put("apdu", update(random, "04D6951808" + date));
            }
        });

        server.on("record_data_send", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                order(state, body);
                KsServer.required(body, "recharge_record_data", "卡片记录不能为空");
                synchronized (load) {
                    load.reports.add(body);
                }
                KsServer.log("record_data_send " + body.optString("out_trade_no") + " card " + body.optString("cardNo"));
                return new JSONObject();
            }
        });
        return load;
    }

    private static KsState.Order order(KsState state, JSONObject body) throws KsServer.Refused {
        KsState.Order order = state.order(KsServer.required(body, "out_trade_no", "订单号不能为空"));
        if (order == null) {
            throw new KsServer.Refused(1, "订单不存在");
        }
        return order;
    }

    /** An update-binary command with secure messaging, its MAC over the card's challenge. */
    private static String update(String challenge, String command) {
        return command + CardKeys.updateMac(challenge, command);
    }
}
