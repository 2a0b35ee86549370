/*
 * Stores one recipient rule as three groups (jobs, units and above units) plus a display title, a
 * description and a selected flag. getAllRecipients flattens the groups into one list for display,
 * inserting a header entry before each group that is not empty.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.util.ArrayList;

public class S_RecipientRule {
    /**
     * The three lists are created here and never replaced, so they are never null. The getters
     * return these same lists, so a caller that changes a returned list changes the rule.
     */
    private ArrayList<S_Recipient> jobsRecipients = new ArrayList<>();
    private ArrayList<S_Recipient> unitsRecipients = new ArrayList<>();
    private ArrayList<S_Recipient> abovesRecipients = new ArrayList<>();
    private String description, title;
    private boolean selected;

    public void addAboveRecipient(S_Recipient recipient) {
        abovesRecipients.add(recipient);
    }

    public void addJobRecipient(S_Recipient recipient) {
        jobsRecipients.add(recipient);
    }

    public void addUnitRecipient(S_Recipient recipient) {
        unitsRecipients.add(recipient);
    }

    public ArrayList<S_Recipient> getAbovesRecipients() {
        return abovesRecipients;
    }

    /**
     * Builds a new list each call, in the order jobs, units, above units. Each group that is not
     * empty is preceded by a header recipient with id -1000 and a localized group name. For
     * example, 2 jobs, no units and 1 above unit give [Jobs header, job, job, Above Units header,
     * above]: 5 entries, with no Units header.
     */
    public ArrayList<S_Recipient> getAllRecipients() {
        ArrayList<S_Recipient> general = new ArrayList<>();
        if (!jobsRecipients.isEmpty()) {
            S_Recipient item1 = new S_Recipient();
            item1.setId(-1000);
            item1.setName(Utils.getMobileText("Jobs"));
            general.add(item1);
            general.addAll(jobsRecipients);
        }
        if (!getUnitsRecipients().isEmpty()) {
            S_Recipient item1 = new S_Recipient();
            item1.setId(-1000);
            item1.setName(Utils.getMobileText("Units"));
            general.add(item1);
            general.addAll(getUnitsRecipients());
        }
        if (!abovesRecipients.isEmpty()) {
            S_Recipient item1 = new S_Recipient();
            item1.setId(-1000);
            item1.setName(Utils.getMobileText("Above Units"));
            general.add(item1);
            general.addAll(abovesRecipients);
        }
        return general;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<S_Recipient> getJobsRecipients() {
        return jobsRecipients;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<S_Recipient> getUnitsRecipients() {
        return unitsRecipients;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
