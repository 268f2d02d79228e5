package com.manbu.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's VIP packages, order creation and payment, and the health report and
 * education lists. Only the balance really pays: Alipay and WeChat get a credential, and the
 * order stays unpaid because no channel ever reports the payment here.
 */
final class Pay {

    /** VIP packages: id, name, description, price, months. */
    static final String[][] PACKAGES = {{"1", "月度VIP", "一个月VIP服务", "30", "1"}, {"2", "年度VIP", "一年VIP服务", "300", "12"}};

    private Pay() {
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/order/api/getUpgradeVipInfo")) {
            List<Object> diff = new ArrayList<Object>();
            diff.add(Home.map("normal", "按次付费电话咨询", "vip", "每月免费咨询30分钟"));
            diff.add(Home.map("normal", "普通健康报告", "vip", "每周专属健康报告"));
            List<Object> packages = new ArrayList<Object>();
            for (String[] pkg : PACKAGES) {
                packages.add(Home.map("id", pkg[0], "name", pkg[1], "descInfo", pkg[2], "needPay", pkg[3]));
            }
            return Json.write(Home.map("result", "1", "diffInfo", diff, "VIPInfo", packages));
        } else if (path.equals("/order/api/createOrder")) {
            String type = p.get("orderType");
            String amount = null;
            String subject = null;
            Map<String, Object> para = (Map<String, Object>) Json.read(p.get("para"));
            if ("VIP".equals(type) && para != null) {
                String[] pkg = pkg(String.valueOf(para.get("VIPID")));
                amount = pkg == null ? null : pkg[3];
                subject = pkg == null ? null : pkg[1];
            } else if ("recharge".equals(type) && money(p.get("amount")) > 0) {
                amount = String.format("%.2f", money(p.get("amount")));
                subject = "账户充值";
            }
            if (amount == null) {
                return StubServer.json("result", "0");
            }
            Map<String, Object> order = Home.map("orderID", server.newId(), "orderType", type, "amount", amount, "subject", subject,
                    "body", subject, "isPay", "0", "needPrePay", "1", "userID", user.illnessId, "userType", "illness",
                    "addTime", Home.today(), "payState", "未付款", "stateDesc", "待支付", "para", para);
            user.orders.add(0, order);
            return Json.write(Home.map("result", "1", "msg", "", "dataDict", order));
        } else if (path.equals("/order/api/payByBalance")) {
            Map<String, Object> order = Orders.find(user, p.get("orderID"));
            if (order == null || "已取消".equals(order.get("stateDesc")) || "recharge".equals(order.get("orderType"))) {
                return StubServer.json("result", "0", "msg", "");
            }
            if ("1".equals(order.get("isPay"))) {
                return StubServer.json("result", "-2", "msg", "");
            }
            double amount = money((String) order.get("amount"));
            if (user.balance < amount) {
                return StubServer.json("result", "-1", "msg", "");
            }
            user.balance -= amount;
            order.put("isPay", "1");
            order.put("payState", "已付款");
            if ("VIP".equals(order.get("orderType"))) {
                raiseLevel(user, pkg(String.valueOf(((Map<String, Object>) order.get("para")).get("VIPID"))));
                order.put("stateDesc", "已完成");
            }
            return StubServer.json("result", "1", "msg", "");
        } else if (path.equals("/order/api/charge")) {
            Map<String, Object> order = Orders.find(user, p.get("orderID"));
            if (order == null || "1".equals(order.get("isPay"))) {
                return StubServer.json("result", "0");
            }
            Object credential = "wx".equals(p.get("channel"))
                    ? Home.map("wx", Home.map("partnerid", "stub", "prepayid", order.get("orderID"), "package", "Sign=WXPay",
                    "noncestr", server.newId(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned"))
                    : Home.map("alipay", "out_trade_no=" + order.get("orderID") + "&total_fee=" + order.get("amount"));
            return Json.write(Home.map("result", "1", "charge", Home.map("channel", p.get("channel"), "credential", credential)));
        } else if (path.equals("/order/api/clientPayState")) {
            // A client's word that it paid is not a payment: only a channel's notice would be.
            return StubServer.json("result", "0");
        } else if (path.equals("/order/api/orderNotPay")) {
            Map<String, Object> order = Orders.find(user, p.get("orderID"));
            if (order == null || "1".equals(order.get("isPay"))) {
                return StubServer.json("result", "0");
            }
            order.put("stateDesc", "已取消");
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getHealthReportList")) {
            return Json.write(Home.map("result", "1", "dataList", user.reports));
        } else if (path.equals("/illness/api/teachDataLog")) {
            return Json.write(Home.map("result", "1", "dataList", user.lessons));
        }
        return null;
    }

    private static String[] pkg(String id) {
        for (String[] pkg : PACKAGES) {
            if (pkg[0].equals(id)) {
                return pkg;
            }
        }
        return null;
    }

    private static double money(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Level 1 from now, or the package's months added to a running membership. */
    private static void raiseLevel(StubServer.User user, String[] pkg) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        try {
            String current = (String) user.profile.get("levelEndDate");
            if (!"0".equals(user.profile.get("level")) && current != null && format.parse(current).after(end.getTime())) {
                end.setTime(format.parse(current));
            }
        } catch (Exception e) {
            // No running membership: it starts today.
        }
        end.add(Calendar.MONTH, Integer.parseInt(pkg[4]));
        user.profile.put("level", "1");
        user.profile.put("levelState", "0");
        user.profile.put("levelEndDate", format.format(end.getTime()));
    }
}
