/*
 * Keeps at most one full-screen translucent overlay of LockScreenViewActicity above other windows,
 * added through the window manager and tracked in the static lockView. Both static calls reach the
 * window manager through instance, which onCreate sets.
 */
package com.king.phonesecurity;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Application class. lock() covers the screen with LockScreenViewActicity as an overlay window;
 * unlock() takes it away.
 */
public class App extends Application {
    static App instance;
    static LockScreenViewActicity lockView;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static void lock() {
        // lockView doubles as the shown flag: a second lock() while one is up adds nothing, and
        // unlock() must clear it or the next lock() returns early.
        if (lockView != null) {
            return;
        }
        lockView = new LockScreenViewActicity(instance);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager().addView(lockView, params);
    }

    public static void unlock() {
        if (lockView != null) {
            windowManager().removeView(lockView);
            lockView = null;
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
    }
}
