/** Stand-in for the GroMore ad SDK (not available here): the Pangle network's app id and slot id for a splash load. */
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String adnSlotId;

    public PangleNetworkRequestInfo(String appId, String adnSlotId) {
        this.appId = appId;
        this.adnSlotId = adnSlotId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdnSlotId() {
        return adnSlotId;
    }

    @Override
    public String toString() {
        return "PangleNetworkRequestInfo{appId=" + appId + ", adnSlotId=" + adnSlotId + "}";
    }
}
