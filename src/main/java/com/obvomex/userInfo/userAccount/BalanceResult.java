/*
 * Parses a JSON reply into a BalanceResult whose balance defaults to "-1" when the field is
 * absent. parse returns it typed as Object, so callers cast it back. Text that is not valid JSON
 * gives null.
 */
package com.obvomex.userInfo.userAccount;

import com.obvomex.util.JsonUtil;

import org.json.JSONObject;

public class BalanceResult {

    String balance;

    private Object parseBalance(String response){
        BalanceResult result = null;
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

            result = new BalanceResult();
            result.setBalance(JsonUtil.getJsonValue("balance", jsonObject, "-1"));

        }catch (Exception e){
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    public  Object parse(String response){
        return parseBalance(response);
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
