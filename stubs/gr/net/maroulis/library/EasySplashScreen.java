package gr.net.maroulis.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the EasySplashScreen library (not served by any registry here): puts a logo on a
 * background on the activity's screen.
 */
public class EasySplashScreen {

    private final Activity activity;
    private int backgroundResource;
    private int logo;

    public EasySplashScreen(Activity activity) {
        this.activity = activity;
    }

    public EasySplashScreen withFullScreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    /**
     * No target activity is ever given, so the timeout has nothing to start and is not kept.
     */
    public EasySplashScreen withSplashTimeOut(int timeout) {
        return this;
    }

    public EasySplashScreen withBackgroundResource(int resource) {
        backgroundResource = resource;
        return this;
    }

    public EasySplashScreen withLogo(int resource) {
        logo = resource;
        return this;
    }

    /**
     * Sets the splash as the activity's content and returns it.
     */
    public View create() {
        FrameLayout splash = new FrameLayout(activity);
        splash.setBackgroundResource(backgroundResource);
        ImageView logoView = new ImageView(activity);
        logoView.setImageResource(logo);
        splash.addView(logoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.setContentView(splash);
        return splash;
    }
}
