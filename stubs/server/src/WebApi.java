// Stand-in server (see StubServer.java): the endpoint of the web page host bridge's WeChat Pay (its user query and uploads are FriendApi's).
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class WebApi {

    static void routes() {
        StubServer.api("/api/Product/UnitePay", true, WebApi::unitePay);
    }

    /**
     * WeChat Pay unified order for a page's payment: form appid, mch_id, body, detail, attach,
     * out_trade_no, total_fee (fen), spbill_create_ip and the merchant key, which must be the key of
     * that merchant in seed "merchants". Stores the order (unpaid) under seed "orders" and answers the
     * OrderResponse the app hands to WeChat: appid, partnerid, prepay_id, package, nonce_str, timestamp.
     */
    static Object unitePay(StubServer.Req r) throws StubServer.Fail {
        for (String f : new String[]{"appid", "mch_id", "body", "out_trade_no", "total_fee", "spbill_create_ip", "key"}) {
            if (r.p(f) == null || r.p(f).isEmpty()) throw new StubServer.Fail(1201, "Missing " + f);
        }
        Map<String, Object> merchant = StubServer.find("merchants", "mch_id", r.p("mch_id"));
        if (merchant == null || !r.p("appid").equals(merchant.get("appid")) || !r.p("key").equals(merchant.get("key"))) {
            throw new StubServer.Fail(1202, "Merchant appid, mch_id or key wrong");
        }
        if (!r.p("total_fee").matches("[1-9]\\d{0,9}")) throw new StubServer.Fail(1203, "Invalid total_fee");
        if (StubServer.find("orders", "out_trade_no", r.p("out_trade_no")) != null) {
            throw new StubServer.Fail(1204, "Duplicate out_trade_no");
        }
        String prepayId = "wx" + StubServer.hex(14);
        Map<String, Object> order = StubServer.map("out_trade_no", r.p("out_trade_no"), "family", r.family.get("mobile"),
                "appid", r.p("appid"), "mch_id", r.p("mch_id"), "body", r.p("body"), "detail", r.p("detail"),
                "attach", r.p("attach"), "total_fee", Long.valueOf(r.p("total_fee")),
                "spbill_create_ip", r.p("spbill_create_ip"), "prepay_id", prepayId, "paid", false);
        ((List<Object>) StubServer.seed.get("orders")).add(order);
        return StubServer.map("appid", r.p("appid"), "partnerid", r.p("mch_id"), "prepay_id", prepayId,
                "package", "Sign=WXPay", "nonce_str", StubServer.hex(16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
