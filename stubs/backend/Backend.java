// Stand-in for the parking app's server, https://api.parking.example (the /cloud/app/... API that
// publics/api/AppApi calls), which can't be had here. It runs in its own JVM with TLS on
// 127.0.0.1:443 (certificate for api.parking.example); the app's JVM reaches it through
// -Djdk.net.hosts.file=stubs/hosts and a trust store holding that certificate (build/backend.sh).
// State lives in memory, seeded from stubs/backend/data.json ("now-95m" style values are times
// relative to the start); every answer is computed from the request and that state. Replies are
// {"code","msg","data"}: 200 success, 403 missing/unknown token, 201/202 refusals with the reason.
// SMS codes are "sent" by writing them to the log. WeChat/Alipay only get their order parameters
// (the order stays unpaid); the wallet (payChannel 8) really pays. It also serves /pages/*.html
// (agreements, adverts) and /files/* (uploads, pictures, the APK that getApkVersion names).
// Run: java -cp gson.jar [-Dport=443] Backend.java keystore.p12 data.json backend.log [owners-file]
// With an owners file (lines of process ids) it stops once none of those processes is alive.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.*;

public class Backend {
    static final String HOST = "https://api.parking.example", FILES = HOST + "/files/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new SecureRandom();
    static final Map<String, String> codes = new HashMap<>();  // phone -> last SMS code
    static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();  // served under /files/
    static JsonObject S;
    static PrintStream logFile;
    static int seq = 5000;

