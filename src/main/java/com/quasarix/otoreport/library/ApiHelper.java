package com.quasarix.otoreport.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

/**
 * Request and reply helpers shared by the screens.
 */
public class ApiHelper {

    /**
     * True when the text is a JSON object or array.
     */
    public boolean isValid(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * True when the code stands as a whole token in a "|"-separated list that the caller has
     * wrapped in "|" on both sides: "74695" is in "|74695|74696|", "7469" is not.
     */
    public static boolean contains(String code, String wrappedList) {
        return wrappedList.contains("|" + code + "|");
    }

    /**
     * Asks the server for one page of a list: kind names the list ("jdwl" for schedules), offset
     * is where the page starts, and target, status and period are its filters. Every value is
     * encrypted with the app's own key; an empty one is sent as "".
     */
    public JSONObject fetchList(String sid, String regId, String kind, String offset, String target,
                                String status, String period, String cid, String lac, String mcc, String mnc) {
        HashMap<String, String> dataMap = new HashMap<>();
        try {
            ResponseCipher cipher = new ResponseCipher();
            dataMap.put("D0001", kind);
            dataMap.put("1001", seal(cipher, sid));
            dataMap.put("1011", seal(cipher, sid));
            dataMap.put("1111", seal(cipher, regId));
            dataMap.put("5001", seal(cipher, offset));
            dataMap.put("5010", seal(cipher, target));
            dataMap.put("5011", seal(cipher, status));
            dataMap.put("5100", seal(cipher, period));
            dataMap.put("2020", seal(cipher, cid));
            dataMap.put("2121", seal(cipher, lac));
            dataMap.put("2222", seal(cipher, mcc));
            dataMap.put("1212", seal(cipher, mnc));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        dataMap.put("K0101", setting.clientKey);
        dataMap.put("N0101", setting.clientName);
        dataMap.put("N0111", setting.clientId);
        dataMap.put("V1001", "11");
        dataMap.put("V1002", "19");
        dataMap.put("V1003", "1");
        return new ApiClient().post(setting.serverUrl, dataMap);
    }

    private static String seal(ResponseCipher cipher, String value) throws Exception {
        if (value == null || value.equals("")) {
            return "";
        }
        return ResponseCipher.encode(cipher.encrypt(value, ""));
    }
}
