/*
 * Parses one page of the events dashboard, holding a counter, a loadMore flag and the event list
 * built with S_Event.listFromJSON; a null response or any exception gives null.
 */
package core.schoox.dashboard.employees.event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_EventDashboard{
	private int counter;
	private boolean loadMore;
	/**
	 * Starts as an empty list, so a response without an events key still gives a non-null list.
	 */
	private List<S_Event> events = new ArrayList<>();

	public static S_EventDashboard fromJSON(String response) {
		S_EventDashboard obj = new S_EventDashboard();
		if (response == null) {
			return null;
		}
		try {
			JSONObject res = new JSONObject(response);

			if (res.has("counter")) {
				obj.setCounter(res.optInt("counter"));
			}
			if (res.has("loadMore")) {
				obj.setLoadMore(res.optBoolean("loadMore"));
			}
			if (res.has("events")) {
				// The events value is turned to text for re-parsing; if it is not an array,
				// listFromJSON logs and returns an empty list.
				obj.setEvents(S_Event.listFromJSON(res.get("events").toString()));
			}


		} catch (Exception e) {
			obj = null;
		}

		return obj;
	}


	public int getCounter() {
		return counter;
	}

	public List<S_Event> getEvents() {
		return events;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setEvents(List<S_Event> events) {
		this.events = events;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}
}
