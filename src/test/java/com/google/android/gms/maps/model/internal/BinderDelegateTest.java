/*
 * This test checks that IBitmapDescriptorFactoryDelegate calls made through its binder proxy reach
 * the implementing stub with their arguments intact, in the order made, and bring back the stub's
 * results. The stub records each call into one string and returns one shared IObjectWrapper. The
 * test then gets a proxy from the stub's binder, makes every call through it, and compares the log
 * and the returned objects. A null bitmap and a null binder are covered as well.
 */
package com.google.android.gms.maps.model.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinderDelegateTest {

    @Test
    public void proxyMarshalsEachCallThroughTheBinderToTheStub() throws Exception {
        // An empty Stub is itself a binder. Passing it back through the reply must give the
        // identical object, which is what the assertSame checks rely on.
        final IObjectWrapper result = new IObjectWrapper.Stub() {};
        final StringBuilder calls = new StringBuilder();
        final IBitmapDescriptorFactoryDelegate stub = new IBitmapDescriptorFactoryDelegate.Stub() {
            // The stub is its own binder, so the proxy's transactions land on this object.
            @Override public IBinder asBinder() { return this; }
            @Override public IObjectWrapper defaultMarker() { calls.append("defaultMarker();"); return result; }
            @Override public IObjectWrapper defaultMarkerWithHue(float hue) { calls.append("defaultMarkerWithHue(" + hue + ");"); return result; }
            @Override public IObjectWrapper fromAsset(String assetName) { calls.append("fromAsset(" + assetName + ");"); return result; }
            @Override public IObjectWrapper fromBitmap(Bitmap bitmap) {
                calls.append(bitmap == null ? "fromBitmap(null);" : "fromBitmap(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ");");
                // A null bitmap makes the stub return null, which shows that the proxy carries a
                // null reply back as null.
                return bitmap == null ? null : result;
            }
            @Override public IObjectWrapper fromFile(String fileName) { calls.append("fromFile(" + fileName + ");"); return result; }
            @Override public IObjectWrapper fromPath(String absolutePath) { calls.append("fromPath(" + absolutePath + ");"); return result; }
            @Override public IObjectWrapper fromResource(int resourceId) { calls.append("fromResource(" + resourceId + ");"); return result; }
        };

        final IBitmapDescriptorFactoryDelegate proxy = IBitmapDescriptorFactoryDelegate.Stub.asInterface(stub.asBinder());
        // asInterface has to wrap the binder in a proxy and not hand back the stub. Otherwise the
        // calls below would go straight to the stub and never be marshalled.
        assertNotSame(stub, proxy);
        assertSame(result, proxy.fromResource(7));
        assertSame(result, proxy.fromAsset("x"));
        assertSame(result, proxy.fromFile("y"));
        assertSame(result, proxy.defaultMarker());
        assertSame(result, proxy.defaultMarkerWithHue(1.5f));
        // The 2×3 bitmap crosses the binder, and the stub logs the size it received as "2x3".
        assertSame(result, proxy.fromBitmap(Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888)));
        assertNull(proxy.fromBitmap(null));
        assertSame(result, proxy.fromPath("z"));
        // The log shows both the arguments and the order in which they arrived. The float hue 1.5f
        // prints as "1.5".
        assertEquals("fromResource(7);fromAsset(x);fromFile(y);defaultMarker();defaultMarkerWithHue(1.5);fromBitmap(2x3);"
                + "fromBitmap(null);fromPath(z);", calls.toString());
        // A null binder gives a null interface instead of a proxy.
        assertNull(IBitmapDescriptorFactoryDelegate.Stub.asInterface((IBinder) null));
    }
}
