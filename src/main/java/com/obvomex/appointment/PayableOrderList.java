/*
 * Turns an order-info reply into a PayableOrderList. Its title and subtitle come from the
 * havedPayOrAccept and needPayOrAccept values, and its items are one OrderCreateInfo per orderList
 * entry. parseResponse is the public entry; it returns a new object, or null when the reply lacks
 * orderInfo or orderList or cannot be parsed.
 */
package com.obvomex.appointment;

import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.orderForm.OrderGroup;
import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayableOrderList extends OrderGroup {
    public PayableOrderList() {

    }

    /**
     * Builds the items in orderList order, so an empty array yields an empty items list rather
     * than null. Each order copies addTime, amount, body, orderID, payState, stateDesc and
     * subject, with "" as the third argument of JsonUtil.getJsonValue.
     */
    private Object parseOrderInfo(String respondString) {
        PayableOrderList PayableOrderList = null;
        try {
            List<OrderCreateInfo> orders = new ArrayList<OrderCreateInfo>();
            JSONObject responseJo = new JSONObject(respondString);

            JSONObject orderInfoJ = responseJo.getJSONObject("orderInfo");
            PayableOrderList = new PayableOrderList();
            PayableOrderList.setTitle(JsonUtil.getJsonValue("havedPayOrAccept", orderInfoJ, ""));
            PayableOrderList.setSubtitle(JsonUtil.getJsonValue("needPayOrAccept", orderInfoJ, ""));

            JSONArray orderListJa = orderInfoJ.getJSONArray("orderList");

            for (int i = 0; i < orderListJa.length(); i++) {
                JSONObject jo = orderListJa.getJSONObject(i);

                OrderCreateInfo patientOrder = new OrderCreateInfo();
                patientOrder.setAddTime(JsonUtil.getJsonValue("addTime", jo, ""));
                patientOrder.setAmount(JsonUtil.getJsonValue("amount", jo, ""));
                patientOrder.setBody(JsonUtil.getJsonValue("body", jo, ""));
                patientOrder.setOrderId(JsonUtil.getJsonValue("orderID", jo, ""));
                patientOrder.setPayState(JsonUtil.getJsonValue("payState", jo, ""));
                patientOrder.setStateDesc(JsonUtil.getJsonValue("stateDesc", jo, ""));
                patientOrder.setSubject(JsonUtil.getJsonValue("subject", jo, ""));

                orders.add(patientOrder);
            }

            PayableOrderList.setItems(orders);
        } catch (Exception e) {
            e.printStackTrace();
            PayableOrderList = null;
        }
        return PayableOrderList;
    };

    public Object parseResponse(String json) {
        return parseOrderInfo(json);
    }
}
