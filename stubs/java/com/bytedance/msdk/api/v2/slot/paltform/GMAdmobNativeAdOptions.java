/** Stand-in for the GroMore ad SDK (not available here): AdMob native options of an ad slot (none set here). */
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
