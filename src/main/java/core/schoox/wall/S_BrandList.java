/*
 * Holds the brand list from the server with an active value and a selected id. fromJSON parses the
 * raw response text and reads the "brands" object; each entry of its "data" array is built by
 * S_Brand.fromJSON.
 */
package core.schoox.wall;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_BrandList implements Serializable{

    private int active;
    private long selected;
    private ArrayList<S_Brand> brands;

    /**
     * Package-private, so code outside core.schoox.wall obtains instances only through fromJSON.
     */
    S_BrandList() {}

    /**
     * Parses a response string into a list. It returns null if the text is not JSON or lacks
     * "brands" or its "data" array. A missing "active" or "selected" falls back to 0.
     */
    public static S_BrandList fromJSON(String response){

        S_BrandList brandsList = new S_BrandList();

        try{

            JSONObject object = new JSONObject(response);
            object = object.getJSONObject("brands");

            brandsList.setActive(object.optInt("active", 0));
            brandsList.setSelected(object.optLong("selected", 0));

            JSONArray brandDataArray = object.getJSONArray("data");

            ArrayList<S_Brand> brands = new ArrayList<>();

            if(brandDataArray != null){

                // One element that is not a JSON object, or that S_Brand.fromJSON fails on, throws
                // and makes the whole result null rather than a shorter list.
                for(int i = 0; i<brandDataArray.length(); i++){

                    JSONObject brandObj = brandDataArray.getJSONObject(i);
                    brands.add(S_Brand.fromJSON(brandObj));

                }

            }

            brandsList.setBrands(brands);

            // Returned from inside the try, so the null below is reached only through the catch.
            return brandsList;

        } catch (Exception e){

            Utils.log(e);

        }

        return null;
    }

    public int getActive() {
        return active;
    }

    public ArrayList<S_Brand> getBrands() {
        return brands;
    }

    public long getSelected() {
        return selected;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBrands(ArrayList<S_Brand> brands) {
        this.brands = brands;
    }

    public void setSelected(long selected) {
        this.selected = selected;
    }
}
