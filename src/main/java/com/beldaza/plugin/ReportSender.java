/*
 * Sends internal analytics events as Base64-encoded HTTP POST bodies from tasks run by
 * TaskExecutor. Each public report method picks a fixed path, which is appended to one server
 * base, and calls post, or postWithCallback for SDK errors. The ZQBInternalAnalyticsIsReport
 * property can switch reporting off; getInstance rereads it on every call into a static flag that
 * both senders check before scheduling. Exceptions inside the tasks are caught and printed, so
 * callers never see network errors.
 */
package com.beldaza.plugin;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.TaskExecutor;

public class ReportSender {
    /**
     * 实例对象
     */
    private static ReportSender instance;

    /**
     * 是否开启上报
     */
    private static boolean enabled = true;

    /**
     * LOG标签
     */
    private String logTag = "ZQBInternalAnalytics";

    /**
     * 构造方法
     */
    private ReportSender() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ReportSender getInstance() {
        if(instance == null) {
            instance = new ReportSender();
        }

        // Read on every call: a null or empty value keeps the previous setting, "TRUE" in any case
        // gives true, and any other text, such as "yes", turns reporting off.
        String isReport = MainApplication.getInstance().getPropertiesByKey("ZQBInternalAnalyticsIsReport");
        if(!TextUtils.isEmpty(isReport)) {
            enabled = Boolean.parseBoolean(isReport);
        }

        return instance;
    }

    /**
     * 执行上报
     *
     * @param url
     * @param data
     */
    private void post(final String url, final String data) {
        // Checked when the report is made, not when the task runs, so a later toggle does not stop
        // reports already queued.
        if(!enabled) {
            return;
        }

        // 交给任务执行器处理
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception in the task, including a NullPointerException from null data
                // reaching getBytes, is caught and printed only.
                try {
                    Log.d(logTag, "url:" + url);
                    Log.d(logTag, "data:" + data);
                    // 拼接URL
                    String serverUrl = "https://report.example" + url;
                    // 转为Base64
                    String postData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                    // 开始上传
                    Log.d(logTag, "request url:" + serverUrl);
                    // The body is the Base64 of the data's bytes in the default charset;
                    // Base64.DEFAULT inserts line breaks into long output.
                    String result = HttpUtils.httpPostData(serverUrl, postData);
                    Log.d(logTag, "result:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行上报，带回调
     *
     * @param url
     * @param data
     * @param callback
     */
    private void postWithCallback(final String url, final String data, final UploadCallback callback) {
        if(!enabled) {
            return;
        }

        // 交给任务执行器处理
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(logTag, "url:" + url);
                    Log.d(logTag, "data:" + data);
                    // 拼接URL
                    String serverUrl = "https://report.example" + url;
                    // 转为Base64
                    String postData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                    // 开始上传
                    Log.d(logTag, "request url:" + serverUrl);
                    String result = HttpUtils.httpPostData(serverUrl, postData);
                    Log.d(logTag, "result:" + result);

                    // The callback runs only when the reply is exactly an empty string; any other
                    // reply or an exception skips it, and a null callback throws into the catch.
                    if("".equals(result)) {
                        callback.callback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报激活信息
     *
     * @param data
     */
    public void reportActivation(String data) {
        // The report methods differ only in the path they append to the server base.
        post("/ZqActivation", data);
    }

    /**
     * 上报SDK错误信息
     *
     * @param data
     */
    public void reportSdkError(String data, UploadCallback callback) {
        // The only report that can notify its caller, through UploadCallback from inside the
        // executor task.
        postWithCallback("/SdkError", data, callback);
    }

    /**
     * 上报登录信息
     *
     * @param data
     */
    public void reportLogin(String data) {
        post("/ZqLogin", data);
    }

    /**
     * 上报创建角色信息
     *
     * @param data
     */
    public void reportCreateRole(String data) {
        post("/ZqCreateRole", data);
    }

    /**
     * 上报充值信息
     *
     * @param data
     */
    public void reportPay(String data) {
        post("/ZqPay", data);
    }

    /**
     * 上报自定义事件信息
     *
     * @param data
     */
    public void reportUserDefine(String data) {
        post("/SdkUserDefine", data);
    }

    /**
     * 角色登录事件信息
     */
    public void reportRoleLogin(String data) {
        post("/ZqRoleLogin", data);
    }

    /**
     * 小程序登录事件信息
     */
    public void reportAppletLogin(String data) {
        post("/AppletLogin", data);
    }

    /**
     * 上报回调
     */
    public interface UploadCallback {
        /**
         * Called from within the task handed to TaskExecutor, not on the thread that called
         * reportSdkError.
         */
        public void callback();
    }
}
