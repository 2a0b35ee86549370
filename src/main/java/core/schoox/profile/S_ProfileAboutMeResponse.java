/*
 * Turns a profile "about me" JSON reply into one S_ProfileAboutMeResponse. The static fromJSON
 * copies status and message onto the S_NetworkResponse base, then walks the optional "data" object
 * key by key, building S_Country, S_Experience, S_Unit and the other model objects through their
 * setters and storing each with this class's setters. Each section is handled on its own, so a
 * missing key leaves only its own field null while the rest still fill in. The getters and setters
 * are plain accessors over the fields fromJSON fills, so results should only be read after
 * fromJSON returns.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable holder whose fields stay null until fromJSON or a setter fills them; getters hand
 * back the stored objects and lists themselves, so a caller that changes a returned list changes
 * it for every other reader of this instance.
 */
public class S_ProfileAboutMeResponse extends S_NetworkResponse implements Serializable {
    /**
     * Empty string when "data" exists without "bio"; null when the reply has no usable "data"
     * object.
     */
    private String bio;
    private ArrayList<S_Experience> experiences;
    /**
     * False both when "canEdit" is missing and when fromJSON never reaches the data section.
     */
    private boolean canEdit;
    private S_Country country;
    private S_BasicInfo basicInfo;
    private S_Interactions interactions;
    /**
     * Unlike country, basic info, interactions and permissions, this stays null when
     * "languagesInfo" is present but is not a JSON object.
     */
    private S_LanguageInfo languageInfo;
    private S_PermissionsAboutMe permissionsAboutMe;
    private ArrayList<S_Education> educations;
    /**
     * Filled only from "unitsJobs" → "units"; a "unitsJobs" object without a "units" key leaves
     * this null.
     */
    private ArrayList<S_Unit> units;
    private ArrayList<S_CustomAttribute> customAttributes;

