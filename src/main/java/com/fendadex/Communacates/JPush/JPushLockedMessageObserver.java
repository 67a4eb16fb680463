/*
 * Keeps a static set of observers that MainApplication fills at startup; when JPushModule asks,
 * each observer gets the same callback to hand over whatever it is holding.
 */
package com.fendadex.Communacates.JPush;

import com.fendadex.godsale.utils.HQQCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holders of what arrived before JS was loaded; JS collects it through JPushModule.
 */
public class JPushLockedMessageObserver {
    public interface Observer<T> {
        void checkHasPendingAction(HQQCallback<T> callback);
    }

    /**
     * Copy-on-write set: registering twice keeps one entry, and iteration is unaffected by
     * concurrent registration.
     */
    private static final Set<Observer<String>> observers = new CopyOnWriteArraySet<>();

    @SuppressWarnings("unchecked")
    public static void register(Observer<?> observer) {
        observers.add((Observer<String>) observer);
    }

    static void checkHasPendingAction(HQQCallback<String> callback) {
        for (Observer<String> observer : observers) {
            observer.checkHasPendingAction(callback);
        }
    }
}
