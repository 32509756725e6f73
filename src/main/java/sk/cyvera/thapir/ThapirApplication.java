package sk.cyvera.thapir;

import android.app.Application;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.g;

public class ThapirApplication extends Application {
    
    private static final String TAG = ThapirApplication.class.getSimpleName();
    
    private g tracker = null;
    
    /**
     * Created lazily on first use. Synchronized so that concurrent first calls get the same single
     * tracker instance.
     */
    public final synchronized g getTracker() {
        if (null == this.tracker) {
            this.tracker = c.a(this).c();
        }
        return this.tracker;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
}
