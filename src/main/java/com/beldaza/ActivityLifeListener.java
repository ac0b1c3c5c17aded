/*
 * Callbacks that mirror the Activity lifecycle plus result, new-intent and permission events;
 * MainApplication forwards each of its same-named methods to one registered implementation.
 */
package com.beldaza;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifeListener {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onSaveInstanceState(Bundle outState);
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
