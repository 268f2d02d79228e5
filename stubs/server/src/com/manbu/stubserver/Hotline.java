package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's hotline: the user's duty numbers (added with an SMS or voice code), the
 * hotline number a call goes to, and the calls made.
 */
final class Hotline {

    static final String SERVICE_PHONE = "4008000800";

    private Hotline() {
    }

    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/getHotLinePhoneNumber")) {
            boolean vip = !"0".equals(String.valueOf(user.profile.get("level")));
            return Json.write(Home.map("result", 1, "data", Home.map("payWay", vip ? "会员免费" : "按次收费",
                    "hospName", Care.hospitalOf(user), "phoneList", user.dutyNumbers)));
        } else if (path.equals("/illness/api/sendAddHotphoneMsg")) {
            String phone = p.get("phoneNumber");
            if (phone == null || !phone.matches("\\d{7,12}")) {
                return StubServer.json("result", "-2", "msg", "bad number");
            }
            if (find(user, phone) != null) {
                return StubServer.json("result", "-1", "msg", "already bound");
            }
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            user.dutyCodes.put(phone, code);
            return StubServer.json("result", "1", "random", code, "msg", "");
        } else if (path.equals("/illness/api/addHotLinePhoneNumber")) {
            String phone = p.get("phoneNumber");
            String code = phone == null ? null : user.dutyCodes.get(phone);
            if (code == null || !code.equals(p.get("random"))) {
                return StubServer.json("result", "-2", "msg", "wrong code");
            }
            user.dutyCodes.remove(phone);
            user.dutyNumbers.add(Home.map("phone", phone, "desc", p.get("desc")));
            return StubServer.json("result", "1", "msg", "");
        } else if (path.equals("/illness/api/deleteHotLinePhoneNumber")) {
            Map<String, Object> number = find(user, p.get("phoneNumber"));
            if (number == null) {
                return StubServer.json("result", "-1", "msg", "no such number");
            }
            user.dutyNumbers.remove(number);
            return StubServer.json("result", "1", "msg", "");
        } else if (path.equals("/getCallHotLineNumber")) {
            user.calls.add(Home.map("callDura", "0", "callerPhone", user.phone, "payMoney", "0", "name", user.profile.get("name"),
                    "conSTime", Home.today()));
            return Json.write(Home.map("result", 1, "msg", "", "data", Home.map("phoneNumber", SERVICE_PHONE)));
        } else if (path.equals("/illness/api/getHotLineHistory")) {
            return Json.write(Home.map("result", "1", "dataList", user.calls));
        } else if (path.equals("/public/api/getServicePhoneList")) {
            List<Object> phones = new ArrayList<Object>();
            phones.add(Home.map("phone", SERVICE_PHONE));
            return Json.write(Home.map("result", "1", "phoneList", phones));
        }
        return null;
    }

    private static Map<String, Object> find(StubServer.User user, String phone) {
        for (Map<String, Object> n : user.dutyNumbers) {
            if (n.get("phone").equals(phone)) {
                return n;
            }
        }
        return null;
    }
}
