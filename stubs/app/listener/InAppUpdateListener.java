package app.listener;

/**
 * Stand-in for the store update service's listener.
 */
public interface InAppUpdateListener {
    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
