package com.beldaza;

/**
 * 基础插件接口
 * */
public interface IPlugin {
    /**
     * 是否支持某指令
     * @param cmd 指令字符串
     * @return  true：支持  false：不支持
     * */
    public boolean isSupportMethod(String cmd);
}
