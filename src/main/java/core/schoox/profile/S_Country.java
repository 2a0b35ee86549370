package core.schoox.profile;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the country list from a raw JSON resource into id and name pairs. For one academy id it
 * rewrites two display names.
 */
public class S_Country implements Serializable{
    private String name;
    /**
     * The id is a boxed Integer, so compare ids with equals and not ==.
     */
    private Integer id;

    public static ArrayList<S_Country> getAllCountries() {
        ArrayList<S_Country> countries = new ArrayList<>();
        // If the resource yields no array, the method returns an empty list.
        JSONArray data = Utils.readJsonFromFile(Application_Schoox.getInstance(), R.raw.countries);
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                S_Country country = new S_Country();
                // An entry without "id" gets -1, and one without "name" gets "".
                country.setId(data.optJSONObject(i).optInt("id", -1));
                // The current academy is read again for every entry. For this one academy id,
                // "Hong Kong" becomes "Hong Kong SAR" and "Taiwan" becomes "Taiwan Region",
                // matched without regard to case; all other names pass through unchanged.
                if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 1585567161) {
                    String s = data.optJSONObject(i).optString("name", "");
                    if (s.equalsIgnoreCase("Hong Kong"))
                        country.setName("Hong Kong SAR");
                    else if (s.equalsIgnoreCase("Taiwan"))
                        country.setName("Taiwan Region");
                    else
                        country.setName(s);
                } else {
                    country.setName(data.optJSONObject(i).optString("name", ""));
                }
                countries.add(country);
            }
        }

        return countries;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
