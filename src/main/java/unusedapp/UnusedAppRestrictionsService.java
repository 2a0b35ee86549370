package unusedapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
	  public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');
	    
	    void registerCallback(final UnusedAppRestrictionsCallback callback);
	    
	    public static abstract class Stub extends Binder implements UnusedAppRestrictionsService
	    {
	        /**
	         * Registers this object under DESCRIPTOR, so asInterface in the same process gets it
	         * directly instead of through a proxy.
	         */
	        public Stub() {
	            this.attachInterface((IInterface)this, UnusedAppRestrictionsService.DESCRIPTOR);
	        }
	        
	        public IBinder asBinder() {
	            return (IBinder)this;
	        }
	        
	        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
	            final String descriptor = UnusedAppRestrictionsService.DESCRIPTOR;
	            // Codes 1 to 16777215 are the user call range, and only those carry an interface
	            // token to check. System codes skip the check.
	            if (code >= 1 && code <= 16777215) {
	                data.enforceInterface(descriptor);
	            }
	            // This value is IBinder.INTERFACE_TRANSACTION. It is answered with the descriptor
	            // and reads no token.
	            if (code == 1598968902) {
	                reply.writeString(descriptor);
	                return true;
	            }
	            switch (code) {
	                default: {
	                    // Codes it does not handle go to Binder, which deals with the standard
	                    // system transactions.
	                    return super.onTransact(code, data, reply, flags);
	                }
	                case 1: {
	                    // A null binder in the parcel reaches registerCallback as a null callback.
	                    this.registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
	                    return true;
	                }
	            }
	        }
	    }
}
