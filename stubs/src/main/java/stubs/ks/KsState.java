package stubs.ks;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the card-charging app's server stand-in (KsServer) keeps: users and their passwords, the
 * auth codes it issued, login sessions, orders and each card's online balance.
 */
public class KsState {

    /** mobile number → password. */
    final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** mobile number + ":" + type ("01" register, "02" reset) → the code issued. */
    final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();
    /** session token → mobile number. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** out_trade_no → order, in the order made. */
    private final List<Order> orders = new ArrayList<Order>();
    /** The code issued last (to any number), for the start command's "{authcode}". */
    public volatile String lastIssuedCode;
    /** card number → online balance in fen. */
    final Map<String, Long> cardBalances = new ConcurrentHashMap<String, Long>();

    /** The last code issued to the number for the type, as the log shows it. */
    public String lastAuthCode(String mobilePhone, String type) {
        return authCodes.get(mobilePhone + ":" + type);
    }

    public void setCardBalance(String cardNumber, long fen) {
        cardBalances.put(cardNumber, fen);
    }

    public long cardBalance(String cardNumber) {
        Long fen = cardBalances.get(cardNumber);
        return fen == null ? 0 : fen;
    }

    /**
     * The payment service's notice that an order was paid. No payment service can be had here,
     * so only tests call it.
     */
    public void paid(String outTradeNo) {
        Order order = order(outTradeNo);
        synchronized (order) {
            if ("0".equals(order.status) || "1".equals(order.status)) {
                order.status = "2";
            }
        }
    }

    public synchronized Order order(String outTradeNo) {
        for (Order order : orders) {
            if (order.outTradeNo.equals(outTradeNo)) {
                return order;
            }
        }
        return null;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders);
    }

    public synchronized Order newOrder(String phone, String cardNo, String amount, String payType,
                                String paySource, String isApp) {
        long now = System.currentTimeMillis();
        String no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now))
                + String.format(Locale.US, "%04d", orders.size() + 1);
        Order order = new Order(orders.size() + 1, no, phone, cardNo, amount, payType, paySource, isApp, now);
        orders.add(order);
        return order;
    }

    /**
     * One order. status: 0 unpaid, 1 paying, 2 paid, 3 loading, 4 loaded, 5 load failed,
     * 6 refunding, 7 refunded, 8 refund failed, 9 closed, 10 load unknown, 11 write failed.
     */
    public static class Order {
        public final int id;
        public final String outTradeNo;
        public final String phone;
        public final String cardNo;
        /** yuan, as the app sent it. */
        public final String amount;
        public volatile String payType;
        public final String paySource;
        public final String isApp;
        public final long createTime;
        public volatile String status = "0";

        Order(int id, String outTradeNo, String phone, String cardNo, String amount, String payType,
              String paySource, String isApp, long createTime) {
            this.id = id;
            this.outTradeNo = outTradeNo;
            this.phone = phone;
            this.cardNo = cardNo;
            this.amount = amount;
            this.payType = payType;
            this.paySource = paySource;
            this.isApp = isApp;
            this.createTime = createTime;
        }

        /** As the app's OrderInfo reads it. */
        public JSONObject toJson() throws Exception {
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SimpleDateFormat time = new SimpleDateFormat("HHmmss", Locale.US);
            return new JSONObject().put("id", id).put("initialOrderId", outTradeNo).put("mobilePhone", phone)
                    .put("cardNo", cardNo).put("orderAmount", Double.parseDouble(amount))
                    .put("payType", payType).put("paySource", paySource).put("isApp", isApp)
                    .put("status", status).put("createTime", createTime).put("merchantName", "市民卡")
                    .put("dealDate", date.format(new Date(createTime)))
                    .put("dealTime", time.format(new Date(createTime)));
        }
    }
}
