package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Filled by the native game. Serializable, so every field type must stay serializable for
 * instances to be passed whole.
 */
public class PayData implements Serializable {

    private String orderId;
    private String productId;
    private String productName;
    private int productCount;
    /** In fen. */
    private int money;
    private Map<String, String> ex;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getMoney() {
        return money;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    /**
     * Stored as given; for PayData to serialize, the map must be a serializable implementation
     * such as HashMap.
     */
    public void setEx(Map<String, String> ex) {
        this.ex = ex;
    }

    /**
     * The fields ("" for an unset text), with Ext: the ex map as a JSON string ("{}" when unset).
     */
    public String toJsonString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OrderId", orderId == null ? "" : orderId);
            jo.put("ProductId", productId == null ? "" : productId);
            jo.put("ProductName", productName == null ? "" : productName);
            jo.put("ProductCount", productCount);
            // Money in fen: 6.00 yuan is sent as 600.
            jo.put("Money", money);
            // A JSON string, as in LoginData, so the receiver parses Ext a second time.
            jo.put("Ext", ex == null ? "{}" : new JSONObject(ex).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
