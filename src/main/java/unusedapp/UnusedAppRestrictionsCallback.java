/*
 * Binder interface for a callback object that declares no calls of its own beyond asBinder.
 * Stub.asInterface turns an IBinder into this type. It returns the object directly when it is
 * attached in this process, and otherwise wraps it in a Proxy that only holds the binder.
 */
package unusedapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {

	 /**
	  * Formed by replacing every '$' with '.'. It is the key that asInterface passes to
	  * queryLocalInterface.
	  */
	 public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');
	    
	    public static abstract class Stub extends Binder implements UnusedAppRestrictionsCallback
	    {
	    	
	    	 /**
	    	  * Stores the remote binder and hands it back from asBinder. With no calls declared,
	    	  * it sends no transactions.
	    	  */
	    	 private static class Proxy implements UnusedAppRestrictionsCallback
	         {
	             private IBinder remote;
	             
	             Proxy(final IBinder mRemote) {
	                 this.remote = mRemote;
	             }
	             
	             public IBinder asBinder() {
	                 return this.remote;
	             }
	         }
	    	
	    	/**
	    	 * A null binder gives null, so a caller passing on an unset callback receives null. A
	    	 * matching local object is returned as is; anything else is wrapped in a new Proxy.
	    	 */
	    	public static UnusedAppRestrictionsCallback asInterface(final IBinder binder) {
	            UnusedAppRestrictionsCallback result;
	            if (binder == null) {
	                result = null;
	            }
	            else {
	                final IInterface queryLocalInterface = binder.queryLocalInterface(UnusedAppRestrictionsCallback.DESCRIPTOR);
	                if (queryLocalInterface != null && queryLocalInterface instanceof UnusedAppRestrictionsCallback) {
	                    result = (UnusedAppRestrictionsCallback)queryLocalInterface;
	                }
	                else {
	                    result = new Proxy(binder);
	                }
	            }
	            return result;
	        }
	    }
}
