/*
 * Base startup task that answers true to running before launch; subclasses supply only init.
 */
package com.fendadex.godsale.inittasks;

public abstract class AbsAppInitTask implements AppInitTask {
    @Override
    public boolean requestInitBeforeLaunch() {
        return true;
    }
}
