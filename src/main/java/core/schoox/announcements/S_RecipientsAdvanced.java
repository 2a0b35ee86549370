/*
 * Builds the rule-based recipients view: each element of "combos" becomes an S_RecipientRule
 * filled from its optional jobs, units and aboves arrays. Each rule is given a numbered title, a
 * short summary description and selected set to true. rulesCombination is kept as a plain string.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_RecipientsAdvanced {
    private ArrayList<S_RecipientRule> recipientRules;
    private String rulesCombination;

    /**
     * Returns null, after printing the stack trace, when "combos" is missing or is not an array.
     * Any later failure inside the loop is logged and also returns null, so one bad element
     * discards every rule.
     */
    public static S_RecipientsAdvanced getFromArray(JSONObject body) {
        JSONArray jsa;
        try {
            jsa = body.getJSONArray("combos");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        S_RecipientsAdvanced sra = new S_RecipientsAdvanced();
        sra.rulesCombination = body.optString("rulesCombination", "");
        // When Utils.sanitizeString yields null for the value, rulesCombination is set to "", so
        // the getter never returns null after a successful parse.
        if (Utils.sanitizeString(sra.rulesCombination) == null)
            sra.rulesCombination = "";
        sra.recipientRules = new ArrayList<>();
        try {
            for (int i = 0; i < jsa.length(); i++) {
                S_RecipientRule rule = new S_RecipientRule();
                JSONObject jso = jsa.getJSONObject(i);

                // "jobs", "units" and "aboves" are each optional. A rule with none of them gets an
                // empty description but still gets a title.
                if (jso.has("jobs")) {
                    JSONArray jsaRecipients = jso.getJSONArray("jobs");
                    for (int j = 0; j < jsaRecipients.length(); j++) {
                        rule.addJobRecipient(S_Recipient.fromJSON(jsaRecipients.getJSONObject(j)));
                    }
                }

                if (jso.has("units")) {
                    JSONArray jsaRecipients = jso.getJSONArray("units");
                    for (int j = 0; j < jsaRecipients.length(); j++) {
                        rule.addUnitRecipient(S_Recipient.fromJSON(jsaRecipients.getJSONObject(j)));
                    }
                }

                if (jso.has("aboves")) {
                    JSONArray jsaRecipients = jso.getJSONArray("aboves");
                    for (int j = 0; j < jsaRecipients.length(); j++) {
                        rule.addAboveRecipient(S_Recipient.fromJSON(jsaRecipients.getJSONObject(j)));
                    }
                }
                String description = "";

                // For jobs, a single entry with id -1 reads "All Jobs" and a single entry with id
                // -2 reads "Without a job"; any other count is shown as a number. For example,
                // jobs [5,7,9] plus units [0] give "3 Jobs, All Units".
                int count = rule.getJobsRecipients().size();
                if (count > 0) {
                    if (count == 1 && rule.getJobsRecipients().get(0).getId() == -1) {
                        description += Utils.getMobileText("All Jobs");
                    } else if (count == 1 && rule.getJobsRecipients().get(0).getId() == -2) {
                        description += Utils.getMobileText("Without a job");
                    } else if (count > 1) {
                        description += String.format(Utils.getMobileText("%d Jobs"), count);
                    } else {
                        description += Utils.getMobileText("1 Job");
                    }
                }

                count = rule.getUnitsRecipients().size();
                if (count > 0) {
                    if (!description.isEmpty())
                        description += ", ";

                    // For units, a single entry with id 0 means all units. The same id-0 rule
                    // applies to above units below. ", " is added only when an earlier part is
                    // already in the text.
                    if (count == 1 && rule.getUnitsRecipients().get(0).getId() == 0) {
                        description += Utils.getMobileText("All Units");
                    } else if (count > 1) {
                        description += String.format(Utils.getMobileText("%d Units"), count);
                    } else {
                        description += Utils.getMobileText("1 Unit");
                    }
                }

                count = rule.getAbovesRecipients().size();
                if (count > 0) {
                    if (!description.isEmpty())
                        description += ", ";

                    if (count == 1 && rule.getAbovesRecipients().get(0).getId() == 0) {
                        description += Utils.getMobileText("All Above Units");
                    } else if (count > 1) {
                        description += String.format(Utils.getMobileText("%d Above Units"), count);
                    } else {
                        description += Utils.getMobileText("1 Above Unit");
                    }
                }

                rule.setDescription(description);
                // Titles count from 1 in combos order, giving "Rule 1", "Rule 2" and so on, with
                // the word "Rule" localized.
                rule.setTitle(String.format("%s %d", Utils.getMobileText("Rule"), i + 1));
                // Every parsed rule starts out selected.
                rule.setSelected(true);

                // add the recipient rule into the array of recipients rules
                sra.recipientRules.add(rule);
            }
            return sra;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_RecipientRule> getRecipientRules() {
        return recipientRules;
    }

    public String getRulesCombination() {
        return rulesCombination;
    }
}
