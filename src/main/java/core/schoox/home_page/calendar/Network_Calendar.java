/*
 * Fetches calendar events for an academy over HTTP and hands the parsed result to the caller
 * through LiveData. getEvents creates an empty MutableLiveData and starts a GetEvents background
 * task that holds the filter values. It returns the LiveData at once, before any data arrives. The
 * task builds a GET query string from those values and parses the body with
 * S_ResponseEvents.fromJSON on the worker thread. It then posts the result, or null when there is
 * no body or parsing fails, to that LiveData.
 */
package core.schoox.home_page.calendar;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Network_Calendar {

    public static LiveData getEvents(long academyId, int aboveUnitId, int categoryId, int cityId, int currentMonth, int currentYear, boolean myEvent, int offset, int unitId) {

        MutableLiveData liveData = new MutableLiveData<>();

        // Each call makes a new task and a new LiveData, so a LiveData returned by an earlier call
        // never receives this request's result.
        new GetEvents(academyId, aboveUnitId, categoryId, cityId, currentMonth, currentYear, myEvent, offset, unitId, liveData).execute();

        return liveData;
    }

    private static class GetEvents extends AsyncTask<String, Void, S_ResponseEvents> {

        String URL = Utils.proxyDomain + "academies/getCalEvents.php?action=getCalEvents";
        private long academyId;
        private int aboveUnitId;
        private int categoryId;
        private int cityId;
        private int currentMonth;
        private int currentYear;
        private boolean myEvent;
        private int offset;
        private MutableLiveData liveData;
        private int unitId;

        @Override
        protected S_ResponseEvents doInBackground(String... args) {

            // Values are appended raw in a fixed order, and the boolean renders as its literal
            // text, e.g. myEvent true gives "&myEvents=true".
            String url = URL + "&aboveUnitId=" + aboveUnitId + "&academyId=" + academyId + "&categoryId=" + categoryId + "&cityId=" + cityId +
                    "&currentMonth=" + currentMonth + "&currentYear=" + currentYear + "&myEvents=" + myEvent + "&offset=" + offset + "&unitId=" + unitId;

            String responseBody = Utils_Network.INSTANCE.doGetRequest(url, true);

            // A missing body yields null rather than an empty response, so observers must treat
            // null as a failed fetch.
            if (responseBody != null) {
                return S_ResponseEvents.fromJSON(responseBody);
            }

            return null;
        }

        @Override
        protected void onPostExecute(S_ResponseEvents response) {
            // Runs after doInBackground returns and passes its result through unchanged, including
            // null.
            liveData.postValue(response);
        }

        GetEvents(long academyId, int aboveUnitId, int categoryId, int cityId,
                  int currentMonth, int currentYear, boolean myEvent, int offset, int unitId,
                  MutableLiveData liveData) {
            this.academyId = academyId;
            this.aboveUnitId = aboveUnitId;
            this.categoryId = categoryId;
            this.cityId = cityId;
            this.currentMonth = currentMonth;
            this.currentYear = currentYear;
            this.myEvent = myEvent;
            this.offset = offset;
            this.unitId = unitId;
            this.liveData = liveData;
        }
    }
}
