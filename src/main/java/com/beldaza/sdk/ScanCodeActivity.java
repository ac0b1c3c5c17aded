/*
 * Runs WeChat QR-code login for a device without the WeChat app. onCreate binds the status and
 * image views and reads the WeChat app ID. requestTicket then fetches a ticket on a TaskExecutor
 * thread, signs it and starts the diff-device auth with this activity as listener. The callbacks
 * show the QR code and scan progress on the UI thread. onAuthFinish hands the login request
 * instance either a LoginData with the auth code (code 4) or an empty one (code 5), then closes;
 * back also reports code 5 and stops the auth.
 */
package com.beldaza.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldaza.MainApplication;
import com.beldaza.models.LoginData;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.ResourceUtils;
import com.beldaza.utils.TaskExecutor;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends Activity implements OAuthListener {

    private static final String TAG = ScanCodeActivity.class.getSimpleName();
    private IDiffDevOAuth diffDevOAuth;
    /**
     * The ticket URL is this base plus the SAppId property, a slash, the PlatformId property and
     * "/get_ticket".
     */
    private String baseUrl = "https://uni.notice.sdk.example/";

    private ImageView qrcodeImage = null;
    private TextView statusText = null;
    private String wxAppId; //微信分配的应用ID

    private void requestTicket() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //noncestr和timestamp均取当前时间
                String noncestr = String.valueOf(System.currentTimeMillis());
                // Read in a second call, so it can differ from noncestr by a millisecond; both
                // strings go into the signature and to auth, so they still agree.
                String timestamp = String.valueOf(System.currentTimeMillis());

                String requestTicketUrl = baseUrl+MainApplication.getInstance().getPropertiesByKey("SAppId")+"/"+MainApplication.getInstance().getPropertiesByKey("PlatformId")+"/get_ticket";
                Log.d(TAG, "url:"+requestTicketUrl);
                String res =  HttpUtils.httpGet(requestTicketUrl);
                try {
                    JSONObject resObj = new JSONObject(res);
                    // Only status 200 goes on; any other status, or a body that is not JSON, ends
                    // the task with no QR code shown and no login result reported.
                    int status = resObj.optInt("status");
                    if (200 == status) {
                        Log.d(TAG, "request success");
                        String ticket = resObj.optString("data");
                        //使用noncestr，wxAppId，sdk_ticket和timestamp生成signature
                        String signPrepare = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", wxAppId, noncestr, ticket, timestamp);
                        // The signed string lists its keys in alphabetical order, and getSHA turns
                        // it into 40 hex characters.
                        String signature = EncryptUtils.getSHA(signPrepare);

                        // Drops listeners left from an earlier auth so the callbacks reach only
                        // this activity.
                        diffDevOAuth.removeAllListeners();
                        diffDevOAuth.auth(wxAppId, "snsapi_userinfo", noncestr, timestamp, signature, ScanCodeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void initWx() {
        wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    private void initViews() {
        qrcodeImage = findViewById(ResourceUtils.getResourceId(this, "id", "zq_scan_code_img"));
        statusText = findViewById(ResourceUtils.getResourceId(this, "id", "zq_scan_code_text"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "zq_scan_code_activity"));
        initViews();
        initWx();
        // Must come after initViews and initWx: the background task reads wxAppId and
        // diffDevOAuth, and the callbacks write to both views.
        requestTicket();
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        Log.d(TAG, "errCode:" + oAuthErrCode);
        if (oAuthErrCode != OAuthErrCode.WechatAuth_Err_OK) {
            // a failed, timed-out or cancelled auth ends the login as a cancel; back already
            // reported the one its stopAuth ends
            if (oAuthErrCode != OAuthErrCode.WechatAuth_Err_Auth_Stopped) {
                MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
            }
            finish();
            return;
        }
        ScanCodeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText("授权成功，正在登录，请稍候...");
            }
        });
        LoginData loginData = new LoginData();
        loginData.setAuthCode(authCode);
        // Success passes code 4 with a LoginData that carries only the auth code.
        MainApplication.getInstance().getRequestInstance().onLoginedRequest(loginData, 4);
        finish();
    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, final byte[] bytes) {
        Log.d(TAG, "获取二维码成功");

        ScanCodeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText("请用微信扫码二维码授权登录");
                // The QR code arrives as encoded image bytes and is decoded here, not loaded from
                // qrcodeImgPath.
                Bitmap qrcodeBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                qrcodeImage.setImageBitmap(qrcodeBmp);
            }
        });


    }

    @Override
    public void onQrcodeScanned() {
        Log.d(TAG, "扫码中");

        ScanCodeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText("扫码成功，请授权登录");
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Reports the cancel before stopAuth, so onAuthFinish then sees Auth_Stopped and does not
        // report code 5 a second time.
        MainApplication.getInstance().getRequestInstance().onLoginedRequest(new LoginData(), 5);
        super.onBackPressed();
        diffDevOAuth.stopAuth();
        finish();
    }
}
