package core.schoox.skillsUserPerformance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the list of skills and the list of jobs of the user.
 */
public class S_UserPerformance implements Serializable {

  /**
   * Descending by percentage, so unmeasured items (-1) end up after every non-negative value.
   * Collections.sort is stable, so ties keep their JSON order.
   */
  private static final Comparator<S_PerformanceInfo> comparator = (o1, o2) -> Integer.compare(o2.percentage, o1.percentage);

  public final List<S_PerformanceInfo> skills;
  public final List<S_PerformanceInfo> jobs;

  public S_UserPerformance(final List<S_PerformanceInfo> skills, final List<S_PerformanceInfo> jobs) {
    this.skills = skills;
    this.jobs = jobs;
  }

  /**
   * @param jsonObject A JSONObject with the user's skills and jobs.
   */
  public static S_UserPerformance from(final JSONObject jsonObject) throws JSONException {

    final boolean isPercentage = jsonObject.optInt("ratingType", 1) == 1; // If the ratingType isn't passed, it's asume is 1 (percentage).

    // The "skills" and "jobs" arrays are both required, as are each entry's id and name; a missing
    // one throws JSONException.
    final JSONArray skillsJSONArray = jsonObject.getJSONArray("skills");
    final List<S_PerformanceInfo>  skills = new ArrayList<>();
    for (int i = 0; i < skillsJSONArray.length(); i++) {
      final JSONObject skillJSONObject = skillsJSONArray.getJSONObject(i);
      final int percentage = skillJSONObject.optInt("value", -1); // If now Value is passed, assume is -1, which means there's no measurement for that skill.
      // isJob is false here and true in the jobs loop; every item shares the same isPercentage.
      skills.add(new S_PerformanceInfo(skillJSONObject.getInt("skillId"), skillJSONObject.getString("name"), percentage, false, isPercentage));
    }

    final JSONArray jobsJSONArray = jsonObject.getJSONArray("jobs");
    final List<S_PerformanceInfo>  jobs = new ArrayList<>();
    for (int i = 0; i < jobsJSONArray.length(); i++) {
      final JSONObject jobJSONObject = jobsJSONArray.getJSONObject(i);
      final int percentage = jobJSONObject.optInt("value", -1); // If now Value is passed, assume is -1, which means there's no measurement for that job.
      jobs.add(new S_PerformanceInfo(jobJSONObject.getInt("jobId"), jobJSONObject.getString("name"), percentage, true, isPercentage));
    }

    // Highest percentage first.
    Collections.sort(skills, comparator);
    Collections.sort(jobs, comparator);

    return new S_UserPerformance(skills, jobs);

  }

}
