/*
 * Static registry of observers called in turn when MainActivity's onDestroy runs; MainApplication
 * registers them at startup.
 */
package com.fendadex.godsale;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered observers that MainActivity was destroyed.
 */
public class MainActivityDestroyObserver {
    public interface Observer {
        void onMainActivityDestroy();
    }

    /**
     * Copy-on-write set: a repeated registration is ignored, and iteration tolerates concurrent
     * adds.
     */
    private static final Set<Observer> observers = new CopyOnWriteArraySet<>();

    public static void register(Observer observer) {
        observers.add(observer);
    }

    static void onMainActivityDestroy() {
        for (Observer observer : observers) {
            observer.onMainActivityDestroy();
        }
    }
}
