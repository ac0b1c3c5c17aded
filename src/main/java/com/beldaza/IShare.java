package com.beldaza;

import android.content.Intent;

/**
 * 分享模块接口
 * */
public interface IShare extends IPlugin {
    //模块类型
    int PLUGIN_TYPE = 4;
    /**
     * 打开分享界面
     * @param shareParams 分享参数详见ShareParams
     * */
    void share(ShareParams shareParams);

    /**
     * 第三方分享回调方法
     * */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
