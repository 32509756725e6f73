/*
 * Declares a Binder interface that builds marker images from a resource id, asset name, file name,
 * absolute path, Bitmap, or default marker with an optional hue, each returned as an
 * IObjectWrapper. Stub is the receiving side: onTransact checks the interface token, reads the
 * arguments in the order Proxy wrote them, calls the implementation, then writes a no-exception
 * header and the result's binder. Proxy is the calling side: each method writes the token and
 * arguments into pooled Parcels, makes a blocking transact, rethrows any exception the remote side
 * reported, and wraps the returned binder as an IObjectWrapper. Both sides must agree on the
 * descriptor string, transaction codes and argument layout.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract interface IBitmapDescriptorFactoryDelegate extends IInterface
{
  public abstract IObjectWrapper defaultMarker() throws RemoteException;

  public abstract IObjectWrapper defaultMarkerWithHue(float hue) throws RemoteException;

  public abstract IObjectWrapper fromAsset(String assetName) throws RemoteException;

  public abstract IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;

  public abstract IObjectWrapper fromFile(String fileName) throws RemoteException;

  public abstract IObjectWrapper fromPath(String absolutePath) throws RemoteException;

  public abstract IObjectWrapper fromResource(int resourceId) throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBitmapDescriptorFactoryDelegate
  {
    /**
     * Returns null for a null binder. When the binder lives in this process and already implements
     * IBitmapDescriptorFactoryDelegate, it is used directly; otherwise calls go through Proxy, which
     * marshals them into transactions.
     */
    public static IBitmapDescriptorFactoryDelegate asInterface(IBinder binder)
    {
      IBitmapDescriptorFactoryDelegate delegate;
      if (binder == null)
      {
        delegate = null;
      }
      else
      {
        // queryLocalInterface finds an object only when the binder was created in this process and
        // registered under this exact descriptor, so the string must match the one Stub and Proxy
        // write.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (localInterface != null && localInterface instanceof IBitmapDescriptorFactoryDelegate)
          delegate = (IBitmapDescriptorFactoryDelegate)localInterface;
        else
          delegate = new Proxy(binder);
      }
      return delegate;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      // Transaction codes pair with the proxy below: 1 fromResource, 2 fromAsset, 3 fromFile, 4
      // defaultMarker, 5 defaultMarkerWithHue, 6 fromBitmap, 7 fromPath. Changing a number on one
      // side only routes calls to the wrong method.
      switch (code)
      {
      case 1:
      {
        // enforceInterface checks the token Proxy wrote with writeInterfaceToken; a call carrying
        // a different descriptor is rejected before any argument is read.
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = fromResource(data.readInt());
        // The no-exception header must come before the result, because the proxy's readException
        // consumes it before reading the binder.
        reply.writeNoException();
        // A null result is still written, as a null binder, so the reply layout is the same in
        // every case.
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 2:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = fromAsset(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 3:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = fromFile(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 4:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = defaultMarker();
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 5:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = defaultMarkerWithHue(data.readFloat());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 6:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        // The leading int is the presence flag from Proxy.fromBitmap: 0 means null and nothing
        // follows, nonzero means a Bitmap follows. For example, a call with a bitmap writes 1 and
        // then the bitmap, so this reads both.
        Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
        IObjectWrapper result = fromBitmap(bitmap);
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 7:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        IObjectWrapper result = fromPath(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      // The interface query: the reply is the descriptor alone, with no exception header and no
      // enforceInterface check.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        handled = true;
        break;
      default:
        // Codes not listed here go to Binder.onTransact, which returns false for codes it does not
        // handle.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static final class Proxy
      implements IBitmapDescriptorFactoryDelegate
    {
      /**
       * Every call is sent through this binder, and asBinder returns it so the proxy can be passed
       * on as a binder.
       */
      private IBinder remote;

      Proxy(IBinder binder)
      {
        this.remote = binder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public IObjectWrapper defaultMarker()
        throws RemoteException
      {
        // obtain takes Parcels from a pool, and the finally block recycles them even when transact
        // or readException throws; neither may be used after recycle.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written first, because Stub's enforceInterface reads it before any
          // argument.
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          // Flags 0 make this a two-way call: the thread waits until the remote side has filled
          // the reply. Code 4 pairs with defaultMarker in onTransact.
          this.remote.transact(4, data, reply, 0);
          // readException reads the header and throws if the remote side reported an exception, so
          // the binder is read only after a clean header.
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper defaultMarkerWithHue(float hue)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          // The order must match case 5: token, then one float.
          data.writeFloat(hue);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper fromAsset(String assetName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(assetName);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper fromBitmap(Bitmap bitmap)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          // Presence flag: 1 followed by the bitmap's parcel form, or 0 alone for null. Case 6
          // reads this flag before deciding whether to build a Bitmap.
          if (bitmap != null)
          {
            data.writeInt(1);
            bitmap.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper fromFile(String fileName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(fileName);
          // Codes 2, 3 and 7 each carry one string, so swapping them would still deserialize but
          // reach the wrong method; here 3 pairs with fromFile.
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper fromPath(String absolutePath)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(absolutePath);
          // Code 7 pairs with fromPath in onTransact.
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IObjectWrapper fromResource(int resourceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          // The id goes as a plain int and is read back with readInt in case 1.
          data.writeInt(resourceId);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
