/*
 * Builds a game badge from JSON: the "icon" key becomes two Android drawable resource ids, one for
 * the selected state and one for the normal state, and "title" and "path" are copied as text. The
 * constructor is private, so fromJSON is the only way to create an instance. matchIcon maps icons
 * with two string switches that list the same 21 icon keys, one per state.
 */
package core.schoox.profile;

import core.schoox.R;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GameBadge implements Serializable {

    private String name;
    private int normalIcon;
    private String path;
    private int selectedIcon;

    private S_GameBadge() {
    }

    public static S_GameBadge fromJSON(JSONObject jsonObject) {

        S_GameBadge badge = new S_GameBadge();

        // The same icon string is matched once per state; the one-argument optString gives "" for
        // a missing key, so matchIcon gets no null here, and an absent icon goes to the default
        // branch.
        badge.setSelectedIcon(matchIcon(jsonObject.optString("icon"), true));

        badge.setNormalIcon(matchIcon(jsonObject.optString("icon"), false));

        // The name comes from the "title" key and, like path, is "" when absent.
        badge.setName(jsonObject.optString("title"));

        badge.setPath(jsonObject.optString("path"));

        return badge;
    }

    /**
     * Returns an R.drawable id chosen by exact, case-sensitive match of the icon key, with
     * isSelected choosing the switch; "schoox-course" gives white_games_courses_icon_copy_2 when
     * selected and grey_games_courses_icon_copy_4 otherwise. A new key must be added to both
     * switches, or the state without it falls to the default. A null icon throws
     * NullPointerException, as a switch on a null String does.
     */
    public static int matchIcon(String icon, boolean isSelected) {

        if (isSelected) {
            switch (icon) {
                case "schoox-free_trial_employee":
                    return R.drawable.white_games_employee_icon_copy_4_2;
                case "schoox-team_builder":
                    return R.drawable.team_builder_whtie;
                case "schoox-community_builder":
                    return R.drawable.community_builder_white;
                case "schoox-influencer":
                    return R.drawable.influencerwhite;
                case "schoox-social_folk":
                    return R.drawable.social_folk_white;
                case "schoox-exam":
                    return R.drawable.white_games_shape_440_copy_2;
                case "schoox-accomplishments":
                    return R.drawable.white_games_stefani_icon_copy_2;
                case "schoox-certifications":
                    return R.drawable.white_games_certifications_icon_copy_2;
                case "schoox-contributor":
                    return R.drawable.contributor_white;
                case "schoox-collector":
                    return R.drawable.collector_whtie;
                case "schoox-course":
                    return R.drawable.white_games_courses_icon_copy_2;
                case "schoox-curriculum":
                    return R.drawable.white_games_curriculum_icon;
                case "schoox-discoverer":
                    return R.drawable.discoverer_whte;
                case "schoox-free_trial_manager":
                    return R.drawable.white_games_customer_icon_copy_2;
                case "schoox-goal_management":
                    return R.drawable.white_games_goal_management_white;
                case "schoox-gamification":
                    return R.drawable.white_games_medal_copy;
                case "schoox-knowledge_profile":
                    return R.drawable.white_games_knowledge_profile_copy_2;
                case "schoox-learner":
                    return R.drawable.white_games_learner_icon;
                case "schoox-instructor":
                    return R.drawable.white_games_instructor_white;
                case "schoox-academies":
                    return R.drawable.white_games_academies_copy_6;
                case "schoox-training":
                    return R.drawable.white_games_training_icon_copy_2;
                // Any unknown key gets the same drawable as "schoox-free_trial_employee"; this
                // includes "" and a key in a different letter case such as "Schoox-exam".
                default:
                    return R.drawable.white_games_employee_icon_copy_4_2;
            }
        } else {

            // Normal-state mapping; each case mirrors the selected-state case above, key for key.
            switch (icon) {
                case "schoox-free_trial_employee":
                    return R.drawable.grey_games_employee_icon_copy_4;
                case "schoox-team_builder":
                    return R.drawable.team_builder_grey;
                case "schoox-community_builder":
                    return R.drawable.community_builder_grey;
                case "schoox-influencer":
                    return R.drawable.influencer_grey;
                case "schoox-social_folk":
                    return R.drawable.social_folk_grey;
                case "schoox-exam":
                    return R.drawable.grey_games_shape_440_copy_4;
                case "schoox-accomplishments":
                    return R.drawable.grey_games_stefani_icon_copy_4;
                case "schoox-certifications":
                    return R.drawable.grey_games_certifications_icon_copy_4;
                case "schoox-contributor":
                    return R.drawable.contributor_grey;
                case "schoox-collector":
                    return R.drawable.collector_grey;
                case "schoox-course":
                    return R.drawable.grey_games_courses_icon_copy_4;
                case "schoox-curriculum":
                    return R.drawable.grey_games_curriculum_icon_2;
                case "schoox-discoverer":
                    return R.drawable.discoverer_grey;
                case "schoox-free_trial_manager":
                    return R.drawable.grey_games_customer_icon_copy_4;
                case "schoox-goal_management":
                    return R.drawable.grey_games_goal_management_copy_4;
                case "schoox-gamification":
                    return R.drawable.grey_games_medal;
                case "schoox-knowledge_profile":
                    return R.drawable.grey_games_knowledge_profile_copy_4;
                case "schoox-learner":
                    return R.drawable.learner_icon_copy_4;
                case "schoox-instructor":
                    return R.drawable.grey_games_instructor_copy_4;
                case "schoox-academies":
                    return R.drawable.grey_games_academies_copy_8;
                case "schoox-training":
                    return R.drawable.grey_games_training_icon_copy_4;
                // The normal-state fallback also matches the "schoox-free_trial_employee" entry,
                // so unknown keys get a matching pair in both states.
                default:
                    return R.drawable.grey_games_employee_icon_copy_4;
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Holds a drawable resource id, not an image.
     */
    public int getNormalIcon() {
        return normalIcon;
    }

    public String getPath() {
        return path;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }
}
