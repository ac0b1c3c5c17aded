package com.beldaza;

/**
 * 更新接口
 * */
public interface IUpdate {
    //模块类型
    int PLUGIN_TYPE = 8;
    /**
     * 开始检查更新
     * */
    void queryUpdate();
}