    static class No extends RuntimeException {
        final int code;
        No(int code, String msg) { super(msg); this.code = code; }
    }

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        logFile = new PrintStream(new FileOutputStream(a[2]), true, "UTF-8");
        S = (JsonObject) rel(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(a[1])), UTF_8)));
        for (String k : S.getAsJsonObject("images").keySet()) files.put(k, png(str(S.getAsJsonObject("images"), k)));
        files.put("belroza.apk", apk());
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(a[0]), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::exchange);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        log("listening on https://127.0.0.1:" + Integer.getInteger("port", 443) + " for api.parking.example");
        while (a.length > 3) {
            Thread.sleep(3000);
            boolean alive = false;
            for (String l : Files.readAllLines(Paths.get(a[3])))
                alive |= l.trim().matches("\\d+") && ProcessHandle.of(Long.parseLong(l.trim())).map(ProcessHandle::isAlive).orElse(false);
            if (!alive) { log("no owner process left; stopping"); System.exit(0); }
        }
    }

    static synchronized void log(String s) {
        String line = now() + " " + s;
        System.out.println(line);
        logFile.println(line);
    }

    static void exchange(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body = x.getRequestBody().readAllBytes(), out;
        try {
            if (path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            } else if (path.matches("/pages/\\w+\\.html")) {
                JsonArray p = S.getAsJsonObject("pages").getAsJsonArray(path.substring(7, path.length() - 5));
                String t = p == null ? "" : p.get(0).getAsString();
                out = p == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                        + "</h1><p>" + p.get(1).getAsString() + "</p></body></html>").getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else synchronized (Backend.class) {
                out = GSON.toJson(api(path, x.getRequestHeaders(), body)).getBytes(UTF_8);
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            out = GSON.toJson(reply(500, "服务器错误: " + e, null)).getBytes(UTF_8);
        }
        log(x.getRequestMethod() + " " + path + " -> " + (out == null ? "404" : out.length + " bytes"));
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    static JsonObject reply(int code, String msg, Object data) {
        JsonObject r = o("code", code, "msg", msg);
        if (data != null) r.add("data", GSON.toJsonTree(data));
        return r;
    }

    static JsonObject ok(Object data) { return reply(200, "成功", data); }

    static JsonObject done(String msg) { return reply(200, msg, null); }

    static void need(boolean cond, String why) { if (!cond) throw new No(201, why); }

    // ---------------------------------------------------------------- the API
    static JsonObject api(String path, Headers h, byte[] body) {
        String ct = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
        JsonObject q = new JsonObject();
        List<Object[]> up = new ArrayList<>();
        if (ct.startsWith("multipart/")) multipart(body, ct, q, up);
        else if (body.length > 0) q = new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
        String p = path.replaceFirst("^/cloud/app/", ""), phone = str(q, "phone");
        log("request " + p + " " + q + (up.isEmpty() ? "" : " + " + up.size() + " file(s)"));
        try {
            if (p.startsWith("license/url/")) {
                String page = str(S.getAsJsonObject("license"), p.substring(12));
                need(!page.isEmpty(), "没有该协议");
                return ok(HOST + "/pages/" + page + ".html");
            }
            if (p.equals("user/sendMes")) {
                need(phone.matches("1\\d{10}"), "手机号格式不正确");
                codes.put(phone, String.format("%06d", RND.nextInt(1000000)));
                log("SMS code for " + phone + ": " + codes.get(phone));
                return done("验证码已发送");
            }
            if (p.equals("user/doLogin")) {
                need(codes.containsKey(phone), "请先获取验证码");
                need(codes.get(phone).equals(str(q, "authCode")), "验证码错误");
                codes.remove(phone);
                JsonObject u = one("users", "phone", phone);
                if (u == null) {
                    arr("users").add(u = o("id", id("U"), "phone", phone, "userName", "用户" + phone.substring(7), "registerDate", now(), "balance", "0.00"));
                    for (String k : "sex birthday headPic email dicFullName address certificateNo driverLicense zfbId openid".split(" ")) u.addProperty(k, "");
                }
                String token = new BigInteger(128, RND).toString(16);
                S.getAsJsonObject("tokens").addProperty(token, str(u, "id"));
                log("login " + phone + " token " + token);
                return ok(userView(u, token));
            }
            if (p.equals("adver/advertUpdate")) {  // sent by every web page the app closes, logged in or not, advert or not
                JsonObject ad = one("adverts", "id", str(q, "id"));
                if (ad != null)
                    for (String k : new String[]{"clickCount", "showCount", "stay"})
                        ad.addProperty(k, String.valueOf(num(ad, k) + num(q, k)));
                return done("已更新");
            }
            String token = h.getFirst("token") == null ? "" : h.getFirst("token");
            JsonObject u = one("users", "id", str(S.getAsJsonObject("tokens"), token));
            if (token.isEmpty() || u == null) return reply(403, "登录已失效，请重新登录", null);
            return authorized(p, q, up, u, str(u, "id"));
        } catch (No no) {
            log("refused " + p + ": " + no.code + " " + no.getMessage());
            return reply(no.code, no.getMessage(), null);
        }
    }

    static JsonObject authorized(String p, JsonObject q, List<Object[]> up, JsonObject u, String uid) {
        switch (p) {
            // ------------------------------------------------ app, user, profile, cars
            case "license/getApkVersion": {
                JsonObject v = S.getAsJsonObject("version").deepCopy();
                v.addProperty("url", FILES + "belroza.apk");
                return ok(v);
            }
            case "user/myProfile":
                return ok(userView(u, null));
            case "card/appUserHomeInfo":
                return ok(o("balanceRecharge", str(u, "balance"), "card", String.valueOf(activeCards(uid).size()), "coupon", "0"));
            case "wallet/myAppWallet":
                return ok(o("balanceRecharge", str(u, "balance")));
            case "user/updateMyProfile":
                for (String k : new String[]{"userName", "sex", "birthday"}) if (q.has(k)) u.addProperty(k, str(q, k));
                for (Object[] f : up) if ("imgFile".equals(f[0])) u.addProperty("headPic", keep(f));
                return done("修改成功");
            case "user/myCar":
                return ok(where("cars", "userId", uid));
            case "user/bindCar": {
                String carNum = str(q, "carNum");
                JsonObject car = one("cars", "carNum", carNum);
                if (num(q, "type") == 0) {
                    need(car != null && uid.equals(str(car, "userId")), "未绑定该车辆");
                    arr("cars").remove(car);
                    return done("解绑成功");
                }
                need(carNum.length() >= 7 && carNum.length() <= 8, "车牌号格式不正确");
                if (car != null && !uid.equals(str(car, "userId"))) throw new No(202, "该车牌已被其他用户绑定，可提交申诉");
                need(car == null, "您已绑定该车辆");
                need(plates(uid).size() < 3, "最多绑定3辆车");
                arr("cars").add(o("id", id("V"), "userId", uid, "carNum", carNum, "wgStatus", 0));
                return done("绑定成功");
            }
            case "autoPay/openAutoPay": {
                JsonObject car = one("cars", "id", str(q, "appCarInfoId"));
                need(car != null && uid.equals(str(car, "userId")), "未找到该车辆");
                car.addProperty("wgStatus", num(q, "wgStatus"));
                return done(num(q, "wgStatus") == 0 ? "已关闭无感支付" : "已开通无感支付");
            }
            case "wallet/appCarInfoUpload": {
                need(!str(q, "carNum").isEmpty() && !up.isEmpty(), "请填写车牌并上传行驶证照片");
                JsonObject appeal = q.deepCopy();
                appeal.addProperty("userId", uid);
                appeal.addProperty("photo", keep(up.get(0)));
                arr("appeals").add(appeal);
                return done("申诉已提交，请等待审核");
            }
            // ------------------------------------------------ car parks
            case "sub/getParkInfoList":
            case "sub/getSubParkList":
            case "card/appCardOpenParkInfo": {
                List<JsonObject> parks = new ArrayList<>();
                for (JsonObject pk : where("parks", p.startsWith("card") ? "card" : p.contains("Sub") ? "sub" : "pay", 1))
                    if (!q.has("carParkId") || str(q, "carParkId").equals(str(pk, "id"))) parks.add(parkView(pk, q));
                parks.sort(Comparator.comparingLong(v -> Long.parseLong(str(v, "distance"))));
                return ok(q.has("pageNum") ? page(parks, q) : parks);
            }
            case "sub/getParkInfoById":
                return ok(park(str(q, "carParkId")));
            case "sub/queryParkInfo": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject pk : where("parks", null, null))
                    if (str(pk, "parkName").contains(str(q, "sample"))) found.add(pk);
                return ok(o("list", page(found, q)));
            }
            // ------------------------------------------------ parking orders
            case "order/queryOrderbyCarNum":
                for (JsonObject od : where("orders", "carNum", str(q, "carNum")))
                    if (!od.has("leaveTime")) return ok(orderView(od));
                return done("该车辆当前没有在场停车记录");
            case "history/queryParkingHistoryRecord":
            case "history/queryWaittingPayRecord": {
                List<JsonObject> list = new ArrayList<>();
                for (String carNum : plates(uid))
                    for (JsonObject od : where("orders", "carNum", carNum)) {
                        JsonObject v = orderView(od);
                        if (od.has("leaveTime") && p.endsWith("PayRecord") == (m(str(v, "needPay")).signum() > 0)) list.add(v);
                    }
                return ok(o("list", page(desc(list, "startTime"), q)));
            }
            case "history/queryParkingOrderDetail": {
                JsonObject od = one("orders", "id", str(q, "id"));
                need(od != null, "未找到该停车记录");
                return ok(orderView(od));
            }
            case "pay/parkingPay":
            case "history/payInBack": {
                boolean back = p.startsWith("history");
                JsonObject od = one("orders", "id", str(q, back ? "id" : "orderId"));
                need(od != null, "未找到该停车订单");
                JsonObject v = orderView(od);
                BigDecimal due = m(str(v, "needPay"));
                need(due.signum() > 0, "该订单无需缴费");
                return pay(q, u, due, str(od, "id"), "停车费-" + str(v, "carNum"), back ? 8 : 1, () -> {
                    od.addProperty("paid", ms(m(str(od, "paid")).add(due)));
                    if (back) od.addProperty("paidInBack", true);
                    od.getAsJsonArray("pays").add(o("payTime", now(), "name", "余额支付", "info", "缴费" + ms(due) + "元"));
                    invoiceable(uid, 2, v, due, str(od, "id"));
                });
            }
            // ------------------------------------------------ berth reservations (status 0 unpaid, 1 booked, 2 cancelled)
            case "sub/berthSubscribeInfo": {
                JsonObject pk = park(str(q, "carParkId")), s = sub(uid, str(pk, "id"), 0);
                need(num(pk, "sub") == 1, "该停车场不支持预约");
                need(freeSubSpaces(pk) > 0, "该停车场暂无可预约车位");
                if (s == null) arr("subs").add(s = o("id", id("S"), "userId", uid, "carParkId", str(pk, "id"), "carNum", "", "hour", 1,
                        "status", 0, "money", str(pk, "subPrice"), "createTime", now(), "lockCode", "", "pays", new JsonArray()));
                long start = t(str(q, "startTime"));
                s.addProperty("startTime", fmt(start > 0 ? start : (System.currentTimeMillis() / 3600000 + 1) * 3600000));
                return ok(subView(s, uid));
            }
            case "pay/payment": {
                JsonObject s = sub(uid, str(q, "carParkId"), 0), pk = park(str(q, "carParkId"));
                need(s != null, "没有待支付的预约");
                need(!str(q, "carNum").isEmpty(), "请选择车牌");
                changeSub(s, q);
                BigDecimal money = m(str(s, "money"));
                return pay(q, u, money, str(s, "id"), "车位预约-" + str(pk, "parkName"), 3, () -> {
                    s.addProperty("status", 1);
                    s.getAsJsonArray("pays").add(o("payTime", now(), "name", "余额支付", "info", "预约费" + ms(money) + "元"));
                    invoiceable(uid, 4, subView(s, uid), money, str(s, "id"));
                });
            }
            case "sub/getUserBerthSubscribeListById":
            case "sub/getBerthSubscribeList": {
                boolean mine = p.endsWith("List");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : where("subs", "userId", uid)) {
                    JsonObject v = subView(s, uid);
                    if (mine ? num(s, "status") != 0 : num(s, "status") == 1 && t(str(v, "endTime")) > System.currentTimeMillis()) list.add(v);
                }
                return ok(mine ? o("list", page(desc(list, "createTime"), q)) : list);
            }
            case "sub/getBerthSubscribeInfo":
            case "sub/getBerthSubscribeById":
                return ok(subView(mySub(q, uid), uid));
            case "sub/modifyBerthSubscribe": {
                JsonObject s = mySub(q, uid);
                need(num(s, "status") == 1, "该预约已取消，不能修改");
                changeSub(s, q);
                return done("预约已修改");
            }
            case "sub/cancelSubInfo": {
                JsonObject s = mySub(q, uid);
                need(num(s, "status") == 1, "该预约已取消");
                s.addProperty("status", 2);
                credit(u, m(str(s, "money")), 4, str(s, "id"));
                for (JsonObject r : where("invoiceables", "orderNo", str(s, "id"))) if (!r.has("invoiceId")) arr("invoiceables").remove(r);
                return done("预约已取消，预约费已退回钱包");
            }
            case "sub/qrLock": {
                JsonObject pk = park(str(q, "carParkId")), s = sub(uid, str(pk, "id"), 1);
                need(num(pk, "flowType") == 1, "该停车场没有车位锁");
                need(pk.has("locks") && pk.getAsJsonArray("locks").contains(new JsonPrimitive(str(q, "lock"))), "无法识别的车位锁二维码");
                need(s != null, "您在该停车场没有有效预约");
                s.addProperty("lockCode", str(q, "lock"));
                return done("车位锁已降下，请停车入位");
            }
            // ------------------------------------------------ monthly cards
            case "card/appUserCardInfo": {
                List<String> plates = plates(uid);
                JsonObject card = card(str(q, "carParkId"), q.has("carNum") ? str(q, "carNum") : plates.isEmpty() ? "" : plates.get(0));
                return ok(o("carList", plates, "cardInfo", card == null ? null : o("endDate", str(card, "endDate"))));
            }
            case "card/appUserCardList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : activeCards(uid))
                    list.add(o("carParkId", str(c, "carParkId"), "carNum", str(c, "carNum"), "parkName", str(park(str(c, "carParkId")), "parkName"),
                            "days", (t(str(c, "endDate")) - System.currentTimeMillis() + 86399999) / 86400000, "endDate", str(c, "endDate").substring(0, 10)));
                return ok(list);
            }
            case "card/appUserCardRenewInfo":
                return ok(desc(where("renewals", "userId", uid), "txDate"));
            case "card/appCardManage": {
                JsonObject pk = park(str(q, "carParkId"));
                String carNum = str(q, "carNum");
                int n = num(q, "renewNum");
                need(num(pk, "card") == 1, "该停车场不支持月卡");
                need(plates(uid).contains(carNum), "请选择已绑定的车辆");
                need(n >= 1 && n <= 99, "购买数量有误");
                BigDecimal money = m(str(pk, "price")).multiply(BigDecimal.valueOf(n));
                String orderNo = id("MC");
                return pay(q, u, money, orderNo, "月卡-" + str(pk, "parkName"), 2, () -> {
                    JsonObject c = card(str(pk, "id"), carNum);
                    Calendar cal = Calendar.getInstance();
                    if (c != null) cal.setTimeInMillis(t(str(c, "endDate").substring(0, 10)) + 86400000L);  // the day after the card ends
                    String start = fmt(cal.getTimeInMillis()).substring(0, 10);
                    cal.add(num(pk, "unit") == 1 ? Calendar.MONTH : Calendar.DATE, num(pk, "unit") == 1 ? n : n - 1);
                    String end = fmt(cal.getTimeInMillis()).substring(0, 10) + " 23:59:59";
                    if (c == null) arr("cards").add(c = o("id", orderNo, "userId", uid, "carParkId", str(pk, "id"), "carNum", carNum));
                    c.addProperty("endDate", end);
                    arr("renewals").add(o("userId", uid, "carParkId", str(pk, "id"), "carNum", carNum, "parkName", str(pk, "parkName"),
                            "startDate", start, "endDate", end.substring(0, 10), "renewNum", n, "money", ms(money), "txDate", now(), "cardType", num(pk, "unit")));
                    if ("1".equals(str(pk, "cardInvoice"))) invoiceable(uid, 5, o("parkName", str(pk, "parkName"), "carNum", carNum), money, orderNo);
                });
            }
            // ------------------------------------------------ wallet (record types: 0 recharge, 1 parking, 2 card, 3 reservation, 4 refund, 8 arrears)
            case "wallet/appWalletDetail":
                return ok(desc(where("records", "userId", uid), "recordTime"));
            case "wallet/getRechargeActivityDiscountsNow":
                return ok(S.get("rechargePlans"));
            case "pay/querySupportPayWay":
            case "pay/queryRechargePayWay":
            case "order/queryPayWayList": {
                need(!p.startsWith("order") || one("parks", "companyId", str(q, "companyId")) != null, "未知的停车场公司");
                List<JsonObject> ways = where("payWays", null, null);
                if (p.contains("Recharge")) ways.removeIf(w -> "8".equals(str(w, "payChannel")));
                return ok(ways);
            }
            case "wallet/weChatRechare":
            case "wallet/aliPayRechare": {
                BigDecimal amount = m(str(q, "account"));
                need(amount.signum() > 0, "请输入正确的充值金额");
                q.addProperty("payChannel", p.contains("weChat") ? 14 : 11);
                return pay(q, u, amount, id("R"), "钱包充值", 0, null);
            }
            // ------------------------------------------------ invoices (invoiceType: 1 recharge, 2 parking, 4 reservation, 5 monthly card)
            case "invoice/invoiceRecordQuery": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : where("invoiceables", "userId", uid))
                    if (num(r, "invoiceType") == num(q, "invoiceType") && !r.has("invoiceId")) list.add(r);
                return ok(o("list", page(list, q)));
            }
            case "invoice/invoicingCompany":
            case "invoice/invoicingOwn": {
                List<JsonObject> recs = new ArrayList<>();
                BigDecimal total = m("0");
                for (String rid : str(q, "invoiceIds").split(",")) {
                    JsonObject r = one("invoiceables", "orderId", rid.trim());
                    need(r != null && uid.equals(str(r, "userId")) && !r.has("invoiceId"), "所选记录不存在或已开票");
                    recs.add(r);
                    total = total.add(m(str(r, "money")));
                }
                need(total.compareTo(m(str(q, "totalMoney"))) == 0, "开票金额与所选记录不符");
                int type = num(q, "invoiceType");
                String label = new String[]{"其他", "钱包充值", "停车费", "其他", "车位预约费", "月卡费"}[Math.max(0, Math.min(5, type))];
                if (num(q, "checkType") == 0) {
                    List<JsonObject> lines = new ArrayList<>();
                    for (JsonObject r : recs) lines.add(o("content", label, "name", str(r, "name"), "money", str(r, "money")));
                    return ok(lines);
                }
                boolean company = p.endsWith("Company");
                need(!str(q, "invoiceCompanyName").isEmpty(), company ? "请填写发票抬头" : "请填写姓名");
                need(!company || !str(q, "taxNo").isEmpty(), "请填写税号");
                need(str(q, "email").contains("@"), "请填写正确的邮箱");
                JsonObject inv = o("id", id("INV"), "userId", uid, "txDate", now(), "opType", type, "typeName", label, "invoiceMoney", ms(total),
                        "status", 1, "invoiceCompanyName", str(q, "invoiceCompanyName"), "taxNo", str(q, "taxNo"), "email", str(q, "email"));
                arr("invoices").add(inv);
                for (JsonObject r : recs) r.addProperty("invoiceId", str(inv, "id"));
                log("invoice " + str(inv, "id") + " (" + ms(total) + ") sent to " + str(q, "email"));
                return done("开票成功，发票已发送至邮箱");
            }
            case "invoice/queryInvoicedHistoryList":
                return ok(desc(where("invoices", "userId", uid), "txDate"));
            case "invoice/queryInvoicedHistoryDetail":
                return ok(mine("invoices", q, uid, "未找到该发票"));
            case "invoice/invoiceResend": {
                JsonObject inv = mine("invoices", q, uid, "未找到该发票");
                need(str(q, "email").contains("@"), "请填写正确的邮箱");
                inv.addProperty("email", str(q, "email"));
                log("invoice " + str(inv, "id") + " resent to " + str(q, "email"));
                return done("发票已重新发送");
            }
            // ------------------------------------------------ messages, adverts, feedback
            case "systemMessage/systemMessageList":
                return ok(o("list", page(desc(where("messages", null, null), "publishTime"), q)));
            case "systemMessage/homeSystemMessage": {
                List<JsonObject> list = desc(where("messages", null, null), "publishTime");
                return ok(list.subList(0, Math.min(3, list.size())));
            }
            case "adver/advertisingBySite": {
                List<JsonObject> list = where("adverts", "site", str(q, "site"));
                list.sort(Comparator.comparingInt(v -> num(v, "order")));
                return ok(list);
            }
            case "feedback/appFeedbackType":
                return ok(S.get("feedbackTypes"));
            case "feedback/appAddFeedBack": {
                need(!str(q, "content").isEmpty(), "请填写反馈内容");
                need(one("feedbackTypes", "id", str(q, "feedbackTypeId")) != null, "请选择反馈类型");
                StringJoiner pics = new StringJoiner(",");
                for (Object[] f : up) pics.add(keep(f));
                JsonObject f = q.deepCopy();
                for (Object[] kv : new Object[][]{{"id", id("F")}, {"userId", uid}, {"feedbackTime", now()}, {"feedbackPic", pics.toString()}})
                    f.addProperty((String) kv[0], (String) kv[1]);
                arr("feedbacks").add(f);
                return done("反馈已提交");
            }
            case "feedback/appFeedbackList":
                return ok(o("list", page(desc(where("feedbacks", "userId", uid), "feedbackTime"), q)));
            case "feedback/appFeedbackById":
                return ok(mine("feedbacks", q, uid, "未找到该反馈"));
            default:
                throw new No(404, "未知接口: " + p);
        }
    }

    // ---------------------------------------------------------------- payments and wallet
    /** Channel 8 pays from the wallet and runs paid; 11 answers the Alipay order string, 14 the WeChat
     *  pay parameters; with those two the order stays unpaid. */
    static JsonObject pay(JsonObject q, JsonObject u, BigDecimal amount, String orderNo, String subject, int walletType, Runnable paid) {
        int ch = num(q, "payChannel");
        if (ch == 8 && paid != null) {
            BigDecimal balance = m(str(u, "balance"));
            need(balance.compareTo(amount) >= 0, "余额不足，当前余额" + ms(balance) + "元，需支付" + ms(amount) + "元");
            credit(u, amount.negate(), walletType, orderNo);
            paid.run();
            return done("支付成功");
        }
        need(ch == 11 || ch == 14, "不支持的支付方式");
        log("third-party pay order " + orderNo + " channel " + ch + " amount " + ms(amount) + " created; awaiting payment (unpaid)");
        if (ch == 11) {
            String order = "app_id=" + str(S, "alipayAppId") + "&biz_content=" + GSON.toJson(o("out_trade_no", orderNo, "total_amount", ms(amount),
                    "subject", subject, "product_code", "QUICK_MSECURITY_PAY")) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + now() + "&version=1.0";
            // Unlike Alipay, where sign_type RSA2 means a Base64 RSA signature over SHA-256 made
            // with the merchant's private key, the sign here is only a hex SHA-256 digest of the
            // unencoded order string.
            return ok(order + "&sign=" + hash(order));
        }
        JsonObject wx = S.getAsJsonObject("wx");
        // The prepayid is built locally from the time and a random nonce; in WeChat Pay it is
        // issued by WeChat's unified-order API, so this one is known only to this server.
        String nonce = new BigInteger(64, RND).toString(16), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + ts + nonce;
        // Signs the same sorted fields plus key that WeChat Pay's MD5 sign type uses, but takes
        // the first 32 hex digits of a SHA-256 digest, uppercased, instead of the MD5 digest.
        String sign = hash("appid=" + str(wx, "appId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + str(wx, "partnerId")
                + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + str(wx, "key")).substring(0, 32).toUpperCase();
        return ok(o("appid", str(wx, "appId"), "partnerid", str(wx, "partnerId"), "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sign));
    }

    static void credit(JsonObject u, BigDecimal amount, int type, String orderNo) {
        BigDecimal balance = m(str(u, "balance")).add(amount);
        u.addProperty("balance", ms(balance));
        arr("records").add(o("userId", str(u, "id"), "type", type, "orderNo", orderNo, "money", ms(amount), "balance", ms(balance), "recordTime", now()));
        log("wallet " + str(u, "phone") + " " + ms(amount) + " -> balance " + ms(balance));
    }

    /** A record the user may later invoice; `of` gives parkName and carNum. */
    static void invoiceable(String uid, int type, JsonObject of, BigDecimal money, String orderNo) {
        arr("invoiceables").add(o("orderId", id("IR"), "userId", uid, "invoiceType", type, "name", str(of, "parkName"), "carNum", str(of, "carNum"),
                "money", ms(money), "time", now(), "orderNo", orderNo));
    }

    // ---------------------------------------------------------------- views of the state
    static JsonObject userView(JsonObject u, String token) {
        JsonObject v = u.deepCopy();
        v.addProperty("balanceRecharge", str(u, "balance"));
        if (token != null) v.addProperty("token", token);
        return v;
    }

    /** A park with its distance (metres) from the lng/lat sent, free spaces, free reservable spaces. */
    static JsonObject parkView(JsonObject pk, JsonObject q) {
        int parked = 0;
        for (JsonObject od : where("orders", "carParkId", str(pk, "id"))) if (!od.has("leaveTime")) parked++;
        double dist = 0;
        try {
            double la1 = Math.toRadians(Double.parseDouble(str(q, "lat"))), la2 = Math.toRadians(num(pk, "lat", 0));
            double dl = Math.toRadians(Double.parseDouble(str(q, "lng")) - num(pk, "lng", 0));
            dist = 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
        } catch (RuntimeException ignored) {
        }
        JsonObject v = pk.deepCopy();
        v.add("distance", new JsonPrimitive(String.valueOf(Math.round(dist))));
        v.addProperty("surplusSpace", Math.max(0, num(pk, "carSpaceSize") - parked));
        v.addProperty("subSpace", freeSubSpaces(pk));
        v.addProperty("subNum", num(pk, "subSpaces") - freeSubSpaces(pk));
        v.addProperty("cardType", str(pk, "price"));
        v.addProperty("chargeRuleRemark", str(pk, "hourPrice") + "元/小时，不足1小时按1小时计");
        return v;
    }

    /** Fee: the park's hourly price for every started hour (at least one), from entry to leaving or now.
     *  orderStatus: 0 still parked or owing, 1 paid by the time it left, 31 arrears paid afterwards (payInBack). */
    static JsonObject orderView(JsonObject od) {
        JsonObject pk = park(str(od, "carParkId")), v = od.deepCopy();
        long min = Math.max(0, ((od.has("leaveTime") ? t(str(od, "leaveTime")) : System.currentTimeMillis()) - t(str(od, "startTime"))) / 60000);
        BigDecimal should = m(str(pk, "hourPrice")).multiply(BigDecimal.valueOf(Math.max(1, (min + 59) / 60)));
        BigDecimal paid = m(str(od, "paid")), due = should.subtract(paid).max(BigDecimal.ZERO);
        String time = (min >= 1440 ? min / 1440 + "天" : "") + (min % 1440 >= 60 ? min % 1440 / 60 + "小时" : "") + min % 60 + "分钟";
        for (String k : new String[]{"parkName", "companyId", "type"}) v.add(k, pk.get(k));
        v.add("list", v.remove("pays"));
        v.addProperty("orderStatus", !od.has("leaveTime") || due.signum() > 0 ? 0 : od.has("paidInBack") ? 31 : 1);
        for (String[] kv : new String[][]{{"orderId", str(od, "id")}, {"shouldPay", ms(should)}, {"realPay", ms(paid)}, {"needPay", ms(due)},
                {"parkingTime", time}, {"orderType", "1"}}) v.addProperty(kv[0], kv[1]);
        return v;
    }

    /** A reservation as ParkOrder / ParkRecord / the reservation list read it ("hour" is the park's maximum). */
    static JsonObject subView(JsonObject s, String uid) {
        JsonObject pk = park(str(s, "carParkId")), v = s.deepCopy();
        for (String k : new String[]{"parkName", "parkAddress", "lng", "lat", "flowType"}) v.add(k, pk.get(k));
        v.add("payList", v.remove("pays"));
        v.add("carList", GSON.toJsonTree(plates(uid)));
        v.add("parkHour", s.get("hour"));
        v.add("oldHour", s.get("hour"));
        v.add("hour", pk.get("maxHours"));
        v.addProperty("endTime", fmt(t(str(s, "startTime")) + num(s, "hour") * 3600000L));
        v.addProperty("shouldPayMoney", str(s, "money"));
        v.addProperty("realPayMoney", num(s, "status") == 0 ? "0.00" : str(s, "money"));
        return v;
    }

    static void changeSub(JsonObject s, JsonObject q) {
        int hour = num(q, "hour");
        need(hour >= 1 && hour <= num(park(str(s, "carParkId")), "maxHours"), "预约时长超出范围");
        s.addProperty("hour", hour);
        if (t(str(q, "startTime")) > 0) s.addProperty("startTime", fmt(t(str(q, "startTime"))));
        if (!str(q, "carNum").isEmpty()) s.addProperty("carNum", str(q, "carNum"));
    }

    static int freeSubSpaces(JsonObject pk) {
        int used = 0;
        for (JsonObject s : where("subs", "carParkId", str(pk, "id")))
            if (num(s, "status") == 1 && t(str(s, "startTime")) + num(s, "hour") * 3600000L > System.currentTimeMillis()) used++;
        return Math.max(0, num(pk, "subSpaces") - used);
    }

    static JsonObject sub(String uid, String parkId, int status) {
        for (JsonObject s : where("subs", "userId", uid)) if (num(s, "status") == status && str(s, "carParkId").equals(parkId)) return s;
        return null;
    }

    static JsonObject mySub(JsonObject q, String uid) {
        JsonObject s = mine("subs", q, uid, "未找到该预约");
        need(num(s, "status") != 0, "未找到该预约");
        return s;
    }

    static JsonObject mine(String key, JsonObject q, String uid, String why) {
        JsonObject x = one(key, "id", str(q, "id"));
        need(x != null && uid.equals(str(x, "userId")), why);
        return x;
    }

    static JsonObject park(String id) {
        JsonObject pk = one("parks", "id", id);
        need(pk != null, "未找到该停车场");
        return pk;
    }

    static JsonObject card(String parkId, String carNum) {
        for (JsonObject c : where("cards", "carNum", carNum))
            if (str(c, "carParkId").equals(parkId) && t(str(c, "endDate")) > System.currentTimeMillis()) return c;
        return null;
    }

    static List<JsonObject> activeCards(String uid) {
        List<JsonObject> list = where("cards", "userId", uid);
        list.removeIf(c -> t(str(c, "endDate")) <= System.currentTimeMillis());
        return list;
    }

    static List<String> plates(String uid) {
        List<String> list = new ArrayList<>();
        for (JsonObject car : where("cars", "userId", uid)) list.add(str(car, "carNum"));
        return list;
    }

    // ---------------------------------------------------------------- small helpers
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(String key) { return S.getAsJsonArray(key); }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) { return (int) num(o, k, 0); }

    static double num(JsonObject o, String k, double orElse) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** The state array `key` as a new list, only the items whose `field` equals `value` (all when field is null). */
    static List<JsonObject> where(String key, String field, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(key))
            if (field == null || str(e.getAsJsonObject(), field).equals(String.valueOf(value))) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject one(String key, String field, String value) {
        List<JsonObject> list = where(key, field, value);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<JsonObject> desc(List<JsonObject> list, String timeKey) {
        list.sort((x, y) -> str(y, timeKey).compareTo(str(x, timeKey)));
        return list;
    }

    static List<JsonObject> page(List<JsonObject> all, JsonObject q) {
        int n = Math.max(1, num(q, "pageNum")), size = num(q, "pageSize") > 0 ? num(q, "pageSize") : 10;
        return new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * size), Math.min(all.size(), n * size)));
    }

    static String id(String prefix) { return prefix + (++seq); }

    static BigDecimal m(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String ms(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String fmt(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    static String now() { return fmt(System.currentTimeMillis()); }

    /** Parses the date-time forms the app sends (seconds, minutes, hour only, day only); -1 if none fits. */
    static long t(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"}) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = df.parse(s.trim(), pos);
            if (d != null && pos.getIndex() == s.trim().length()) return d.getTime();
        }
        return -1;
    }

    static final Pattern REL = Pattern.compile("now([+-]\\d+)([mhd])");

    /** Turns seed values like "now-95m", "now+1d" into date-times relative to the start. */
    static JsonElement rel(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(rel(x.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, rel(e.getAsJsonArray().get(i)));
        Matcher m = e.isJsonPrimitive() ? REL.matcher(e.getAsString()) : null;
        if (m == null || !m.matches()) return e;
        return new JsonPrimitive(fmt(System.currentTimeMillis() + Long.parseLong(m.group(1)) * ("m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L)));
    }

    static String hash(String s) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void multipart(byte[] body, String ct, JsonObject q, List<Object[]> up) {
        String all = new String(body, ISO_8859_1), boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, i));
            byte[] value = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (file.find()) up.add(new Object[]{name.group(1), file.group(1), value});
            else q.addProperty(name.group(1), new String(value, UTF_8));
        }
    }

    /** Keeps an uploaded file (field, filename, bytes) under /files/ and returns its URL. */
    static String keep(Object[] f) {
        String name = id("f") + "-" + ((String) f[1]).replaceAll("[^\\w.]", "_");
        files.put(name, (byte[]) f[2]);
        log("stored upload " + f[0] + " as /files/" + name + " (" + ((byte[]) f[2]).length + " bytes)");
        return FILES + name;
    }

    static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 320, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Update package " + str(S.getAsJsonObject("version"), "var") + " from the backend stand-in.\n").getBytes(UTF_8));
        }
        return out.toByteArray();
    }
}
