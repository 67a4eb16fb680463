/*
 * Static copy-on-write set of intent handlers filled by MainApplication; handleIntent is
 * package-private, so only classes here such as MainActivity fire it, and it walks the observers
 * in registration order.
 */
package com.fendadex.godsale;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each intent MainActivity receives, on create and on new intent, to the registered observers.
 */
public class MainActivityIntentObserver {
    public interface Observer {
        void handleIntent(Intent intent);
    }

    private static final Set<Observer> observers = new CopyOnWriteArraySet<>();

    public static void register(Observer observer) {
        observers.add(observer);
    }

    static void handleIntent(Intent intent) {
        for (Observer observer : observers) {
            observer.handleIntent(intent);
        }
    }
}
