/*
 * Picks the recipients parser by shape: when data.recipients has "combos", it returns an
 * S_RecipientsAdvanced built from the rules; otherwise it returns an S_RecipientsIndividual built
 * from the plain lists. The return type is Object, so callers must check which type they got, and
 * null means parsing failed.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_Recipients {
    public static Object fromJSON(String body) {
        try {
            JSONObject jso = new JSONObject(body).getJSONObject("data").getJSONObject("recipients");
            if (jso.has("combos"))
                return S_RecipientsAdvanced.getFromArray(jso);
            else
                return S_RecipientsIndividual.getFromObject(jso);

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }
}
