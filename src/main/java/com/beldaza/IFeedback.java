package com.beldaza;

/**
 * 问题反馈接口
 * */
public interface IFeedback extends IPlugin{
    //模块类型
    int PLUGIN_TYPE = 7;
    /**
     * 打开问题反馈页面
     * */
    void openFeedback();
}
