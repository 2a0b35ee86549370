/*
 * Parses the home page response into a status, an ordered list of blocks and a search bar flag.
 * fromJSON reads the top-level "status", "data.homepage.blocks" and "data.search.enabled".
 * parseBlocks maps each entry's type code to its block class and then copies the shared S_Block
 * fields onto it. Network_HomePage produces this object and passes it on through LiveData.
 */
package core.schoox.home_page;

import core.schoox.home_page.announcement.S_AnnouncementBlock;
import core.schoox.home_page.calendar.S_CalendarBlock;
import core.schoox.home_page.certificate.S_CertificateBlock;
import core.schoox.home_page.content.S_ContentBlock;
import core.schoox.home_page.courses.S_CourseBlock;
import core.schoox.home_page.curriculum_in_progress.S_CurriculumBlock;
import core.schoox.home_page.gamification.S_GamificationBlock;
import core.schoox.home_page.groups.S_GroupBlock;
import core.schoox.home_page.html_box.S_HtmlBlock;
import core.schoox.home_page.job_training.S_TrainingBlock;
import core.schoox.home_page.leaderboards.S_LeaderboardBlock;
import core.schoox.home_page.new_messages.S_NewMessagesBlock;
import core.schoox.home_page.newsfeed.S_NewsFeedBlock;
import core.schoox.home_page.onboarding.S_OnboardingBlock;
import core.schoox.home_page.poll.S_PollBlock;
import core.schoox.home_page.quick_links.S_QuickLinkBlock;
import core.schoox.home_page.quick_team_dashboard.S_QuickTeamBlock;
import core.schoox.home_page.quick_training_dashboard.S_QuickTrainingBlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_HomePageBlocks implements Serializable {

    private int status;
    private List<S_Block> blockList;
    private boolean hasSearchBar;

    /**
     * The list starts empty rather than null, so a response without "data.homepage" still gives a
     * non-null empty list.
     */
    public S_HomePageBlocks() {
        this.blockList = new ArrayList<>();

    }
    public static S_HomePageBlocks fromJSON(String jsonString){
        // Null input gives null, which Network_HomePage posts as is, unlike an empty list.
        if (jsonString == null)
            return null;

        else  {
            S_HomePageBlocks s_homePage = new S_HomePageBlocks();

            try {
                JSONObject jobject = new JSONObject(jsonString);

                // A missing status reads as 0.
                s_homePage.setStatus(jobject.optInt("status"));

                // Without "data" the result keeps only the status, an empty list and hasSearchBar
                // false.
                if (jobject.has("data")){
                    JSONObject jobjectData = jobject.optJSONObject("data");
                    // optJSONObject returns null when "data" is not an object, hence the null
                    // checks before each lookup.
                    if (jobjectData != null && jobjectData.has("homepage")){
                        JSONObject homePage = jobjectData.optJSONObject("homepage");
                        // If "homepage" exists but is not an object, homePage is null, and the
                        // call on it throws into the catch below, so the whole result becomes
                        // null.
                        s_homePage.setBlockList(
                                parseBlocks(homePage.optJSONArray("blocks")));
                    }

                    if (jobjectData != null && jobjectData.has("search")){
                        JSONObject search = jobjectData.optJSONObject("search");
                        // A missing or non-object "search" leaves hasSearchBar false.
                        if (search != null)
                            s_homePage.setHasSearchBar(search.optBoolean("enabled"));
                    }
                }

            } catch (Exception e) {
                return null;
            }
            return s_homePage;
        }
    }

    /**
     * Always returns a list, empty for a null or empty array, so setBlockList never receives null
     * from here.
     */
    private static List<S_Block> parseBlocks(JSONArray toParse) {
        List<S_Block> blockList = new ArrayList<>();

        if (toParse != null && toParse.length() > 0) {
            // block is reassigned on every pass, and the default case sets it to null, so a block
            // from an earlier entry is never added twice.
            S_Block block = null;

            for (int i=0; i < toParse.length(); i++){
                try {

                    JSONObject jobject = toParse.getJSONObject(i);
                    // An entry without "type" reads as 0, falls to the default case and is
                    // skipped.
                    switch (jobject.optInt("type")){
                        case S_Block.ANNOUNCEMENTS -> block = S_AnnouncementBlock.fromJSON(toParse.getJSONObject(i).toString());
                        // Several codes share one class; for example, types 2, 3, 12 and 33 all
                        // build an S_CourseBlock, and setType below records which one it was.
                        case S_Block.PROMOTED_COURSES -> block = S_CourseBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.SUGGESTED_COURSES -> block = S_CourseBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.LATEST_CONTENT -> block = S_ContentBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.SUGGESTED_GROUPS -> block = S_GroupBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.CALENDAR -> block = S_CalendarBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.TRAINING_DASHBOARD -> block = S_QuickTrainingBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.CERTIFICATES -> block = S_CertificateBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.POLLS -> block = S_PollBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.IN_PROGRESS_CURRICULUM -> block = S_CurriculumBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.IN_PROGRESS_COURSES -> block = S_CourseBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.NEW_MESSAGES -> block = S_NewMessagesBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.NEW_NEWS_FEED -> block = S_NewsFeedBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.POPULAR_CONTENT -> block = S_ContentBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.FAVORITES -> block = S_ContentBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.RECENTLY_SEEN -> block = S_ContentBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.TEAMS_DASHBOARD -> block = S_QuickTeamBlock.fromJSON(toParse.getJSONObject(i).toString());
                        // QUICK_LINKS and HTML_BOX parse only the entry's nested "data" object. If
                        // that object is missing, toString is called on null; the
                        // NullPointerException is not a JSONException, so it reaches fromJSON's
                        // catch and the whole result becomes null.
                        case S_Block.QUICK_LINKS -> block = S_QuickLinkBlock.fromJSON(toParse.getJSONObject(i).optJSONObject("data").toString());
                        case S_Block.HIGH_PRIORITY_MESSAGES -> block = S_AnnouncementBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.HTML_BOX -> block = S_HtmlBlock.fromJSON(toParse.getJSONObject(i).optJSONObject("data").toString());
                        case S_Block.ON_JOB_TRAINING -> block = S_TrainingBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.PROMOTED_CONTENT -> block = S_ContentBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.ONBOARDING -> block = S_OnboardingBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.PROMOTED_CURRICULA -> block = S_CurriculumBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.LEADERBOARD -> block = S_LeaderboardBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.GAMIFICATION -> block = S_GamificationBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.MY_GROUPS -> block = S_GroupBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.OVERDUE_COURSES -> block = S_CourseBlock.fromJSON(toParse.getJSONObject(i).toString());
                        case S_Block.TRAINEE_PENDING_ON_JOB_TRAINING -> block = S_TrainingBlock.fromJSON(toParse.getJSONObject(i).toString());
                        default -> block = null;

                    }

                    // A subclass fromJSON that returns null also drops its entry.
                    if (block != null){
                        // The shared fields are set after the subclass parses, so these values
                        // from the entry win over anything the subclass set for the same fields.
                        block.setIcon(jobject.optString("icon"));
                        block.setMobile(jobject.optBoolean("mobile"));
                        block.setPosition(jobject.optInt("position"));
                        block.setExpanded(jobject.optBoolean("expanded"));
                        block.setTitle(jobject.optString("title"));
                        block.setType(jobject.optInt("type"));
                        block.setTemplate(jobject.optString("template"));
                        blockList.add(block);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return blockList;
    }

    public List<S_Block> getBlockList() {
        return blockList;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHasSearchBar() {
        return hasSearchBar;
    }

    public void setBlockList(List<S_Block> blockList) {
        this.blockList = blockList;
    }

    public void setHasSearchBar(boolean hasSearchBar) {
        this.hasSearchBar = hasSearchBar;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
