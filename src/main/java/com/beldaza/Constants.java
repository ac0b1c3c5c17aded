/*
 * Holds shared constants: the analytics and anti-addiction endpoint bases, a public key string
 * used to encrypt internal requests, and integer codes that identify plugin modules. The key is
 * joined from pieces that each end in a carriage return, and those characters stay part of the
 * value.
 */
package com.beldaza;

/**
 * 常量
 * */
public class Constants {
    //统计接口地址
    public static final String INTERNAL_ANALYTICS_URL = "http://tj.sdkvendor.example";
    //防沉迷接口地址
    public static final String INTERNAL_ANTI_INDULGENCE_URL = "http://s.api.sdkvendor.example/sdk/api?do=";
    //内部请求加密用的公钥
    public static final String INTERNAL_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\r" +
            "zpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r" +
            "8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r" +
            "2Qi6x/p1SkuzottbbwIDAQAB";

    //用户模块
    public static final int PLUGIN_TYPE_USER = 1;
    //支付模块
    public static final int PLUGIN_TYPE_PAY = 2;
    //推送模块
    public static final int PLUGIN_TYPE_PUSH = 3;
    //分享模块
    public static final int PLUGIN_TYPE_SHARE = 4;
    //统计模块
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    //下载模块
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    //问题反馈模块
    public static final int PLUGIN_TYPE_FEEDBACK = 7;
    //更新模块
    public static final int PLUGIN_TYPE_UPDATE =8;

    /**
     * Codes 9 to 15 are repeated as literal PLUGIN_TYPE values in IReYunAnalytics, ITDAnalytics,
     * ITouTiaoAnalytics, IGDTAnalytics, IChuangLiangAnalytics, ILbs and IPAPAnalytics, and codes
     * 3, 4, 5, 7 and 8 match IPush, IShare, IAnalytics, IFeedback and IUpdate, so a change here
     * must be made there too.
     */
    public static final int PLUGIN_TYPE_REYUN = 9;
    public static final int PLUGIN_TYPE_TD = 10;
    public static final int PLUGIN_TYPE_TOUTIAO = 11;
    public static final int PLUGIN_TYPE_GDT = 12;
    public static final int PLUGIN_TYPE_CHUANGLIANG = 13;
    public static final int PLUGIN_TYPE_LBS = 14;
    public static final int PLUGIN_TYPE_PAP = 15;
    public static final int PLUGIN_TYPE_HWREYUN = 16;

}
