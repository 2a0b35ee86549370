/*
 * Connects the announcements screens to Network_Announcements requests. Each request is given the
 * MutableLiveData that will hold its result. Tab 1 is routed to the received streams, tab 2 to the
 * sent streams and tab 3 to the others streams, for listing, deleting and filter types. Files and
 * recipients each use one stream shared by all tabs. Observers take a stream from its getter and
 * then call the matching request method; a tab value outside 1 to 3 starts no request and posts
 * nothing.
 */
package core.schoox.announcements;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

public class ViewModel_Announcements extends AndroidViewModel {
    /**
     * There are eleven raw MutableLiveData fields. Each is created here and never reassigned, so
     * an observer can subscribe before the first request. Because they are untyped, observers must
     * cast the values they receive.
     */
    private MutableLiveData
            getReceivedFilterTypesLiveData = new MutableLiveData(),
            getSentFilterTypesLiveData = new MutableLiveData(),
            getOthersFilterTypesLiveData = new MutableLiveData(),
            getReceivedAnnouncementsLiveData = new MutableLiveData(),
            getSentAnnouncementsLiveData = new MutableLiveData(),
            getOthersAnnouncementsLiveData = new MutableLiveData(),
            deleteReceivedAnnouncementsLiveData = new MutableLiveData(),
            deleteSentAnnouncementsLiveData = new MutableLiveData(),
            deleteOthersAnnouncementsLiveData = new MutableLiveData(),
            getAnnouncementRecipientsLiveData = new MutableLiveData(),
            getAnnouncementFilesLiveData = new MutableLiveData();

    public ViewModel_Announcements(Application application) {
        super(application);
    }

    /**
     * page, announcementId, lastId and the filter map are passed through unchanged; tab only
     * chooses which stream gets the result and is also passed along.
     */
    public void getAnnouncements(int page, int tab, long announcementId, long lastId, HashMap<String, String> filter) {
        switch (tab) {
            case 1:
                new Network_Announcements.GetAnnouncements(getReceivedAnnouncementsLiveData, page, tab, announcementId, lastId, filter).execute();
                break;
            case 2:
                new Network_Announcements.GetAnnouncements(getSentAnnouncementsLiveData, page, tab, announcementId, lastId, filter).execute();
                break;
            case 3:
                new Network_Announcements.GetAnnouncements(getOthersAnnouncementsLiveData, page, tab, announcementId, lastId, filter).execute();
                break;
        }
    }

    public MutableLiveData getAnnouncementFilesLiveData() {
        return getAnnouncementFilesLiveData;
    }

    /**
     * One stream is shared by all tabs, so results from two overlapping calls land in the same
     * LiveData.
     */
    public void getAnnouncementFiles(int tab, long announcementId) {
        new Network_Announcements.GetFiles(getAnnouncementFilesLiveData, tab, announcementId).execute();
    }

    public MutableLiveData getAnnouncementRecipientsLiveData() {
        return getAnnouncementRecipientsLiveData;
    }

    /**
     * announcementType is passed through to the request unchanged. As with files, this single
     * stream serves every tab.
     */
    public void getAnnouncementRecipients(int tab, long announcementId, int announcementType) {
        new Network_Announcements.GetRecipients(getAnnouncementRecipientsLiveData, tab, announcementId, announcementType).execute();
    }

    /**
     * Deletes an announcement and posts the result to the live data of the given tab
     *
     * @param tab            tab for announcements info
     * @param announcementId announcement id.
     * @param deleteAll      passed on to the delete request
     */
    public void deleteAnnouncement(int tab, long announcementId, boolean deleteAll) {
        // Case 3 has no break, but it is the last case, so there is no fall-through. Any other tab
        // value deletes nothing.
        switch (tab) {
            case 1:
                new Network_Announcements.DeleteAnnouncement(deleteReceivedAnnouncementsLiveData, tab, announcementId, deleteAll).execute();
                break;
            case 2:
                new Network_Announcements.DeleteAnnouncement(deleteSentAnnouncementsLiveData, tab, announcementId, deleteAll).execute();
                break;
            case 3:
                new Network_Announcements.DeleteAnnouncement(deleteOthersAnnouncementsLiveData, tab, announcementId, deleteAll).execute();
        }
    }

    public MutableLiveData getOthersAnnouncementsLiveData() {
        return getOthersAnnouncementsLiveData;
    }

    public MutableLiveData getReceivedAnnouncementsLiveData() {
        return getReceivedAnnouncementsLiveData;
    }

    public MutableLiveData getSentAnnouncementsLiveData() {
        return getSentAnnouncementsLiveData;
    }

    public MutableLiveData getOthersFilterTypesLiveData() {
        return getOthersFilterTypesLiveData;
    }

    public MutableLiveData getReceivedFilterTypesLiveData() {
        return getReceivedFilterTypesLiveData;
    }

    public MutableLiveData getSentFilterTypesLiveData() {
        return getSentFilterTypesLiveData;
    }

    public MutableLiveData getDeleteOthersAnnouncementsLiveData() {
        return deleteOthersAnnouncementsLiveData;
    }

    public MutableLiveData getDeleteReceivedAnnouncementsLiveData() {
        return deleteReceivedAnnouncementsLiveData;
    }

    public MutableLiveData getDeleteSentAnnouncementsLiveData() {
        return deleteSentAnnouncementsLiveData;
    }

    /**
     * This uses the same tab routing as getAnnouncements: only tabs 1, 2 and 3 start a request.
     */
    public void getFilterTypes(int tab) {
        switch (tab) {
            case 1:
                new Network_Announcements.GetAnnouncementFilterTypes(getReceivedFilterTypesLiveData, tab).execute();
                break;
            case 2:
                new Network_Announcements.GetAnnouncementFilterTypes(getSentFilterTypesLiveData, tab).execute();
                break;
            case 3:
                new Network_Announcements.GetAnnouncementFilterTypes(getOthersFilterTypesLiveData, tab).execute();
        }
    }
}
