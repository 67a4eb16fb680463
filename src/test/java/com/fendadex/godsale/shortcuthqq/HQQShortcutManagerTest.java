package com.fendadex.godsale.shortcuthqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fendadex.Communacates.JPush.JPushModule;
import com.fendadex.godsale.MainActivity;
import com.fendadex.godsale.push.HQQJPushOpen;
import com.fendadex.testing.RN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A launcher shortcut starts MainActivity with its action; JS collects the code through JPushModule. */
@RunWith(RobolectricTestRunner.class)
public class HQQShortcutManagerTest {
    @After
    public void tearDown() {
        HQQJPushOpen.getInstance().onMainActivityDestroy();
    }

    private static Intent shortcut(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(HQQShortcutManager.SHORTCUT_EXTRA_KEY, action);
    }

    private static Object jsAsks() {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(JPushModule.class).checkHasPendingAction(promise);
        assertEquals(1, promise.resolved.size());
        return promise.value();
    }

    @Test
    public void shortcutLaunchGivesJsItsCodeOnce() {
        RN.main = Robolectric.buildActivity(MainActivity.class, shortcut("order")).setup();
        assertEquals("2", jsAsks());
        assertNull(jsAsks());
    }

    @Test
    public void eachActionHasItsCodeAndAnUnknownOneGivesNothing() {
        RN.start();
        RN.main.newIntent(shortcut("manage_goods"));
        assertEquals("1", jsAsks());
        RN.main.newIntent(shortcut("qrcode"));
        assertEquals("3", jsAsks());
        RN.main.newIntent(shortcut("settings"));
        assertNull(jsAsks());
        // Only the latest action not yet collected is kept.
        RN.main.newIntent(shortcut("qrcode"));
        RN.main.newIntent(shortcut("manage_goods"));
        assertEquals("1", jsAsks());
    }
}