    /**
     * Returns null only for a null input; any other input yields an object, and with no "data"
     * only loading, status and message are set. Status falls back to 0 and message to "", so
     * {"status":200} gives status 200 and message "".
     */
    public static S_ProfileAboutMeResponse fromJSON(JSONObject response) {
        if (response == null) return null;

        S_ProfileAboutMeResponse responseObject = new S_ProfileAboutMeResponse();
        responseObject.setLoading(false);
        responseObject.setStatus(response.optInt("status", 0));
        responseObject.setStatusMessage(response.optString("message", ""));

        // Both checks are needed to fill anything: a "data" key holding JSON null or a non-object
        // makes optJSONObject return null, and every content field stays at its default.
        if (response.has("data")) {
            JSONObject dataObject = response.optJSONObject("data");
            if (dataObject != null) {
                responseObject.setBio(dataObject.optString("bio", ""));
                responseObject.setCanEdit(dataObject.optBoolean("canEdit", false));

                // A "country" key whose value is not an object still stores an empty S_Country
                // rather than null, so the country is non-null whenever the key exists; id falls
                // back to -1 when the object lacks it.
                if (dataObject.has("country")) {
                    JSONObject jsonCountry = dataObject.optJSONObject("country");
                    S_Country country = new S_Country();

                    if (jsonCountry != null) {
                        country.setId(jsonCountry.optInt("id", -1));
                        country.setName(jsonCountry.optString("name", ""));
                    }

                    responseObject.setCountry(country);
                }

                // Same pattern as country. The JSON keys "usePreferred" and "preferred" feed the
                // usePreferredName and preferredName properties.
                if (dataObject.has("basicInfo")) {
                    JSONObject jsonBasicInfo = dataObject.optJSONObject("basicInfo");
                    S_BasicInfo basicInfo = new S_BasicInfo();

                    if (jsonBasicInfo != null) {
                        basicInfo.setId(jsonBasicInfo.optInt("id", -1));
                        basicInfo.setFirstname(jsonBasicInfo.optString("firstname", ""));
                        basicInfo.setLastname(jsonBasicInfo.optString("lastname", ""));
                        basicInfo.setEmail(jsonBasicInfo.optString("email", ""));
                        basicInfo.setDisplayName(jsonBasicInfo.optString("displayName", ""));
                        basicInfo.setUsePreferredName(jsonBasicInfo.optBoolean("usePreferred", false));
                        basicInfo.setPreferredName(jsonBasicInfo.optString("preferred", ""));
                    }

                    responseObject.setBasicInfo(basicInfo);
                }

                // Same pattern as country; every one of the five flags defaults to false, so a key
                // with a non-object value yields an object with all flags off.
                if (dataObject.has("interactions")) {
                    JSONObject jsonInteractionsInfo = dataObject.optJSONObject("interactions");
                    S_Interactions interactions = new S_Interactions();

                    if (jsonInteractionsInfo != null) {
                        interactions.setAcceptFriend(jsonInteractionsInfo.optBoolean("acceptFriend", false));
                        interactions.setPendingRequest(jsonInteractionsInfo.optBoolean("pendingRequest", false));
                        interactions.setAddFriend(jsonInteractionsInfo.optBoolean("addFriend", false));
                        interactions.setRemoveFriend(jsonInteractionsInfo.optBoolean("removeFriend", false));
                        interactions.setAwardBadge(jsonInteractionsInfo.optBoolean("awardBadge", false));
                    }

                    responseObject.setInteractions(interactions);
                }

                if (dataObject.has("languagesInfo")) {
                    JSONObject jsonLanguageInfo = dataObject.optJSONObject("languagesInfo");

                    // Built only from a real object, which is why languageInfo can stay null here
                    // even though the key exists.
                    if (jsonLanguageInfo != null) {
                        S_LanguageInfo languageInfo = new S_LanguageInfo();
                        // Always stored, so levels is an empty list rather than null when "levels"
                        // is missing or not an array.
                        ArrayList<S_LanguageLevel> availableLevels = new ArrayList<>();

                        if (jsonLanguageInfo.has("levels")) {
                            JSONArray jsonLevels = jsonLanguageInfo.optJSONArray("levels");
                            if (jsonLevels != null) {
                                for (int i = 0; i < jsonLevels.length(); i++) {
                                    JSONObject jsonLevel = jsonLevels.optJSONObject(i);
                                    S_LanguageLevel level = new S_LanguageLevel();
                                    level.setId(jsonLevel.optInt("id", -1));
                                    level.setName(jsonLevel.optString("name", ""));

                                    availableLevels.add(level);
                                }
                            }
                        }

                        languageInfo.setLevels(availableLevels);

                        ArrayList<S_LanguageProfile> languagesInfo = new ArrayList<>();
                        // No has() check is needed: optJSONArray returns null for a missing key,
                        // which leaves languages as an empty list.
                        JSONArray jsonLanguages = jsonLanguageInfo.optJSONArray("languages");

                        if (jsonLanguages != null) {
                            for (int i = 0; i < jsonLanguages.length(); i++) {
                                JSONObject jsonLanguage = jsonLanguages.optJSONObject(i);
                                S_LanguageProfile language = new S_LanguageProfile();

                                language.setId(jsonLanguage.optInt("id", -1));
                                // The display name comes from the "language" key, not "name";
                                // level is kept as an int and is -1 when absent.
                                language.setName(jsonLanguage.optString("language", ""));
                                language.setLevel(jsonLanguage.optInt("level", -1));
                                // The flag is stored in the form Utils.sanitizeString returns, not
                                // as the raw JSON text.
                                language.setFlag(Utils.sanitizeString(jsonLanguage.optString("flag", "")));
                                language.setPrimary(jsonLanguage.optBoolean("isprimary", false));
                                language.setCode(jsonLanguage.optString("code", ""));
                                language.setLabel(jsonLanguage.optString("label", ""));

                                languagesInfo.add(language);
                            }
                        }

                        languageInfo.setLanguages(languagesInfo);

                        responseObject.setLanguageInfo(languageInfo);
                    }
                }

                // The list is stored whenever the key exists, so a value that is not an array
                // gives an empty list; without the key, experiences stays null.
                if (dataObject.has("experiences")) {
                    JSONArray experiences = dataObject.optJSONArray("experiences");
                    ArrayList<S_Experience> experienceList = new ArrayList<>();

                    if (experiences != null) {
                        for (int i = 0; i < experiences.length(); i++) {
                            JSONObject jsonExperience = experiences.optJSONObject(i);
                            S_Experience experience = new S_Experience();
                            experience.setId(jsonExperience.optInt("id", -1));
                            experience.setCompany(jsonExperience.optString("company", ""));
                            experience.setTitle(jsonExperience.optString("title", ""));
                            // Notes are stored in the form Utils.sanitizeString returns; title and
                            // company are kept raw.
                            experience.setNotes(Utils.sanitizeString(jsonExperience.optString("notes", "")));
                            // The date strings and the split day, month and year ints are both
                            // kept, each with its own default ("" or -1).
                            experience.setStartDate(jsonExperience.optString("start_date", ""));
                            experience.setEndDate(jsonExperience.optString("end_date", ""));
                            experience.setPresent(jsonExperience.optBoolean("present", false));
                            // Timestamps arrive in seconds; -1 means not set
                            experience.setStartTimestamp(jsonExperience.optLong("startTimestamp", -1) == -1 ? -1 : jsonExperience.optLong("startTimestamp", -1) * 1000);
                            experience.setStartDay(jsonExperience.optInt("startDay", -1));
                            experience.setStartMonth(jsonExperience.optInt("startMonth", -1));
                            experience.setStartYear(jsonExperience.optInt("startYear", -1));

                            // For an ongoing entry the end fields are forced to timestamp -1 and
                            // day, month and year 0, ignoring any end values in the JSON. Because
                            // the other branch defaults to -1, a 0 there only marks this present
                            // case.
                            if (experience.getPresent()) {
                                experience.setEndTimestamp(-1);
                                experience.setEndDay(0);
                                experience.setEndMonth(0);
                                experience.setEndYear(0);
                            } else {
                                // Same seconds-to-milliseconds rule as the start timestamp:
                                // 1500000000 becomes 1500000000000, while a missing key or an
                                // explicit -1 stays -1 rather than becoming -1000.
                                experience.setEndTimestamp(jsonExperience.optLong("endTimestamp", -1) == -1 ? -1 : jsonExperience.optLong("endTimestamp", -1) * 1000);
                                experience.setEndDay(jsonExperience.optInt("endDay", -1));
                                experience.setEndMonth(jsonExperience.optInt("endMonth", -1));
                                experience.setEndYear(jsonExperience.optInt("endYear", -1));
                            }

                            experienceList.add(experience);
                        }
                    }

                    responseObject.setExperiences(experienceList);
                }

                // Same pattern as country; since every flag defaults to false, a "permissions" key
                // with a non-object value hides every section.
                if (dataObject.has("permissions")) {
                    JSONObject jsonPermissionsInfo = dataObject.optJSONObject("permissions");
                    S_PermissionsAboutMe permissions = new S_PermissionsAboutMe();

                    if (jsonPermissionsInfo != null) {
                        permissions.setCanShowBio(jsonPermissionsInfo.optBoolean("canShowBio", false));
                        permissions.setCanShowLanguages(jsonPermissionsInfo.optBoolean("canShowLanguages", false));
                        permissions.setCanShowExperiences(jsonPermissionsInfo.optBoolean("canShowExperiences", false));
                        permissions.setCanShowEducations(jsonPermissionsInfo.optBoolean("canShowEducations", false));
                        permissions.setCanShowUnitsJobs(jsonPermissionsInfo.optBoolean("canShowUnitsJobs", false));
                        permissions.setCanShowAbout(jsonPermissionsInfo.optBoolean("canShowAbout", false));
                        permissions.setCanEditPreferredName(jsonPermissionsInfo.optBoolean("canEditPreferredName", false));
                        permissions.setCanChooseDisplayName(jsonPermissionsInfo.optBoolean("canChooseDisplayName", false));
                    }

                    responseObject.setPermissionsAboutMe(permissions);
                }

                // The list is stored whenever the key exists, and is empty when the value is not
                // an array.
                if (dataObject.has("educations")) {
                    JSONArray educations = dataObject.optJSONArray("educations");
                    ArrayList<S_Education> educationList = new ArrayList<>();

                    if (educations != null) {
                        for (int i = 0; i < educations.length(); i++) {
                            JSONObject jsonEducation = educations.optJSONObject(i);
                            S_Education education = new S_Education();
                            education.setId(jsonEducation.optInt("id", -1));
                            // "institution" and "country" are read as ints, while "institute" is a
                            // string and "country_id" is a separate int; all four are kept side by
                            // side.
                            education.setInstitution(jsonEducation.optInt("institution", -1));
                            education.setDegree(jsonEducation.optString("degree", ""));
                            // Year keeps 0 when missing; no substitution is applied to it, unlike
                            // month and day.
                            education.setYear(jsonEducation.optInt("year", 0));
                            // Month and day of 0, or missing, become 1; for example month 0 gives
                            // 1 and month 9 stays 9, so a year with no month or day still forms a
                            // full date.
                            education.setMonth(jsonEducation.optInt("month", 0) == 0 ? 1 : jsonEducation.optInt("month", 0));
                            education.setDay(jsonEducation.optInt("day", 0) == 0 ? 1 : jsonEducation.optInt("day", 0));
                            education.setDescription(jsonEducation.optString("description", ""));
                            education.setName(jsonEducation.optString("name", ""));
                            education.setCountryId(jsonEducation.optInt("country_id", -1));
                            education.setInstitute(jsonEducation.optString("institute", ""));
                            // The one-argument optBoolean yields false when "notListed" is absent.
                            education.setNotListed(jsonEducation.optBoolean("notListed"));
                            education.setCountry(jsonEducation.optInt("country", -1));

                            educationList.add(education);
                        }
                    }

                    responseObject.setEducations(educationList);
                }

                if (dataObject.has("unitsJobs")) {
                    JSONObject jsonUnitsAndJobs = dataObject.optJSONObject("unitsJobs");
                    // The list is only built and stored when "unitsJobs" is an object that has a
                    // "units" key.
                    if (jsonUnitsAndJobs != null && jsonUnitsAndJobs.has("units")) {
                        JSONArray jsonUnits = jsonUnitsAndJobs.optJSONArray("units");
                        ArrayList<S_Unit> units = new ArrayList<>();

                        if (jsonUnits != null) {
                            for (int i = 0; i < jsonUnits.length(); i++) {
                                JSONObject jsonUnit = jsonUnits.optJSONObject(i);
                                S_Unit unit = new S_Unit();
                                unit.setType(jsonUnit.optString("type", ""));
                                unit.setUnitTitle(jsonUnit.optString("unitTitle", ""));

                                // A unit without a "jobs" array is still added, just with no jobs.
                                JSONArray jsonJobs = jsonUnit.optJSONArray("jobs");

                                if (jsonJobs != null) {
                                    for (int j = 0; j < jsonJobs.length(); j++) {
                                        // Each entry is added as text via optString, so non-string
                                        // entries are stored in their string form.
                                        unit.addJob(jsonJobs.optString(j));
                                    }
                                }

                                units.add(unit);
                            }
                        }

                        responseObject.setUnits(units);
                    }
                }

                if (dataObject.has("customFields")) {
                    JSONArray jsonCustomFields = dataObject.optJSONArray("customFields");
                    ArrayList<S_CustomAttribute> customAttributes = new ArrayList<>();

                    if (jsonCustomFields != null) {
                        for (int i = 0; i < jsonCustomFields.length(); i++) {
                            JSONObject jsonCustomAttribute = jsonCustomFields.optJSONObject(i);
                            S_CustomAttribute customAttribute = new S_CustomAttribute();
                            customAttribute.setId(jsonCustomAttribute.optInt("id", -1));
                            customAttribute.setTitle(jsonCustomAttribute.optString("title", ""));
                            customAttribute.setType(jsonCustomAttribute.optString("type", ""));
                            customAttribute.setUltipro(jsonCustomAttribute.optBoolean("ultipro", false));
                            customAttribute.setEditable(jsonCustomAttribute.optBoolean("isEditable", false));
                            // The one-argument optString gives "" for a missing key, for both
                            // value and valueUTC.
                            customAttribute.setValue(jsonCustomAttribute.optString("value"));
                            customAttribute.setValueUTC(jsonCustomAttribute.optString("valueUTC"));

                            // The sanitized result is used only as a test; the stored value stays
                            // the raw text unless Utils.sanitizeString returns null for it, in
                            // which case it becomes "".
                            if (Utils.sanitizeString(customAttribute.getValue()) == null) {
                                customAttribute.setValue("");
                            }

                            // Always set on the attribute, so possibleValues is an empty list when
                            // the JSON has none.
                            ArrayList<S_PossibleValue> possibleValues = new ArrayList<>();

                            if (jsonCustomAttribute.has("possibleValues")) {
                                JSONArray jsonPossibleValues = jsonCustomAttribute.optJSONArray("possibleValues");

                                if (jsonPossibleValues != null) {
                                    for (int j = 0; j < jsonPossibleValues.length(); j++) {
                                        S_PossibleValue possibleValue = new S_PossibleValue();
                                        JSONObject jsonPossibleValue = jsonPossibleValues.optJSONObject(j);

                                        possibleValue.setId(jsonPossibleValue.optInt("id", -1));
                                        // "unique_id" is kept apart from "id"; both default to -1.
                                        possibleValue.setUniqueId(jsonPossibleValue.optInt("unique_id", -1));
                                        possibleValue.setValue(jsonPossibleValue.optString("value", ""));

                                        possibleValues.add(possibleValue);
                                    }
                                }
                            }

                            customAttribute.setPossibleValues(possibleValues);
                            customAttributes.add(customAttribute);
                        }
                    }

                    responseObject.setCustomAttributes(customAttributes);
                }
            }
        }

        // Reached for every non-null input, whether or not any section was filled.
        return responseObject;
    }

