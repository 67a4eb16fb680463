/*
 * Test helpers around the React Native host. start builds MainActivity through Robolectric and
 * stores its controller in main, which answer and the tests that send new intents use. context
 * reads the current React context from MainApplication's host, and module starts the app only when
 * no context exists yet. emitted recovers JS events from the log lines written under the
 * RCTDeviceEventEmitter tag, and await drives the main looper with a 10 s limit that
 * TestPromise.await and the other helpers build on.
 */
package com.fendadex.testing;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.fendadex.godsale.MainActivity;
import com.fendadex.godsale.MainApplication;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test side of the React Native host: starts the app, finds a module the host created, reads what
 * was emitted to JS, and plays a JS promise.
 */
public class RN {
    /**
     * Set by start or directly by a test; it holds the last activity built until it is reassigned.
     */
    public static ActivityController<MainActivity> main;

    /** Launches MainActivity as Android does and returns the app's React context. */
    public static ReactContext start() {
        // Each test is a new process with new folders: drop the roots FileProvider cached for the last one.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup takes the activity through create, start and resume, as a launch would.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return context();
    }

    public static ReactContext context() {
        // Null until the host has created its context, which module uses to decide whether to
        // start the app.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    public static <T extends NativeModule> T module(Class<T> moduleClass) {
        if (context() == null) {
            // Starting also replaces main with a new activity controller.
            start();
        }
        return context().getNativeModule(moduleClass);
    }

    /** Answers the screen the app last started for a result, as Android does; returns its intent. */
    public static Intent answer(int resultCode, Intent data) {
        ShadowActivity activity = Shadows.shadowOf(main.get());
        // Takes and removes the oldest pending start-for-result, so each call answers the next one
        // in order.
        Intent started = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(started, resultCode, data);
        return started;
    }

    /** Data of each event with this name that went to JS, oldest first. */
    public static List<String> emitted(String event) {
        List<String> data = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RCTDeviceEventEmitter")) {
            // For example, the log line "emit [scan, abc]" yields abc: the prefix and the final
            // bracket are cut off.
            String prefix = "emit [" + event + ", ";
            if (item.msg.startsWith(prefix)) {
                data.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return data;
    }

    /** Runs the main looper (where other threads' answers land) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Idles once before the first check so that work already posted runs; each later round
        // sleeps 10 ms so other threads can post their results.
        for (ShadowLooper.idleMainLooper(); !condition.getAsBoolean(); ShadowLooper.idleMainLooper()) {
            // The deadline is checked only while the condition fails, so a condition that holds at
            // the deadline still passes.
            Assert.assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A JS promise: keeps what it was settled with. */
    public static class TestPromise implements Promise {
        /**
         * Every resolve is kept in order, but value returns only the first.
         */
        public final List<Object> resolved = new ArrayList<>();
        public final List<String> rejected = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            resolved.add(value);
        }

        @Override
        public void reject(String code, String message) {
            rejected.add(code + ": " + message);
        }

        @Override
        public void reject(Throwable throwable) {
            // Keeps only the throwable's message, which can be null.
            rejected.add(throwable.getMessage());
        }

        public boolean settled() {
            return !resolved.isEmpty() || !rejected.isEmpty();
        }

        /** Runs the main looper until the promise is settled (at most 10 s); returns its value. */
        public Object await() throws InterruptedException {
            RN.await(this::settled);
            return value();
        }

        public Object value() {
            // Null both when the promise is unresolved and when it was resolved with null;
            // rejections are not reflected here.
            return resolved.isEmpty() ? null : resolved.get(0);
        }
    }
}
