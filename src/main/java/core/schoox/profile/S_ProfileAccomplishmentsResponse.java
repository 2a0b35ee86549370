/*
 * Turns a profile accomplishments JSON reply into one S_ProfileAccomplishmentsResponse. fromJSON
 * copies status and message onto the S_NetworkResponse base, then reads the optional "data"
 * object's badges, knowledge profile, rankings, score and permissions into model objects and
 * flags. System and game badges are handed to S_SystemBadge.fromJSON and S_GameBadge.fromJSON,
 * while social badges, knowledge entries and rankings are built inline. The remaining methods are
 * plain accessors over the fields fromJSON fills.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ProfileAccomplishmentsResponse extends S_NetworkResponse implements Serializable {
    /**
     * The four canShow flags stay false unless a "permissions" object sets them.
     */
    private boolean canShowBadges;
    private boolean canShowKnowledge;
    private boolean canShowRanking;
    private boolean canShowScore;
    /**
     * Stays 0, with scoreAsString null, when the reply has no "score" object.
     */
    private int scoreAsInteger;
    private S_GameBadge gameBadge;
    private S_SystemBadge systemBadge;
    private String scoreAsString;
    /**
     * Null when there is no "social" array, whereas knowledgeProfiles and rankings become empty
     * lists whenever "data" exists.
     */
    private ArrayList<S_Badge> socialBadges;
    private ArrayList<S_KnowledgeProfile> knowledgeProfiles;
    private ArrayList<S_Ranking> rankings;

    /**
     * Returns null only for a null input. A reply without "status" reads as 200, and a missing
     * message becomes "".
     */
    public static S_ProfileAccomplishmentsResponse fromJSON(JSONObject response) {
        if (response == null) return null;
        S_ProfileAccomplishmentsResponse responseObject = new S_ProfileAccomplishmentsResponse();
        responseObject.setLoading(false);
        responseObject.setStatus(response.optInt("status", 200));
        responseObject.setStatusMessage(response.optString("message", ""));
        // optJSONObject returns null for a missing or non-object "data"; then only loading, status
        // and message are set, and knowledgeProfiles and rankings stay null.
        JSONObject objDataResponse = response.optJSONObject("data");
        if (objDataResponse != null) {
            JSONObject objBadges= objDataResponse.optJSONObject("badges");
            if (objBadges!=null){
                JSONObject objSystemBadge = objBadges.optJSONObject("system");
                // The system badge is skipped when absent, when it is an empty object, or when its
                // "title" text is "null" in any letter case; a missing title reads as "" and does
                // not block it. Only "role" (default 0) and "path" are passed on.
                if (objSystemBadge != null && !objSystemBadge.toString().equalsIgnoreCase("{}") && !objSystemBadge.optString("title").equalsIgnoreCase("null"))
                    responseObject.setSystemBadge(S_SystemBadge.fromJSON(objSystemBadge.optInt("role", 0), objSystemBadge.optString("path")));

                JSONObject objGameBadge = objBadges.optJSONObject("games");
                // Skipped when absent or an empty object; otherwise the whole object is handed to
                // S_GameBadge.fromJSON.
                if (objGameBadge != null && !objGameBadge.toString().equalsIgnoreCase("{}"))
                    responseObject.setGameBadge(S_GameBadge.fromJSON(objGameBadge));

                JSONArray jArrayAwardBadges = objBadges.optJSONArray("social");
                if (jArrayAwardBadges != null) {
                    ArrayList<S_Badge> nativeAwardBadges = new ArrayList<>();
                    for (int i = 0; i < jArrayAwardBadges.length(); i++) {
                        JSONObject jsonAward = jArrayAwardBadges.optJSONObject(i);
                        S_Badge awardBadge = new S_Badge();
                        awardBadge.setId(jsonAward.optInt("id", -1));
                        awardBadge.setName(jsonAward.optString("name", ""));
                        awardBadge.setDescription(jsonAward.optString("description", ""));
                        awardBadge.setPhoto(jsonAward.optString("photo", ""));
                        // The awarded value is kept as a string, "" when missing.
                        awardBadge.setAwarded(jsonAward.optString("awarded", ""));
                        nativeAwardBadges.add(awardBadge);
                    }
                    responseObject.setSocialBadges(nativeAwardBadges);
                }
            }

            JSONArray jArrayKnowledgeProfile=objDataResponse.optJSONArray("knowledgeProfile");
            // Created before the key check, so knowledgeProfiles is an empty list rather than null
            // when "knowledgeProfile" is missing.
            ArrayList<S_KnowledgeProfile> nativeArray = new ArrayList<>();
            if (jArrayKnowledgeProfile!=null){
                for (int i=0; i<jArrayKnowledgeProfile.length(); i++){
                    JSONObject objKnowledgeProfile = jArrayKnowledgeProfile.optJSONObject(i);
                    S_KnowledgeProfile nativeKnowledgeProfile = new S_KnowledgeProfile();
                    nativeKnowledgeProfile.setType(objKnowledgeProfile.optString("type", ""));
                    ArrayList<S_Knowledge> nativeKnowledgeProfileDataArray = new ArrayList<>();
                    JSONArray jsonDataArray = objKnowledgeProfile.optJSONArray("data");
                    if (jsonDataArray!=null){
                        for (int j=0; j<jsonDataArray.length(); j++){
                            JSONObject objKnowledgeProfileData = jsonDataArray.optJSONObject(j);
                            // Entries that are not objects are skipped, so the stored list can be
                            // shorter than the JSON array.
                            if (objKnowledgeProfileData == null) continue;
                            S_Knowledge nativeKnowledgeProfileData = new S_Knowledge();
                            nativeKnowledgeProfileData.setLabel(objKnowledgeProfileData.optString("label", ""));
                            // Percentage -1.0 and value -1 mark fields the entry lacked.
                            nativeKnowledgeProfileData.setPercentage(objKnowledgeProfileData.optDouble("percentage", -1.0d));
                            nativeKnowledgeProfileData.setValue(objKnowledgeProfileData.optInt("value", -1));
                            nativeKnowledgeProfileDataArray.add(nativeKnowledgeProfileData);
                        }
                    }
                    nativeKnowledgeProfile.setData(nativeKnowledgeProfileDataArray);
                    nativeArray.add(nativeKnowledgeProfile);
                }
            }
            responseObject.setKnowledgeProfiles(nativeArray);

            JSONArray jsonArrayRankings = objDataResponse.optJSONArray("rankings");
            // Like the knowledge list, stored even when "rankings" is missing, as an empty list.
            ArrayList<S_Ranking> rankingsArray= new ArrayList<>();
            if (jsonArrayRankings!=null){
                for (int i=0; i<jsonArrayRankings.length(); i++){
                    S_Ranking objRanking = new S_Ranking();
                    JSONObject jsonObjRanking = jsonArrayRankings.optJSONObject(i);
                    objRanking.setLabel(jsonObjRanking.optString("label", ""));
                    objRanking.setImage(jsonObjRanking.optString("image", ""));
                    JSONArray subRanks = jsonObjRanking.optJSONArray("ranks");
                    // A ranking without "ranks" gets an empty list.
                    List<S_Rank> subRankList = new ArrayList<>();
                    if (subRanks!=null){
                        for (int j=0; j<subRanks.length(); j++){
                            S_Rank objRank= new S_Rank();
                            JSONObject jsonObjSubRank = subRanks.optJSONObject(j);
                            objRank.setLabel(jsonObjSubRank.optString("label", ""));
                            objRank.setCategory(jsonObjSubRank.optString("category", ""));
                            // Rank, points and trend default to 0, so a missing value reads the
                            // same as a real 0.
                            objRank.setRank(jsonObjSubRank.optInt("rank", 0));
                            objRank.setPoints(jsonObjSubRank.optInt("points", 0));
                            objRank.setTrend(jsonObjSubRank.optInt("trend", 0));
                            subRankList.add(objRank);
                        }
                    }
                    objRanking.setRanks(subRankList);
                    rankingsArray.add(objRanking);
                }
            }
            responseObject.setRankings(rankingsArray);

            // With a score object present the string form is never null: {"asInt":1250} gives 1250
            // and "0", because asString falls back to "0".
            JSONObject objScore = objDataResponse.optJSONObject("score");
            if (objScore!=null){
                responseObject.setScoreAsInteger(objScore.optInt("asInt", 0));
                responseObject.setScoreAsString(objScore.optString("asString", "0"));
            }

            // Flags missing from the object stay false.
            JSONObject objPermissions=objDataResponse.optJSONObject("permissions");
            if (objPermissions!=null){
                responseObject.setCanShowBadges(objPermissions.optBoolean("canShowBadges", false));
                responseObject.setCanShowScore(objPermissions.optBoolean("canShowScore", false));
                responseObject.setCanShowKnowledge(objPermissions.optBoolean("canShowKnowledge", false));
                responseObject.setCanShowRanking(objPermissions.optBoolean("canShowRanking", false));
            }
        }
        return responseObject;
    }

    /**
     * Getters return the stored references; a badge is null when fromJSON skipped it.
     */
    public S_GameBadge getGameBadge() {
        return gameBadge;
    }

    public ArrayList<S_KnowledgeProfile> getKnowledgeProfiles() {
        return knowledgeProfiles;
    }

    public ArrayList<S_Ranking> getRankings() {
        return rankings;
    }

    public int getScoreAsInteger() {
        return scoreAsInteger;
    }

    public String getScoreAsString() {
        return scoreAsString;
    }

    public ArrayList<S_Badge> getSocialBadges() {
        return socialBadges;
    }

    public S_SystemBadge getSystemBadge() {
        return systemBadge;
    }

    public boolean isCanShowBadges() {
        return canShowBadges;
    }

    public boolean isCanShowKnowledge() {
        return canShowKnowledge;
    }

    public boolean isCanShowRanking() {
        return canShowRanking;
    }

    public boolean isCanShowScore() {
        return canShowScore;
    }

    /**
     * Setters store the given value as is; fromJSON fills each field through them.
     */
    public void setCanShowBadges(boolean canShowBadges) {
        this.canShowBadges = canShowBadges;
    }

    public void setCanShowKnowledge(boolean canShowKnowledge) {
        this.canShowKnowledge = canShowKnowledge;
    }

    public void setCanShowRanking(boolean canShowRanking) {
        this.canShowRanking = canShowRanking;
    }

    public void setCanShowScore(boolean canShowScore) {
        this.canShowScore = canShowScore;
    }

    public void setGameBadge(S_GameBadge gameBadge) {
        this.gameBadge = gameBadge;
    }

    public void setKnowledgeProfiles(ArrayList<S_KnowledgeProfile> knowledgeProfiles) {
        this.knowledgeProfiles = knowledgeProfiles;
    }

    public void setRankings(ArrayList<S_Ranking> rankings) {
        this.rankings = rankings;
    }

    public void setScoreAsInteger(int scoreAsInteger) {
        this.scoreAsInteger = scoreAsInteger;
    }

    public void setScoreAsString(String scoreAsString) {
        this.scoreAsString = scoreAsString;
    }

    public void setSocialBadges(ArrayList<S_Badge> socialBadges) {
        this.socialBadges = socialBadges;
    }

    public void setSystemBadge(S_SystemBadge systemBadge) {
        this.systemBadge = systemBadge;
    }
}
