/*
 * Holds one parsed notifications response: its page of notifications, which starts as an empty
 * list so callers can check the size without a null test, plus an unread flag.
 */
package core.schoox.push_notifications;

import java.util.ArrayList;

public class S_Inbox {
	
	private ArrayList<S_Notification> notifications;
	
	private boolean hasUnreadNotifications;
	
	public S_Inbox(){
		
		notifications = new ArrayList<S_Notification>();
	}

	public ArrayList<S_Notification> getNotifications() {
		return notifications;
	}

	public boolean isHasUnreadNotifications() {
		return hasUnreadNotifications;
	}

	public void setHasUnreadNotifications(boolean hasUnreadNotifications) {
		this.hasUnreadNotifications = hasUnreadNotifications;
	}

	public void setNotifications(ArrayList<S_Notification> notifications) {
		this.notifications = notifications;
	}

}
