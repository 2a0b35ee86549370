/*
 * A serializable member record with rank, scores and an optional performance chart. from builds
 * one record from each entry of a JSON "members" array. Missing or malformed fields get defaults:
 * rank 0, scores -1, id 0, an empty photo and a null chart.
 */
package core.schoox.skillsAndJobsPerformance.selectMember;

import core.schoox.skillsUserPerformance.S_UserPerformanceTimeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_AcadMember implements Serializable {

    /**
     * Marks a missing "score"; a missing "avgScore" likewise defaults to -1.
     */
    public static final int NULL_VALUE = -1;

    public final long userId;
    public final String name;
    public final String profilePhoto;
    public final int rank;
    private final double averageScore;
    private final int rankingScore;
    public final S_UserPerformanceTimeline chartSeries;

    public S_AcadMember(long userId, String name, String profilePhoto, int rank, int rankingScore, double averageScore, S_UserPerformanceTimeline chartSeries) {
        this.userId = userId;
        this.name = name;
        this.profilePhoto = profilePhoto;
        this.rank = rank;
        this.rankingScore = rankingScore;
        this.averageScore = averageScore;
        this.chartSeries = chartSeries;
    }

    public static ArrayList<S_AcadMember> from(JSONObject json) {
        JSONArray array = json.optJSONArray("members");

        ArrayList<S_AcadMember> membersList = new ArrayList<>();
        // A missing "members" array gives an empty list.
        for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
            JSONObject obj = array.optJSONObject(i);

            int rank = 0;
            try {
                // Rank is read as a string and parsed, so "7" becomes 7, while a non-numeric value
                // such as "7th" leaves it at 0.
                rank = Integer.valueOf(obj.optString("rank", "0"));
            } catch (Throwable t) {
            }

            int rankingScore = obj.optInt("score", NULL_VALUE);
            double averageScore = obj.optDouble("avgScore", -1);

            S_UserPerformanceTimeline chartSeries = null;
            try {
                // A member with no complete chart data is still added, with a null chart.
                chartSeries = parse(obj);
            } catch (JSONException exception) {
            }

            String name;
            // A middle name is added unless it is the literal text "null". For example, Ann, B and
            // Lee become "Ann B" on the first line and "Lee" on the second.
            if(obj.has("middlename") && obj.optString("middlename") != null && !obj.optString("middlename").equals("null"))
                name = obj.optString("name", "") + " " + obj.optString("middlename") + "\n" + obj.optString("surname", "");
            else
                name = obj.optString("name", "") + "\n" + obj.optString("surname", "");

            membersList.add(new S_AcadMember(
                            obj.optLong("id", 0),
                            name,
                            obj.optString("photo", ""),
                            rank,
                            rankingScore,
                            averageScore,
                            chartSeries
                    )
            );
        }

        return membersList;
    }

    /**
     * The title and data come from "chartSeries", but categories come from the member object
     * itself; a missing key throws JSONException, which from catches.
     */
    private static S_UserPerformanceTimeline parse(JSONObject json) throws JSONException {
        JSONObject chartSeriesJson = json.getJSONObject("chartSeries");
        String title = chartSeriesJson.getString("name");

        List<String> categories = new ArrayList<>();
        List<Double> data = new ArrayList<>();

        JSONArray dataArray = chartSeriesJson.getJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            // getDouble also accepts numeric strings, so "3.5" gives 3.5.
            double value = dataArray.getDouble(i);

            data.add(value);
        }

        JSONArray categoriesArray = json.getJSONArray("categories");
        for (int i = 0; i < categoriesArray.length(); i++) {
            String date = categoriesArray.getString(i);

            categories.add(date);
        }

        return new S_UserPerformanceTimeline(title, data, categories);
    }

    public double getAverageScore() { return averageScore; }

    public int getRankingScore() { return rankingScore; }
}
