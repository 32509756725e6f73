package com.google.android.gms.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the maps library's binder-wrapped object, which the first commit's
 * com.google.android.gms.maps.model.a.b hands across a Binder. l.a is the local side; l.a.a(IBinder)
 * gives back the local object when the binder is one, else a wrapper of the binder.
 */
public interface l extends IInterface {

    String DESCRIPTOR = "com.google.android.gms.a.l";

    abstract class a extends Binder implements l {

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object when the binder lives here; else a wrapper. */
        public static l a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof l) {
                return (l) local;
            }
            return new l() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
