/*
 * Declares an analytics plugin: session resume and pause, named events carrying string or object
 * maps, account login and logout, level-ups, payments, item purchase, use and bonus, and level and
 * task start, finish and fail tracking, all passed as positional parameters.
 */
package com.beldaza;

import android.content.Context;

import java.util.Map;

public interface IAnalytics extends IPlugin {
    /**
     * Must equal Constants.PLUGIN_TYPE_ANALYTICS; the two are separate literals.
     */
    int PLUGIN_TYPE = 5;

    void onResume(Context context);

    void onPause(Context context);

    void onEvent(Context context, String s, String s1);

    void onEventValue(Context context, String s, Map<String, String> map, int i);

    void onEventObject(Context context, String s, Map<String, Object> map);

    void login(String s);

    void logout();

    void levelup(int i);

    void pay(double v, int i);

    void buy(String s, int i, double v);

    void use(String s, int i, double v);

    void bonus(String s, int i, double v, int i1);

    void startLevel(String s);

    void finishLevel(String s);

    void failLevel(String s);

    void startTask(String s, String s1);

    void finishTask(String s);

    void failTask(String s);
}
