/*
 * Defines a Binder interface with a single call, postNotification, plus the Stub side that turns
 * an IBinder into that interface. asInterface returns the in-process object when the binder holds
 * one for the descriptor; otherwise it returns a Proxy. The Proxy writes the arguments into a
 * Parcel and sends them as a one-way transaction.
 */
package app.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {
    abstract class Stub extends Binder implements INotificationSideChannel {
        private static final String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";

        private static class Proxy implements INotificationSideChannel {
            public static INotificationSideChannel defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    // The leading 1 or 0 tells the receiving side whether a Notification follows,
                    // so a null notification is sent as the 0 marker alone.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY, so no reply Parcel is passed and the call does not
                    // wait for the receiver. The default implementation is called only when
                    // transact returns false and one has been set; in every other case the call
                    // just returns.
                    if (this.remote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().postNotification(packageName, id, tag, notification);
                    _data.recycle();
                } catch (Throwable t) {
                    _data.recycle();
                    throw t;
                }
            }
        }


        public static INotificationSideChannel getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public static INotificationSideChannel asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof INotificationSideChannel)) ? new Proxy(iBinder) : (INotificationSideChannel) queryLocalInterface;
        }
    }

    void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
