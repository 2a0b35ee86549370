/*
 * Wraps the average rating returned after rating content; fromJSON reads "avg" into average and
 * marks the response as not loading.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_RateResponse extends S_NetworkResponse implements Serializable {

    private double average;

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public static S_RateResponse fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        S_RateResponse response = new S_RateResponse();

        response.setLoading(false);
        try {

            // Without "avg" the average stays 0.0; a present but non-numeric value also gives 0
            // through optDouble's fallback.
            if (obj.has("avg")) {
                response.setAverage(obj.optDouble("avg",0));
            }

            return response;
        } catch (Exception e) {
            Utils.log(e);

        }
        return null;
    }

}
