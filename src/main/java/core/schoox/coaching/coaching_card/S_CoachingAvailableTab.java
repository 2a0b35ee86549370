/*
 * Builds the ordered list of tabs shown for a coaching session from the tab ids the server offers,
 * the viewer's role and the session's state. listFromJSON compares the stored user id from
 * Application_Schoox with the session user and the coach. It then appends tabs in a fixed order:
 * details, form, signoff, notes, previousSession, manage. Each tab is a one-string wrapper made by
 * fromJSON.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Application_Schoox;

import java.io.Serializable;
import java.util.ArrayList;

public class S_CoachingAvailableTab implements Serializable {

    /**
     * Holds one of the ids listed beside it; the server id lastSession is stored as
     * previousSession.
     */
    private String id;//details, form, signoff, notes, previousSession, manage

    public static S_CoachingAvailableTab fromJSON(String id) {
        S_CoachingAvailableTab object = new S_CoachingAvailableTab();
        object.setId(id);
        return object;
    }

    /**
     * The role flags are read before the null check, so Application_Schoox must be ready even when
     * availableTabs is null. A null list yields no tabs at all, not even details.
     */
    public static ArrayList<S_CoachingAvailableTab> listFromJSON(ArrayList<String> availableTabs, long sessionUserId, long coachId, int progress, S_SignOffRequirementType signOffRequirementType, boolean signOffApplicable, boolean readOnly, boolean canEdit, boolean canManage) {
        boolean isAdminRole = Application_Schoox.getInstance().getCurrentAcademy().isAdminRole();
        boolean isUser = Application_Schoox.getInstance().getStoredUserId() == sessionUserId;
        boolean isCoach = Application_Schoox.getInstance().getStoredUserId() == coachId;

        if (availableTabs == null) return new ArrayList<>();

        ArrayList<S_CoachingAvailableTab> list = new ArrayList<>();

        //add by default
        list.add(fromJSON("details"));

        for (String s : availableTabs) {
            // Matching ignores case and keeps the input's casing as the id; a repeated form id
            // adds the tab twice.
            if (s.equalsIgnoreCase("form") && !readOnly) {
                list.add(fromJSON(s));
            }
        }

        // Signoff needs a requirement type. The session user and admins always get it. A coach
        // needs progress of exactly 100 plus either signOffApplicable or a type other than
        // COACH_ONLY. Anyone else needs progress 100 and not readOnly. Example: a coach with
        // progress 100, signOffApplicable false and type COACH_ONLY gets no signoff tab.
        if (signOffRequirementType != null) {
            boolean addSignOff = false;
            if (isUser || isAdminRole) {
                addSignOff = true;
            } else if (isCoach) {
                if ((signOffApplicable) && (progress == 100)) {
                    addSignOff = true;
                } else if ((progress == 100) && (signOffRequirementType.geType() != S_SignOffRequirementType.COACH_ONLY.geType())) {
                    addSignOff = true;
                }
            } else {
                if (!readOnly && (progress == 100))
                    addSignOff = true;
            }

            if (addSignOff) {
                list.add(fromJSON("signoff"));
            }
        }

        for (String s : availableTabs) {
            // This is the same test as !isCoach, so the coach never gets notes.
            if (s.equalsIgnoreCase("notes") && Application_Schoox.getInstance().getStoredUserId() != coachId && !readOnly) {
                list.add(fromJSON(s));
            }
        }

        for (String s : availableTabs) {
            if (s.equalsIgnoreCase("lastSession")) {
                list.add(fromJSON("previousSession"));
            }
        }

        // Manage is withheld from the coach even when canEdit or canManage is true.
        if ((canEdit || canManage) && !isCoach && !readOnly) {
            list.add(fromJSON("manage"));
        }

        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
