package zallevio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ZalleVioRestrictionsCallback extends IInterface {

	 /**
	  * Built by swapping '$' for '.'. The string must match the descriptor used by the peer
	  * character for character.
	  */
	 public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IZalleVioRestrictionsBackportCallback".replace('$', '.');
	    
	    public static abstract class Stub extends Binder implements ZalleVioRestrictionsCallback
	    {
	    	
	    	 /**
	    	  * Holds only the remote binder. The interface declares no calls, so there is nothing
	    	  * to forward.
	    	  */
	    	 private static class Proxy implements ZalleVioRestrictionsCallback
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
	    	 * The service uses this to wrap the callback binder it receives. Null stays null, a
	    	 * matching local object is returned as is, and any other binder gets a Proxy.
	    	 */
	    	public static ZalleVioRestrictionsCallback asInterface(final IBinder binder) {
	            ZalleVioRestrictionsCallback result;
	            if (binder == null) {
	                result = null;
	            }
	            else {
	                final IInterface queryLocalInterface = binder.queryLocalInterface(ZalleVioRestrictionsCallback.DESCRIPTOR);
	                if (queryLocalInterface != null && queryLocalInterface instanceof ZalleVioRestrictionsCallback) {
	                    result = (ZalleVioRestrictionsCallback)queryLocalInterface;
	                }
	                else {
	                    result = new Proxy(binder);
	                }
	            }
	            return result;
	        }
	    }
}
