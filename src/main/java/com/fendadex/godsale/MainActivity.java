/*
 * React Native host activity that relays its lifecycle to the app's static observers: each
 * incoming intent goes to MainActivityIntentObserver, destruction to MainActivityDestroyObserver,
 * and permission answers to PermissionsModule.
 */
package com.fendadex.godsale;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.fendadex.Communacates.Permissions.PermissionsModule;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivityIntentObserver.handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent for later reads.
        setIntent(intent);
        MainActivityIntentObserver.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivityDestroyObserver.onMainActivityDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permission names are passed on, not the grant results.
        PermissionsModule.onRequestPermissionsResult(permissions);
    }
}
