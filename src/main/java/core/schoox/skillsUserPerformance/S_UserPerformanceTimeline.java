/*
 * Parses a chart payload into one series name, its numeric points and the category labels. from
 * reads the object under "item", then takes the name and data doubles from only the first entry of
 * chartSeries, then the strings in item.categories. A missing key or an empty chartSeries throws
 * JSONException. data and categories line up by position, and their lengths aren't checked against
 * each other.
 */
package core.schoox.skillsUserPerformance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_UserPerformanceTimeline implements Serializable {

    public final String name;
    public final List<Double> data;
    public final List<String> categories;

    public S_UserPerformanceTimeline(String name, List<Double> data, List<String> categories) {
        this.name = name;
        this.data = data;
        this.categories   = categories;
    }

    public static S_UserPerformanceTimeline from(final JSONObject jsonObject) throws JSONException {
        JSONObject item = jsonObject.getJSONObject("item");
        // Only index 0 is read and further series are ignored; an empty array makes getJSONObject
        // throw JSONException.
        JSONObject chartSeries = item.getJSONArray("chartSeries").getJSONObject(0);
        String name = chartSeries.getString("name");

        List<String> categories = new ArrayList<>();
        List<Double> data = new ArrayList<>();

        JSONArray dataJSONArray = chartSeries.getJSONArray("data");
        for(int i = 0; i < dataJSONArray.length(); i++) {
            // getDouble accepts numbers and numeric strings and throws JSONException for anything
            // else.
            data.add(dataJSONArray.getDouble(i));
        }

        JSONArray categoriesJSONArray = item.getJSONArray("categories");
        for(int i = 0; i < categoriesJSONArray.length(); i++) {
            categories.add(categoriesJSONArray.getString(i));
        }

        return new S_UserPerformanceTimeline(name, data, categories);
    }

}
