package stubs.ks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The balance and order calls of the card-charging app's server stand-in (KsServer):
 * balance_online_query, charge_request, order_list, wx_order, order_cancel and order_refund.
 * No payment service can be had here, so an order stays unpaid until paid() is called, as the
 * payment service's notice would do; only tests call it.
 */
class KsOrders {

    private static final int PAGE_SIZE = 10;

    /** order_list's statusStr → the order statuses it lists ("0" lists all). */
    private static List<String> statuses(String statusStr) {
        switch (statusStr) {
            case "1":
                return Arrays.asList("4");
            case "2":
                return Arrays.asList("0", "1");
            case "3":
                return Arrays.asList("2", "3", "5", "10", "11");
            case "4":
                return Arrays.asList("6", "7", "8");
            default:
                return null;
        }
    }

    static void install(final KsServer server) {
        final KsState state = server.state;

        server.on("balance_online_query", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String card = KsServer.required(body, "cardNumber", "卡号不能为空");
                return new JSONObject().put("cardBalance",
                        String.format(Locale.US, "%.2f", state.cardBalance(card) / 100.0));
            }
        });

        server.on("charge_request", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "请先登录");
                String card = KsServer.required(body, "cardNumber", "卡号不能为空");
                String money = KsServer.required(body, "tradeMoney", "充值金额不能为空");
                double yuan = Double.parseDouble(money);
                if (yuan <= 0 || yuan > 1000) {
                    throw new KsServer.Refused(7, "充值金额必须为1000以内");
                }
                String payType = body.optString("payType");
                if (!"1".equals(payType) && !"2".equals(payType)) {
                    throw new KsServer.Refused(8, "支付渠道异常");
                }
                KsState.Order order;
                String no = body.optString("out_trade_no");
                if (no.isEmpty()) {
                    order = state.newOrder(phone, card, money, payType, body.optString("paySource"),
                            body.optString("isApp"));
                } else {
                    order = owned(state, no, phone);
                    if (!"0".equals(order.status) && !"1".equals(order.status)) {
                        throw new KsServer.Refused(9, "订单状态不允许支付");
                    }
                    order.payType = payType;
                }
                String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(order.createTime));
                JSONObject answer = new JSONObject().put("out_trade_no", order.outTradeNo)
                        .put("createTime", created).put("tradeMoney", order.amount);
                if ("1".equals(payType)) {
                    answer.put("appId", "standin-app").put("partnerId", "standin-partner")
                            .put("prepayId", "prepay" + order.outTradeNo)
                            .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                            .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("appKey", UUID.randomUUID().toString().replace("-", ""));
                } else {
                    answer.put("payInfo", "out_trade_no=" + order.outTradeNo + "&total_amount=" + order.amount);
                }
                return answer;
            }
        });

        server.on("order_list", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                String phone = KsServer.required(body, "mobilePhone", "请先登录");
                List<String> wanted = statuses(body.optString("statusStr"));
                List<KsState.Order> mine = new ArrayList<KsState.Order>();
                for (KsState.Order order : state.orders()) {
                    if (order.phone.equals(phone) && (wanted == null || wanted.contains(order.status))) {
                        mine.add(order);
                    }
                }
                Collections.reverse(mine);
                int page = Math.max(1, body.optInt("page", 1));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                    list.put(mine.get(i).toJson());
                }
                return new JSONObject().put("orders", list)
                        .put("isLastPage", page * PAGE_SIZE >= mine.size() ? "1" : "0");
            }
        });

        server.on("wx_order", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                KsState.Order order = find(state, KsServer.required(body, "out_trade_no", "订单号不能为空"));
                String phone = body.optString("mobilePhone");
                if (!phone.isEmpty() && !phone.equals(order.phone)) {
                    throw new KsServer.Refused(10, "订单不存在");
                }
                return new JSONObject().put("rechargeOrder", order.toJson()).put("orderstate", order.status);
            }
        });

        server.on("order_cancel", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                KsState.Order order = owned(state, KsServer.required(body, "out_trade_no", "订单号不能为空"),
                        body.optString("mobilephone"));
                synchronized (order) {
                    if (!"0".equals(order.status) && !"1".equals(order.status)) {
                        throw new KsServer.Refused(11, "订单状态不允许关闭");
                    }
                    order.status = "9";
                }
                return new JSONObject();
            }
        });

        server.on("order_refund", new KsServer.Call() {
            @Override
            public JSONObject answer(JSONObject body, String sessionPhone) throws Exception {
                KsState.Order order = find(state, KsServer.required(body, "out_trade_no", "订单号不能为空"));
                synchronized (order) {
                    if (!Arrays.asList("2", "5", "6", "8").contains(order.status)) {
                        throw new KsServer.Refused(12, "订单状态不允许退款");
                    }
                    order.status = "7";
                }
                return new JSONObject();
            }
        });
    }

    private static KsState.Order find(KsState state, String no) throws KsServer.Refused {
        KsState.Order order = state.order(no);
        if (order == null) {
            throw new KsServer.Refused(10, "订单不存在");
        }
        return order;
    }

    private static KsState.Order owned(KsState state, String no, String phone) throws KsServer.Refused {
        KsState.Order order = find(state, no);
        if (!order.phone.equals(phone)) {
            throw new KsServer.Refused(10, "订单不存在");
        }
        return order;
    }
}
