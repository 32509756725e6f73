/*
 * Application subclass that creates one Google Analytics tracker on the first getTracker call and
 * returns that same tracker afterwards; the method is synchronized so concurrent first calls
 * cannot create two.
 */
package sk.cyvera.thapir;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ThapirApplication extends Application {
    
    private static final String TAG = ThapirApplication.class.getSimpleName();
    
    private Tracker tracker = null;
    
    public final synchronized Tracker getTracker() {
        if (null == this.tracker) {
            this.tracker = GoogleAnalytics.getInstance(this).newTracker();
        }
        return this.tracker;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
}
