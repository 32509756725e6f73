package com.google.android.gms.maps.model.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.google.android.gms.a.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinderDelegateTest {

    @Test
    public void proxyMarshalsEachCallThroughTheBinderToTheStub() throws Exception {
        final l result = new l.a() {};
        final StringBuilder calls = new StringBuilder();
        final b stub = new b.a() {
            @Override public IBinder asBinder() { return this; }
            @Override public l a() { calls.append("a();"); return result; }
            @Override public l a(float f) { calls.append("a(" + f + ");"); return result; }
            @Override public l a(String s) { calls.append("a(" + s + ");"); return result; }
            @Override public l a(Bitmap bitmap) {
                calls.append(bitmap == null ? "a(null);" : "a(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ");");
                return bitmap == null ? null : result;
            }
            @Override public l b(String s) { calls.append("b(" + s + ");"); return result; }
            @Override public l c(String s) { calls.append("c(" + s + ");"); return result; }
            @Override public l a(int i) { calls.append("a(" + i + ");"); return result; }
        };

        final b proxy = b.a.a(stub.asBinder());
        assertNotSame(stub, proxy);
        assertSame(result, proxy.a(7));
        assertSame(result, proxy.a("x"));
        assertSame(result, proxy.b("y"));
        assertSame(result, proxy.a());
        assertSame(result, proxy.a(1.5f));
        assertSame(result, proxy.a(Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888)));
        assertNull(proxy.a((Bitmap) null));
        assertSame(result, proxy.c("z"));
        assertEquals("a(7);a(x);b(y);a();a(1.5);a(2x3);a(null);c(z);", calls.toString());
        assertNull(b.a.a((IBinder) null));
    }
}
