/*
 * Parses the individual-recipients shape, where up to four optional arrays (jobs, units, aboves,
 * individuals) become lists of S_Recipient. After a successful parse every list is set, and a
 * missing key gives an empty list rather than null. The four blocks run in a fixed order inside
 * one try, so any element that fails, such as one that is not an object, makes the whole call log
 * the error and return null, dropping the lists already built.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_RecipientsIndividual {
    private ArrayList<S_Recipient> jobsRecipients,
            unitsRecipients, abovesRecipients, individualsRecipients;

    public static S_RecipientsIndividual getFromObject(JSONObject body) {
        S_RecipientsIndividual sri = new S_RecipientsIndividual();

        try {
            // Each block builds its list fully before passing it to the setter, so a list is only
            // set when its whole array parsed.
            ArrayList<S_Recipient> jobs = new ArrayList<>();
            if (body.has("jobs")) {
                JSONArray jsa = body.getJSONArray("jobs");
                for (int i = 0; i < jsa.length(); i++) {
                    jobs.add(S_Recipient.fromJSON(jsa.getJSONObject(i)));
                }
            }
            sri.setJobsRecipients(jobs);

            ArrayList<S_Recipient> units = new ArrayList<>();
            if (body.has("units")) {
                JSONArray jsa = body.getJSONArray("units");
                for (int i = 0; i < jsa.length(); i++) {
                    units.add(S_Recipient.fromJSON(jsa.getJSONObject(i)));
                }
            }
            sri.setUnitsRecipients(units);

            ArrayList<S_Recipient> aboves = new ArrayList<>();
            if (body.has("aboves")) {
                JSONArray jsa = body.getJSONArray("aboves");
                for (int i = 0; i < jsa.length(); i++) {
                    aboves.add(S_Recipient.fromJSON(jsa.getJSONObject(i)));
                }
            }
            sri.setAbovesRecipients(aboves);

            ArrayList<S_Recipient> individuals = new ArrayList<>();
            if (body.has("individuals")) {
                JSONArray jsa = body.getJSONArray("individuals");
                for (int i = 0; i < jsa.length(); i++) {
                    individuals.add(S_Recipient.fromJSON(jsa.getJSONObject(i)));
                }
            }
            sri.setIndividualsRecipients(individuals);
            return sri;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * These getters return null only on an instance that did not come from getFromObject.
     */
    public ArrayList<S_Recipient> getAbovesRecipients() {
        return abovesRecipients;
    }

    public ArrayList<S_Recipient> getIndividualsRecipients() {
        return individualsRecipients;
    }

    public ArrayList<S_Recipient> getJobsRecipients() {
        return jobsRecipients;
    }

    public ArrayList<S_Recipient> getUnitsRecipients() {
        return unitsRecipients;
    }

    public void setAbovesRecipients(ArrayList<S_Recipient> abovesRecipients) {
        this.abovesRecipients = abovesRecipients;
    }

    public void setIndividualsRecipients(ArrayList<S_Recipient> individualsRecipients) {
        this.individualsRecipients = individualsRecipients;
    }

    public void setJobsRecipients(ArrayList<S_Recipient> jobsRecipients) {
        this.jobsRecipients = jobsRecipients;
    }

    public void setUnitsRecipients(ArrayList<S_Recipient> unitsRecipients) {
        this.unitsRecipients = unitsRecipients;
    }
}
