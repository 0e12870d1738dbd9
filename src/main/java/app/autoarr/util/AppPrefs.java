package app.autoarr.util;

/**
 * The SDK's settings: whether the floating window is to be shown.
 */
public class AppPrefs {
    private volatile boolean showWindow = false;

    public static class Holder {
        public static AppPrefs instance = new AppPrefs();
    }

    public boolean getShowWindow() {
        return showWindow;
    }

    public void setShowWindow(boolean show) {
        showWindow = show;
    }
}
