package app.inapp;

import android.app.Activity;

import app.listener.InAppUpdateListener;

/**
 * Stand-in for the store's in-app update service: there is never an update.
 */
public class InAppUpdateManager {

    public InAppUpdateManager(Activity activity) {
    }

    public void checkForAppUpdate(InAppUpdateListener listener) {
        listener.onUpdateNotAvailable();
    }

    public void checkNewAppVersionState() {
    }

    public void unregisterInstallStateUpdListener() {
    }
}
