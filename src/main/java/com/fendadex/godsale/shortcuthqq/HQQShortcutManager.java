/*
 * Records which launcher shortcut started the main activity and later reports it once as a numeric
 * code string. handleIntent stores the extra, and checkHasPendingAction consumes it and maps
 * manage_goods to "1", order to "2" and qrcode to "3".
 */
package com.fendadex.godsale.shortcuthqq;

import android.content.Intent;

import com.fendadex.Communacates.JPush.JPushLockedMessageObserver;
import com.fendadex.godsale.MainActivityIntentObserver;
import com.fendadex.godsale.utils.HQQCallback;

public class HQQShortcutManager implements JPushLockedMessageObserver.Observer<String>, MainActivityIntentObserver.Observer {

    /**
     * handleIntent reads this key, so shortcut intents must carry their action under exactly this
     * name.
     */
    public static final String SHORTCUT_EXTRA_KEY = "hqq_shortcut_launch_key";

    /**
     * Holds at most one action, so a newer intent replaces one that was not yet reported.
     */
    private String pendingAction = null;
    private static final String SHORTCUT_MANAGE_GOODS = "manage_goods";
    private static final String SHORTCUT_CHECK_ORDERS = "order";
    private static final String SHORTCUT_QRCODE = "qrcode";

    private HQQShortcutManager() {
    }


    private static final HQQShortcutManager instance = new HQQShortcutManager();

    public static HQQShortcutManager getInstance() {
        return instance;
    }

    @Override
    public void checkHasPendingAction(HQQCallback<String> callback) {
        // The field is cleared before the switch, so an action is reported at most once; an
        // unknown value is consumed without calling the callback.
        if (pendingAction != null) {
            String action = pendingAction;
            pendingAction = null;
            switch (action) {
                case SHORTCUT_MANAGE_GOODS:
                    callback.call("1");
                    break;
                case SHORTCUT_CHECK_ORDERS:
                    callback.call("2");
                    break;
                case SHORTCUT_QRCODE:
                    callback.call("3");
                    break;
            }
        }
    }


    @Override
    public void handleIntent(Intent intent) {
        if (intent.hasExtra(SHORTCUT_EXTRA_KEY)) {
            // A null value here leaves nothing pending.
            pendingAction = intent.getStringExtra(SHORTCUT_EXTRA_KEY);
        }
    }
}
