package com.fendadex.godsale;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered observers that MainActivity was destroyed.
 */
public class MainActivityDestroyObserver {
    public interface Observer {
        void onMainActivityDestroy();
    }

    private static final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static void register(Observer observer) {
        observers.add(observer);
    }

    static void onMainActivityDestroy() {
        for (Observer observer : observers) {
            observer.onMainActivityDestroy();
        }
    }
}
