/*
 * Supplies the event card's tab fragments to a ViewPager2, one per entry in the tab list, choosing
 * each fragment by the tab's string id. Each fragment is created on first request with the event
 * id, plus the event type for those that take it, and is then cached in a field so later requests
 * for the same id return that instance.
 */
package core.schoox.events.eventCard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import core.schoox.curricula.S_AvailableTab;

import java.util.ArrayList;

public class Adapter_Pager extends FragmentStateAdapter {

    private Fragment_EventCardAgenda eventCardAgenda;
    private Fragment_EventCardDetails eventCardDetails;
    private Fragment_EventCardManage eventCardManage;
    private Fragment_EventCardSupplemental eventCardSupplemental;
    private Fragment_EventCardPolls eventCardPolls;
    private Fragment_EventCardEquivalencies eventCardEquivalencies;
    private ArrayList<S_AvailableTab> tabs;
    /**
     * Passed to the details, manage, supplemental and polls fragments.
     */
    private int eventType;
    private long eventId;

    Adapter_Pager(@NonNull FragmentActivity fragmentActivity, ArrayList<S_AvailableTab> tabs, long eventId, int eventType) {
        super(fragmentActivity);
        this.eventId = eventId;
        this.tabs = tabs;
        this.eventType = eventType;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position only selects the tab; the fragment depends on the tab's id, so reordering tabs
        // moves fragments without changing which one each id gets.
        switch (tabs.get(position).getId()) {
            case "details":
                if (eventCardDetails == null)
                    eventCardDetails = Fragment_EventCardDetails.newInstance(eventId, eventType);
                return eventCardDetails;
            // The agenda and equivalencies fragments are built from the event id alone.
            case "agenda":
                if (eventCardAgenda == null)
                    eventCardAgenda = Fragment_EventCardAgenda.newInstance(eventId);
                return eventCardAgenda;

            case "manage":
                if (eventCardManage == null)
                    eventCardManage = Fragment_EventCardManage.newInstance(eventId, eventType);
                return eventCardManage;

            case "supplemental":
                if (eventCardSupplemental == null)
                    eventCardSupplemental = Fragment_EventCardSupplemental.newInstance(eventId, eventType);
                return eventCardSupplemental;
            case "polls":
                if (eventCardPolls == null)
                    eventCardPolls = Fragment_EventCardPolls.newInstance(eventId, eventType);
                return eventCardPolls;
            case "equivalencies":
                if (eventCardEquivalencies == null)
                    eventCardEquivalencies = Fragment_EventCardEquivalencies.newInstance(eventId);
                return eventCardEquivalencies;

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

}
