/*
 * Serializable set of five independent boolean flags for friend and badge actions: accept friend,
 * add friend, remove friend, pending request and award badge. Each flag starts false and has a
 * getter prefixed getIs and a matching setter. Nothing here stops conflicting combinations, such
 * as addFriend and removeFriend both being true.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_Interactions implements Serializable {

    private boolean acceptFriend, awardBadge, pendingRequest, addFriend, removeFriend;

    public boolean getIsAcceptFriend() {
        return acceptFriend;
    }

    public boolean getIsAddFriend() {
        return addFriend;
    }

    public boolean getIsAwardBadge() {
        return awardBadge;
    }

    public boolean getIsPendingRequest() {
        return pendingRequest;
    }

    public boolean getIsRemoveFriend() {
        return removeFriend;
    }

    public void setAcceptFriend(boolean acceptFriend) {
        this.acceptFriend = acceptFriend;
    }

    public void setAddFriend(boolean addFriend) {
        this.addFriend = addFriend;
    }

    public void setAwardBadge(boolean awardBadge) {
        this.awardBadge = awardBadge;
    }

    public void setPendingRequest(boolean pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    public void setRemoveFriend(boolean removeFriend) {
        this.removeFriend = removeFriend;
    }
}
