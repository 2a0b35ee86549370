/*
 * Parses a home page block whose data object carries the onboarding totals and whose optional
 * showMore object supplies a link title. Fragment_Onboarding.State wraps the result.
 */
package core.schoox.home_page.onboarding;

import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_OnboardingBlock extends S_Block implements Serializable {

    private S_Onboarding onboarding;
    private boolean hasShowMore;
    private String showMoreTitle;

    /**
     * Returns null for null text without logging. It logs and returns null when the text is not
     * JSON or has no data object. The nested S_Onboarding can still be null while the block is
     * not, for example when data lacks totalStats.
     */
    public static S_OnboardingBlock fromJSON(String jsonString) {
        if (jsonString == null) return null;
        S_OnboardingBlock block = new S_OnboardingBlock();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            block.setOnboarding(S_Onboarding.fromJSON(jsonObject.getJSONObject("data")));
            // hasShowMore stays false unless showMore is a JSON object. An object with no title
            // gives an empty title.
            if (jsonObject.optJSONObject("showMore") != null) {
                block.setHasShowMore(true);
                block.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
                block.setHasShowMore(true);
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return block;
    }

    public S_Onboarding getOnboarding() {
        return this.onboarding;
    }

    public String getShowMoreTitle() {
        return this.showMoreTitle;
    }

    public boolean isHasShowMore() {
        return this.hasShowMore;
    }

    public void setHasShowMore(boolean hasShowMore) {
        this.hasShowMore = hasShowMore;
    }

    public void setOnboarding(S_Onboarding onboarding) {
        this.onboarding = onboarding;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }
}
