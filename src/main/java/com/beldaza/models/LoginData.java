package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable, so every field type must stay serializable for instances to be passed whole.
 */
public class LoginData implements Serializable {

    private String accountId;
    private String sessionId;
    private String gameAccountId;
    /**
     * Declared as HashMap rather than Map, so the field type itself is serializable.
     */
    private HashMap<String, String> ex;

    public String getAccountId() {
        return accountId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getGameAccountId() {
        return gameAccountId;
    }

    public HashMap<String, String> getEx() {
        return ex;
    }

    /**
     * The WeChat auth code is the session credential login verify sends, so it becomes the
     * session id.
     */
    public void setAuthCode(String code) {
        this.sessionId = code;
    }

    public void setEx(HashMap<String, String> ex) {
        this.ex = ex;
    }

    /**
     * UserId, SessionId and GameAccountId ("" when unset), and Ext: the ex map as a JSON string
     * ("{}" when unset).
     */
    public String toJsonString() {
        JSONObject jo = new JSONObject();
        try {
            // Unset text fields become "", so the keys are always present.
            jo.put("UserId", accountId == null ? "" : accountId);
            jo.put("SessionId", sessionId == null ? "" : sessionId);
            jo.put("GameAccountId", gameAccountId == null ? "" : gameAccountId);
            // Ext is a string holding JSON, not a nested object, e.g. "Ext":"{\"k\":\"v\"}";
            // receivers parse it twice.
            jo.put("Ext", ex == null ? "{}" : new JSONObject(ex).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
