/*
 * Checks the path from a launcher shortcut to JavaScript. An intent carrying
 * HQQShortcutManager.SHORTCUT_EXTRA_KEY reaches MainActivity, either at launch or as a new intent
 * to the running activity, and JPushModule.checkHasPendingAction then hands JS a code for that
 * action, once. Shortcut intents are either built directly or read from the shortcuts XML named in
 * MainActivity's manifest metadata. tearDown calls onMainActivityDestroy on the HQQJPushOpen
 * singleton, since that instance outlives each test.
 */
package com.fendadex.godsale.shortcuthqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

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
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/** A launcher shortcut starts MainActivity with its action; JS collects the code through JPushModule. */
@RunWith(RobolectricTestRunner.class)
public class HQQShortcutManagerTest {
    /**
     * Namespace for the android: attributes read with getAttributeValue from the shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void tearDown() {
        HQQJPushOpen.getInstance().onMainActivityDestroy();
    }

    /**
     * An explicit intent to MainActivity with the shortcut action as its extra, built the same way
     * the XML declares it.
     */
    private static Intent shortcut(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(HQQShortcutManager.SHORTCUT_EXTRA_KEY, action);
    }

    /**
     * Plays the JS side: calls checkHasPendingAction with a test promise, requires exactly one
     * resolve, and returns its value, which is null when no action is pending. RN.module starts
     * the app first if no React context exists yet.
     */
    private static Object jsAsks() {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(JPushModule.class).checkHasPendingAction(promise);
        assertEquals(1, promise.resolved.size());
        return promise.value();
    }

    @Test
    public void shortcutLaunchGivesJsItsCodeOnce() {
        // Launching with the shortcut intent also sets RN.main, so later helpers use this
        // activity; the order action maps to code 2.
        RN.main = Robolectric.buildActivity(MainActivity.class, shortcut("order")).setup();
        assertEquals("2", jsAsks());
        // A second ask finds nothing, because the code is handed out only once.
        assertNull(jsAsks());
    }

    @Test
    public void eachShortcutThatMainActivityDeclaresGivesJsItsCode() throws Exception {
        RN.start();
        PackageManager pm = RN.main.get().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(RN.main.get().getComponentName(), PackageManager.GET_META_DATA);
        List<Object> codes = new ArrayList<>();
        Intent intent = null;
        // Walks the shortcuts XML in document order: each intent element starts a new Intent, each
        // extra element adds to it, and the closing intent tag delivers it.
        try (XmlResourceParser xml = info.loadXmlMetaData(pm, "android.app.shortcuts")) {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // End tags get a leading slash so that the closing intent tag can be told apart
                // from the opening one.
                String tag = event == XmlPullParser.END_TAG ? "/" + xml.getName() : xml.getName();
                if ("intent".equals(tag)) {
                    intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                            xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
                } else if ("extra".equals(tag)) {
                    // Extra elements are nested inside an intent element, so intent has already
                    // been built by the time one is read.
                    intent.putExtra(xml.getAttributeValue(ANDROID, "name"), xml.getAttributeValue(ANDROID, "value"));
                } else if ("/intent".equals(tag)) {
                    // The launcher starts what the intent names; MainActivity is already running.
                    assertEquals(MainActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
                    // Delivers the intent to the activity that RN.start already created instead of
                    // launching a new one.
                    RN.main.newIntent(intent);
                    codes.add(jsAsks());
                }
            }
        }
        // The XML declares three shortcuts, whose codes come out in document order as 1, 2 and 3.
        assertEquals(List.of("1", "2", "3"), codes);
    }

    @Test
    public void eachActionHasItsCodeAndAnUnknownOneGivesNothing() {
        RN.start();
        RN.main.newIntent(shortcut("manage_goods"));
        assertEquals("1", jsAsks());
        RN.main.newIntent(shortcut("qrcode"));
        assertEquals("3", jsAsks());
        RN.main.newIntent(shortcut("settings"));
        // An action with no code leaves nothing for JS to collect.
        assertNull(jsAsks());
        // Only the latest action not yet collected is kept.
        RN.main.newIntent(shortcut("qrcode"));
        RN.main.newIntent(shortcut("manage_goods"));
        assertEquals("1", jsAsks());
    }
}
