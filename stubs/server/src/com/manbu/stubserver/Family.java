package com.manbu.stubserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's user pages: the profile and its photo, the family and their rights, and
 * the account balance.
 */
final class Family {

    private Family() {
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/saveBaseInfo")) {
            Map<String, Object> sent = (Map<String, Object>) Json.read(p.get("allData"));
            for (String key : Care.BASIC_FIELDS) {
                if (sent.get(key) != null) {
                    user.profile.put(key, decode((String) sent.get(key)));
                }
            }
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/headImageUpload")) {
            byte[] photo = server.uploads.remove(Thread.currentThread());
            if (photo == null || photo.length == 0) {
                return StubServer.json("result", "0");
            }
            user.photo = photo;
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getFamilyMember")) {
            return Json.write(Home.map("result", "1", "dataList", user.family));
        } else if (path.equals("/illness/api/sendInviteRelationJoinFamilyMsg")) {
            String phone = p.get("phoneNumber");
            if (phone == null || !server.usersByPhone.containsKey(phone)) {
                return Json.write(Home.map("result", "-1", "msg", "no such user", "dataList", Home.map("random", "")));
            }
            if (member(user, phone) != null) {
                return Json.write(Home.map("result", "2", "msg", "already in family", "dataList", Home.map("random", "")));
            }
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            user.inviteCodes.put(phone, code);
            return Json.write(Home.map("result", "1", "msg", "", "dataList", Home.map("random", code)));
        } else if (path.equals("/illness/api/inviteRelationJoinFamily")) {
            String phone = p.get("phoneNumber");
            String code = phone == null ? null : user.inviteCodes.get(phone);
            if (code == null || !code.equals(p.get("random"))) {
                return StubServer.json("result", "-1");
            }
            if (member(user, phone) != null) {
                return StubServer.json("result", "2");
            }
            user.inviteCodes.remove(phone);
            user.family.add(Home.map("id", server.newId(), "name", p.get("name"), "relationID", server.usersByPhone.get(phone).userId,
                    "contactWay", phone, "isDeal", "1".equals(p.get("isDeal")) ? "1" : "0", "role", p.get("role"), "img", ""));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/illnessDeleteRelation")) {
            Iterator<Map<String, Object>> it = user.family.iterator();
            while (it.hasNext()) {
                Map<String, Object> m = it.next();
                if (m.get("relationID").equals(p.get("relationID")) || m.get("id").equals(p.get("relationID"))) {
                    it.remove();
                    return StubServer.json("result", "1");
                }
            }
            return StubServer.json("result", "-1");
        } else if (path.equals("/illness/api/updateRelationDealRight")) {
            for (Object item : (List<Object>) Json.read(p.get("dataList"))) {
                Map<String, Object> change = (Map<String, Object>) item;
                for (Map<String, Object> m : user.family) {
                    if (m.get("id").equals(change.get("logID"))) {
                        m.put("isDeal", change.get("isDeal"));
                    }
                }
            }
            return StubServer.json("result", "1");
        } else if (path.equals("/order/api/getAccountBalance")) {
            return StubServer.json("result", "1", "balance", String.format("%.2f", user.balance));
        }
        return null;
    }

    static Map<String, Object> member(StubServer.User patient, String phone) {
        for (Map<String, Object> m : patient.family) {
            if (m.get("contactWay").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
