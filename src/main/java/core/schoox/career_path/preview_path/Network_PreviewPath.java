/*
 * Runs the four career path requests as AsyncTasks, each a GET to an endpoint under
 * Utils.proxyDomain. Each static factory creates a new MutableLiveData, starts the task, and
 * returns the LiveData at once. The task parses the JSON reply in the background and posts its
 * result to that LiveData. A missing reply or malformed JSON posts null, which the screen's
 * observers treat as failure.
 */
package core.schoox.career_path.preview_path;

import android.os.AsyncTask;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_PreviewPath {


	private static class GetCareerPath extends AsyncTask<String, Void, Response_GetCareerPath> {

		/**
		 * The base URL already has a query string with the action, so each parameter is appended
		 * with "&".
		 */
		String URL = Utils.proxyDomain + "academies/career/actions.php?action=getCareerPath";

		private long userId;
		private long academyId;
		private long jobId;
		private MutableLiveData liveData;

		@Override
		protected Response_GetCareerPath doInBackground(String... params) {
			String url = URL + "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId;
			// A null reply skips parsing and falls through to the null result.
			String data = Utils_Network.INSTANCE.doGetRequest(url, true);
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					return Response_GetCareerPath.fromJSON(jsonObject);
				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response_GetCareerPath response) {
			// onPostExecute runs on the main thread; posting hands the result to whoever observes
			// the returned LiveData.
			liveData.postValue(response);
		}

		GetCareerPath(long userId, long academyId, long jobId, MutableLiveData liveData) {
			this.userId = userId;
			this.academyId = academyId;
			this.liveData = liveData;
			this.jobId = jobId;
		}
	}


	private static class Unfollow extends AsyncTask<String, Void, Boolean> {

		String URL = Utils.proxyDomain + "academies/career/actions.php?action=unfollowPath";

		private long userId;
		private long academyId;
		private long jobId;
		private MutableLiveData liveData;

		@Override
		protected Boolean doInBackground(String... params) {
			String url = URL + "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId;
			String data = Utils_Network.INSTANCE.doGetRequest(url, true);
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Gives true only when "result" equals "success", ignoring case. A missing key
					// becomes "", which gives false.
					return "success".equalsIgnoreCase(jsonObject.optString("result", ""));
				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			liveData.postValue(result);
		}

		Unfollow(long userId, long academyId, long jobId, MutableLiveData liveData) {
			this.userId = userId;
			this.academyId = academyId;
			this.jobId = jobId;
			this.liveData = liveData;
		}
	}

	private static class Follow extends AsyncTask<String, Void, S_ResponseFollow> {

		/**
		 * This request uses a different endpoint, and its query carries only userId and jobId.
		 */
		String URL = Utils.proxyDomain + "academies/career/path.php?follow=true";

		private long userId;
		private long jobId;
		private int position;
		private MutableLiveData liveData;

		@Override
		protected S_ResponseFollow doInBackground(String... params) {
			String url = URL + "&userId=" + userId + "&jobId=" + jobId;
			String data = Utils_Network.INSTANCE.doGetRequest(url, true);
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The success flag is paired with the caller's position so the observer knows
					// which list row the answer belongs to.
					return new S_ResponseFollow("success".equalsIgnoreCase(jsonObject.optString("result", "")), position);
				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(S_ResponseFollow result) {
			liveData.postValue(result);
		}

		Follow(long userId, long academyId, long jobId, int position, MutableLiveData liveData) {
			this.userId = userId;
			this.jobId = jobId;
			this.position = position;
			this.liveData = liveData;
		}
	}

	private static class ViewCourseSkills extends AsyncTask<String, Void, Pair<Long, List<S_Skill>>> {

		String URL = Utils.proxyDomain + "academies/career/actions.php?action=viewCourseSkills";

		private long userId;
		private long academyId;
		private long jobId;
		private long courseId;
		private MutableLiveData liveData;

		@Override
		protected Pair<Long, List<S_Skill>> doInBackground(String... params) {
			String url = URL + "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId + "&courseId=" + courseId;
			String data = Utils_Network.INSTANCE.doGetRequest(url, true);
			if (data != null) {
				try {
					List<S_Skill> skills = new ArrayList<>();
					JSONObject jsonObject = new JSONObject(data);
					// getJSONArray throws when "skills" is missing, so a reply without it posts
					// null instead of an empty list.
					JSONArray skillsJsonArray = jsonObject.getJSONArray("skills");
					for (int i = 0; i < skillsJsonArray.length(); i++) {
						skills.add(S_Skill.fromJSON(skillsJsonArray.optJSONObject(i)));
					}
					// The course id goes back with the skills so the observer can find the
					// matching step.
					return new Pair<>(courseId, skills);
				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Pair<Long, List<S_Skill>> pair) {
			liveData.postValue(pair);
		}

		ViewCourseSkills(long userId, long academyId, long jobId, long courseId, MutableLiveData liveData) {
			this.userId = userId;
			this.academyId = academyId;
			this.jobId = jobId;
			this.courseId = courseId;
			this.liveData = liveData;
		}
	}

	public static LiveData getCareerPath(long userId, long academyId, long jobId) {
		MutableLiveData dataLiveData = new MutableLiveData();
		// execute() queues the task on AsyncTask's default serial executor, so these requests run
		// one after another, not in parallel.
		new GetCareerPath(userId, academyId, jobId, dataLiveData).execute();
		return dataLiveData;
	}

	public static LiveData unfollow(long userId, long academyId, long jobId) {
		MutableLiveData dataLiveData = new MutableLiveData();
		new Unfollow(userId, academyId, jobId, dataLiveData).execute();
		return dataLiveData;
	}

	public static LiveData follow(long userId, long academyId, long jobId, int position) {
		MutableLiveData dataLiveData = new MutableLiveData();
		new Follow(userId, academyId, jobId, position, dataLiveData).execute();
		return dataLiveData;
	}

	public static LiveData viewCourseSkills(long userId, long academyId, long jobId, long courseId) {
		MutableLiveData dataLiveData = new MutableLiveData();
		new ViewCourseSkills(userId, academyId, jobId, courseId, dataLiveData).execute();
		return dataLiveData;
	}
}
