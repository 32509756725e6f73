package com.google.android.gms.maps.model.a;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.a.l;

public abstract interface b extends IInterface
{
  public abstract l a() throws RemoteException;

  public abstract l a(float f) throws RemoteException;

  public abstract l a(String s) throws RemoteException;

  public abstract l a(Bitmap bitmap) throws RemoteException;

  public abstract l b(String s) throws RemoteException;

  public abstract l c(String s) throws RemoteException;

  public abstract l a(int i) throws RemoteException;

  public static abstract class a extends Binder
    implements b
  {
    /**
     * Returns null for a null binder. When the binder lives in this process and already implements
     * b, it is used directly; otherwise calls go through a_2, which marshals them into
     * transactions.
     */
    public static b a(IBinder binder)
    {
      b delegate;
      if (binder == null)
      {
        delegate = null;
      }
      else
      {
        // The descriptor must be identical in the stub, the proxy and the remote side, or
        // enforceInterface rejects every call.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (localInterface != null && localInterface instanceof b)
          delegate = (b)localInterface;
        else
          delegate = new a_2(binder);
      }
      return delegate;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      // Transaction codes pair with the proxy below: 1 a(int), 2 a(String), 3 b(String), 4 a(), 5
      // a(float), 6 a(Bitmap), 7 c(String). Changing a number on one side only routes calls to the
      // wrong method.
      switch (code)
      {
      case 1:
      {
        // Throws SecurityException if the caller wrote a different interface token.
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = a(data.readInt());
        // The no-exception header must come before the result, because the proxy calls
        // readException before readStrongBinder.
        reply.writeNoException();
        // A null result travels as a null binder.
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 2:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = a(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 3:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = b(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 4:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = a();
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 5:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = a(data.readFloat());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 6:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        // A leading int marks presence: 0 means null, anything else means a Bitmap follows. The
        // proxy writes 1 or 0 to match.
        Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
        l result = a(bitmap);
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      case 7:
      {
        data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        l result = c(data.readString());
        reply.writeNoException();
        reply.writeStrongBinder(result != null ? result.asBinder() : null);
        handled = true;
        break;
      }
      // This is IBinder.INTERFACE_TRANSACTION. The reply is the descriptor alone, with no
      // exception header and no enforceInterface check.
      case 1598968902:
        reply.writeString("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        handled = true;
        break;
      default:
        // Unknown codes go to Binder, which returns false for them.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    /**
     * Client side for a binder in another process. Each method writes the token and arguments in
     * the order the stub reads them.
     */
    private static final class a_2
      implements b
    {
      private IBinder a_4;

      a_2(IBinder binder)
      {
        this.a_4 = binder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.a_4;
      }

      @Override
      public l a()
        throws RemoteException
      {
        // Both parcels come from a pool and are recycled in finally, also when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          // Flag 0 makes the call synchronous: it blocks until the remote side replies.
          this.a_4.transact(4, data, reply, 0);
          // Rethrows any exception the remote side wrote, before the result is read.
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l a(float f)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeFloat(f);
          this.a_4.transact(5, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l a(String s)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(s);
          this.a_4.transact(2, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l a(Bitmap bitmap)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          if (bitmap != null)
          {
            data.writeInt(1);
            bitmap.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.a_4.transact(6, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l b(String s)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(s);
          this.a_4.transact(3, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l c(String s)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeString(s);
          this.a_4.transact(7, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public l a(int i)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
          data.writeInt(i);
          this.a_4.transact(1, data, reply, 0);
          reply.readException();
          l result = l.a.a(reply.readStrongBinder());
          return result;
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
