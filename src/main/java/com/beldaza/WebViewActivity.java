/*
 * In-app browser for payment pages. startMe stores the URL and two callbacks in static fields and
 * launches this activity, which loads the URL with JavaScript on and shows a loading dialog until
 * the page finishes. Each navigation is checked for markers: result markers report success or
 * failure through the pay callback, and an order-id marker schedules a delayed server query for
 * the result. In each of these cases the page listener is told and the activity closes. The back
 * and close buttons also tell the page listener whenever they end the activity.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.LoadingDialog;
import com.beldaza.utils.LogUtils;
import com.beldaza.utils.ResourceUtils;
import com.beldaza.utils.TaskExecutor;

public class WebViewActivity extends Activity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Static, so they are shared by every instance and stay set after the activity ends, until the
     * next startMe call replaces them.
     */
    public static WebViewListener _callback;

    public static WebViewCallback _payCallback;

    /**
     * Static; startMe writes it before starting the activity, and onCreate reads it to load the
     * page and extract the remark code.
     */
    private static String gameUrl;

    private WebView webView;

    private ImageView backButton;

    private ImageView closeButton;

    /**
     * The part of the URL's remark parameter before the first %7C, sent with every pay result.
     */
    private String remarkCode = "";
    LoadingDialog loadingDialog;
    private String encodedPrefix = "dzBlMGkweDBpMG4wOjAvMC8wdzBhMHAwLzBwMGEweTA/MA==";

    /**
     * A message with what equal to 1 counts as a load timeout. If the page is still below 100
     * percent progress, it closes the loading dialog and shows a toast; other codes are only
     * logged.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logDebug(TAG, msg.what + "");
            if (msg.what == 1) {
                if (webView != null) {
                    if (webView.getProgress() < 100) {
                        LogUtils.logDebug(TAG, "timeout.......");
                        loadingDialog.dismiss();
                        Toast toast = Toast.makeText(WebViewActivity.this, "网络超时",
                                Toast.LENGTH_SHORT);
                        toast.setMargin(0, 0.5f);
                        toast.show();


                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Goes back only within the page history. With no history the key does nothing and the
        // activity stays open.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Takes the text after the first '?' (the whole string when there is none), splits it on '&'
     * and returns the first pair that contains name anywhere, with 'name=' removed. It returns an
     * empty string when nothing matches. For example, 'a?x=1&remark=ab%7Ccd' with 'remark' gives
     * 'ab%7Ccd'. Because the match uses contains, 'xremark=5' would also match.
     */
    public static String getValueByName(String url, String name) {
        String value = "";
        String query = url.substring(url.indexOf("?") + 1);
        String[] params = query.split("&");
        for (String p : params) {
            if (p.contains(name)) {
                value = p.replace(name + "=", "");
                break;
            }

        }
        return value;
    }

    public static void startMe(Context pContext, String url,
                               WebViewListener listener, WebViewCallback callback) {
        // All three values are static and overwrite those of any earlier call.
        gameUrl = url;
        Intent intent = new Intent(pContext, WebViewActivity.class);

        pContext.startActivity(intent);

        _callback = listener;
        _payCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Recreated after the process was killed: the page's url and callbacks are gone.
        if (gameUrl == null) {
            finish();
            return;
        }

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadingDialog = new LoadingDialog(WebViewActivity.this, "加载中...", true);

        setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "zq_base_webview_activity"));

        backButton = findViewById(ResourceUtils.getResourceId(getApplication(), "id", "zq_base_webview_back"));

        webView = findViewById(ResourceUtils.getResourceId(getApplication(), "id", "zq_base_gameWebView"));

        closeButton = findViewById(ResourceUtils.getResourceId(getApplication(), "id", "zq_base_webview_close"));

        // Keeps the text before the first URL-encoded '|'. For example, 'ab%7Ccd' becomes 'ab',
        // and a missing remark parameter gives an empty string.
        remarkCode = getValueByName(gameUrl, "remark").split("%7C")[0];
        LogUtils.logDebug(TAG, "god:" + remarkCode);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        loadingDialog.show();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissing the dialog is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    final String url) {
                LogUtils.logDebug(TAG, "url:" + url);
                LogUtils.logDebug(TAG, "gameUrl:" + gameUrl);

                // The marker checks are separate if statements, not else branches, so a URL that
                // holds several markers triggers each matching block in turn.
                if (url.contains("result=success")) {
                    LogUtils.logDebug(TAG, "ps");
                    _payCallback.onWebviewPayFinish(true, remarkCode);
                    _callback.onWebviewFinish();
                    WebViewActivity.this.finish();

                }

                if (url.contains("result=fail")) {
                    LogUtils.logDebug(TAG, "pf");
                    _payCallback.onWebviewPayFinish(false, remarkCode);
                    _callback.onWebviewFinish();
                    WebViewActivity.this.finish();

                }
                if (url.contains("/ORDERID/")) {
                    LogUtils.logDebug("webview", "pq");
                    String[] urlParts = url.split("/ORDERID/");
                    for (String f : urlParts) {
                        LogUtils.logDebug("webview", "p:" + f);
                    }
                    // The order id is the text between the first marker and any second one.
                    final String orderId = urlParts[1];
                    LogUtils.logDebug("webview", "pq:" + orderId);
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 30 seconds before asking the server, so this pay result
                                // arrives on the executor thread after the activity has already
                                // closed. A response of exactly "1" is reported as paid, and any
                                // other response as unpaid.
                                Thread.sleep(30000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String isPay = HttpUtils.httpGet("https://m.sdk-vendor.example/sdk/queryOrder?orderId=" + Uri.encode(orderId));
                            if ("1".equals(isPay)) {
                                _payCallback.onWebviewPayFinish(true, remarkCode);
                            } else {
                                _payCallback.onWebviewPayFinish(false, remarkCode);
                            }
                        }
                    });
                    _callback.onWebviewFinish();
                    WebViewActivity.this.finish();

                }
                // On each call the stored constant is Base64-decoded, stripped of '0' characters
                // and trimmed to form a prefix. URLs that start with it go to the system through
                // ACTION_VIEW and are not loaded in the WebView.
                if (url.startsWith(new String(Base64.decode(encodedPrefix.getBytes(), Base64.DEFAULT)).replace("0", "").trim())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Any other URL gets the default handling, which lets the WebView load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Downloads are not handled in the page; the URL is handed to an ACTION_VIEW intent
        // instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                LogUtils.logDebug(TAG, url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.loadUrl(gameUrl);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works like the back key while history exists. When there is none, it closes the
                // page and tells the listener, which the back key does not do.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    _callback.onWebviewFinish();
                    WebViewActivity.this.finish();
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _callback.onWebviewFinish();
                WebViewActivity.this.finish();
            }
        });
    }
}
