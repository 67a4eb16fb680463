// Stand-in for React Native's ReactActivity: the screen that hosts JS; it tells the instance
// manager about its lifecycle, results and new intents.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {

    private ReactInstanceManager instanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No JS bundle or root view is loaded; this early onHostResume creates the native modules
        // before the first onResume.
        instanceManager().onHostResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instanceManager().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanceManager().onHostDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        instanceManager().onNewIntent(intent);
    }
}
