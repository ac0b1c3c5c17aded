package com.beldaza;

/**
 * 推送模块接口
 * */
public interface IPush extends IPlugin {
    //模块类型
    int PLUGIN_TYPE = 3;
    /**
     * 开启推送功能
     * */
    void startPush();

    /**
     * 关闭推送功能
     * */
    void stopPush();

    /**
     * 设置用户别名
     * @param alias 别名
     * @param uid   别名对应的用户ID
     * */
    void addAlias(String alias, String uid);

    /**
     * 删除用户别名
     * @param alias 别名
     * @param uid   别名对应的用户
     * */
    void removeAlias(String alias,String uid);

    /**
     * 添加用户标签
     * @param tags  标签字符串数组
     * */
    void addTags(String [] tags);

    /**
     * 删除用户标签
     * @param tags 标签字符串数组
     * */
    void removeTags(String [] tags);

    /**
     * 发送本地推送
     * @param extra 扩展字段
     * */
    void scheduleNotification(String extra);
}
