/*
 * Binder interface for posting a notification through another component. Stub.asInterface turns an
 * IBinder into a NotificationSideChannel. A binder in the same process is used directly; any other
 * binder is wrapped in a Proxy. The Proxy writes the call's arguments into a Parcel and sends it
 * as a one-way transaction, so the caller never blocks or gets a result. ParcelHelper supplies the
 * null-aware encoding for the notification.
 */
package sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

	/**
	 * Formed by replacing every '$' with '.'. The receiving side checks the token written from
	 * this string, so both ends must build the same value.
	 */
	public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;
    

    public static abstract class ParcelHelper {
        /**
         * Writes a leading int, 1 for present or 0 for null, so the reader knows whether object
         * data follows. A null notification therefore costs just that one int.
         */
        private static void writeParcelable(final Parcel out, final Parcelable parcelable, final int parcableFlags) {
            if (parcelable != null) {
                out.writeInt(1);
                parcelable.writeToParcel(out, parcableFlags);
            }
            else {
                out.writeInt(0);
            }
        }
        
    }
    
    public static abstract class Stub extends Binder implements NotificationSideChannel{

        private static class Proxy implements NotificationSideChannel{

        	private IBinder remote;
            
            Proxy(final IBinder mRemote) {
                this.remote = mRemote;
            }
            
            public void postNotification(final String packageName, final int id, final String tag, final Notification notification) throws RemoteException {
                // Taken from the Parcel pool. The finally block recycles it even when transact
                // throws RemoteException.
                final Parcel data = Parcel.obtain();
                try {
                    // The token comes first, then packageName, id, tag and the flagged
                    // notification. The receiver reads in this exact order, so reordering these
                    // writes would misread every argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    ParcelHelper.writeParcelable(data, notification, 0);
                    // The first call code selects postNotification. FLAG_ONEWAY makes the call
                    // return without waiting, so there is no reply parcel.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }
            
            public IBinder asBinder() {
                return this.remote;
            }
        }
        
        /**
         * A null binder yields null. When queryLocalInterface finds an object of this interface
         * attached in this process, calls go to it directly with no parceling. Any other binder,
         * including one whose local interface is of another type, is wrapped in a Proxy.
         */
        public static NotificationSideChannel asInterface(final IBinder binder) {
            NotificationSideChannel result;
            if (binder == null) {
                result = null;
            }
            else {
                final IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof NotificationSideChannel) {
                    result = (NotificationSideChannel)localInterface;
                }
                else {
                    result = new Proxy(binder);
                }
            }
            return result;
        }
    }
}
