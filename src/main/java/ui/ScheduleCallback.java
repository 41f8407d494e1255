package ui;

import org.json.JSONObject;

/**
 * Receives a schedule list reply with the three filters of the request that asked for it.
 */
public interface ScheduleCallback {
    void onScheduleResult(JSONObject jsonObject, String target, String status, String period);
}
