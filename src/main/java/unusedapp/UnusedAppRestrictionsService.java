/*
 * Binder service that receives one kind of call: registering an UnusedAppRestrictionsCallback. A
 * subclass of Stub supplies registerCallback. onTransact checks the interface token on user calls,
 * answers descriptor queries, and routes the first call code to registerCallback after converting
 * the sent binder with UnusedAppRestrictionsCallback.Stub.asInterface. Any other code falls
 * through to Binder's own handling.
 */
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
	        public Stub() {
	            // Attaching this stub under the descriptor lets queryLocalInterface find it in the
	            // same process, so local callers skip parceling.
	            this.attachInterface(this, UnusedAppRestrictionsService.DESCRIPTOR);
	        }
	        
	        public IBinder asBinder() {
	            return this;
	        }
	        
	        /**
	         * Returns true when it handled the code. Unknown codes are left to the superclass.
	         */
	        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
	            final String descriptor = UnusedAppRestrictionsService.DESCRIPTOR;
	            // Only user calls, FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION, carry an interface
	            // token to check. System codes skip the check.
	            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
	                // Throws SecurityException when the caller's token is not this descriptor,
	                // before any arguments are read.
	                data.enforceInterface(descriptor);
	            }
	            // IBinder.INTERFACE_TRANSACTION is answered with the descriptor and reads no token.
	            if (code == IBinder.INTERFACE_TRANSACTION) {
	                reply.writeString(descriptor);
	                return true;
	            }
	            switch (code) {
	                default: {
	                    // Codes other than the first call code, such as system ones, get Binder's
	                    // own handling.
	                    return super.onTransact(code, data, reply, flags);
	                }
	                case IBinder.FIRST_CALL_TRANSACTION: {
	                    // A null binder in the parcel reaches registerCallback as a null callback.
	                    // Nothing is written to reply for this call.
	                    this.registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
	                    return true;
	                }
	            }
	        }
	    }
}
