/*
 * Exposes calendar events and a loading flag to the UI. Each getEvents call sets the loading flag
 * to true and stores the filter values as a GetEventsArguments in inputGetGetEvents. switchMap
 * responds by calling Network_Calendar.getEvents and switches allEvents to the new request's
 * LiveData. It stops listening to the previous request, so an earlier response that arrives late
 * is not delivered. A map step on each response clears the loading flag. The chain only runs while
 * allEvents has an active observer.
 */
package core.schoox.home_page.calendar;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

public class ViewModel_Calendar extends AndroidViewModel {

    private LiveData allEvents;
    /**
     * Set to false in the constructor and true by getEvents; the map step resets it to false when
     * any response arrives, even a null one.
     */
    private final MutableLiveData initialLoadingLiveData = new MutableLiveData();
    /**
     * Holds the latest request arguments, and each new value starts a fresh fetch through
     * switchMap.
     */
    private final MutableLiveData inputGetGetEvents = new MutableLiveData();

    public ViewModel_Calendar(Application application) {
        super(application);

        initialLoadingLiveData.setValue(false);

        // Function1 is used without type arguments, so this untyped invoke casts its argument and
        // forwards it to the typed overload below.
        this.allEvents = Transformations.switchMap(inputGetGetEvents, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetEventsArguments) o);
            }

            public LiveData invoke(GetEventsArguments getEventsArguments) {

                LiveData getEvents = Network_Calendar.getEvents(
                        getEventsArguments.academyId,
                        getEventsArguments.aboveUnitId,
                        getEventsArguments.categoryId,
                        getEventsArguments.cityId,
                        getEventsArguments.currentMonth,
                        getEventsArguments.currentYear,
                        getEventsArguments.myEvent,
                        getEventsArguments.offset,
                        getEventsArguments.unitId);

                // Passes the response through unchanged. Its only effect is to clear the loading
                // flag, which also happens when the fetch posted null.
                return Transformations.map(getEvents, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return invoke((S_ResponseEvents) o);
                    }

                    public final S_ResponseEvents invoke(final S_ResponseEvents it) {
                        initialLoadingLiveData.postValue(false);
                        return it;
                    }
                });
            }
        });
    }

    public LiveData getAllEvents() {
        return allEvents;
    }

    public void getEvents(long academyId, int aboveUnitId, int categoryId, int cityId, int currentMonth, int currentYear, boolean myEvent, int offset, int unitId) {
        // postValue sets true on a later main-loop pass, while setValue on the next line applies
        // at once and must be called on the main thread.
        initialLoadingLiveData.postValue(true);
        inputGetGetEvents.setValue(new GetEventsArguments(academyId, aboveUnitId, categoryId, cityId, currentMonth, currentYear, myEvent, offset, unitId));
    }

    public MutableLiveData getInitialLoadingLiveData() {
        return initialLoadingLiveData;
    }

    /**
     * After this call, getAllEvents returns the given LiveData instead of the switchMap chain
     * built in the constructor.
     */
    public void setAllEvents(LiveData allEvents) {
        this.allEvents = allEvents;
    }

    /**
     * A fixed record of one request's filters, passed from getEvents to the switchMap function.
     * Each call creates a new instance, so repeating the same filters still triggers a new fetch.
     */
    private static class GetEventsArguments {

        private final long academyId;
        private final int aboveUnitId;
        private final int categoryId;
        private final int cityId;
        private final int currentMonth;
        private final int currentYear;
        private final boolean myEvent;
        private final int offset;
        private final int unitId;

        GetEventsArguments(long academyId, int aboveUnitId, int categoryId, int cityId, int currentMonth, int currentYear, boolean myEvent, int offset, int unitId) {
            this.academyId = academyId;
            this.aboveUnitId = aboveUnitId;
            this.categoryId = categoryId;
            this.cityId = cityId;
            this.currentMonth = currentMonth;
            this.currentYear = currentYear;
            this.myEvent = myEvent;
            this.offset = offset;
            this.unitId = unitId;
        }

    }
}