    /**
     * Null when the reply had no "basicInfo" key.
     */
    public S_BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public String getBio() {
        return bio;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public S_Country getCountry() {
        return country;
    }

    /**
     * Null when the reply had no "customFields" key.
     */
    public ArrayList<S_CustomAttribute> getCustomAttributes() {
        return customAttributes;
    }

    public ArrayList<S_Education> getEducations() {
        return educations;
    }

    public ArrayList<S_Experience> getExperiences() {
        return experiences;
    }

    public S_Interactions getInteractions() {
        return interactions;
    }

    /**
     * Null when "languagesInfo" is missing or is not an object.
     */
    public S_LanguageInfo getLanguageInfo() {
        return languageInfo;
    }

    public S_PermissionsAboutMe getPermissionsAboutMe() {
        return permissionsAboutMe;
    }

    /**
     * Null unless "unitsJobs" held a "units" key.
     */
    public ArrayList<S_Unit> getUnits() {
        return units;
    }

    /**
     * Each setter stores the given reference as is, with no copy and no null check; fromJSON fills
     * every section through these.
     */
    public void setBasicInfo(S_BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCountry(S_Country country) {
        this.country = country;
    }

    public void setCustomAttributes(ArrayList<S_CustomAttribute> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public void setEducations(ArrayList<S_Education> educations) {
        this.educations = educations;
    }

    public void setExperiences(ArrayList<S_Experience> experiences) {
        this.experiences = experiences;
    }

    public void setInteractions(S_Interactions interactions) {
        this.interactions = interactions;
    }

    public void setLanguageInfo(S_LanguageInfo languageInfo) {
        this.languageInfo = languageInfo;
    }

    public void setPermissionsAboutMe(S_PermissionsAboutMe permissionsAboutMe) {
        this.permissionsAboutMe = permissionsAboutMe;
    }

    public void setUnits(ArrayList<S_Unit> units) {
        this.units = units;
    }
}
