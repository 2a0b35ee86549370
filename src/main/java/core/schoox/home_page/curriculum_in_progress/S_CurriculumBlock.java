/*
 * Holds one home-page block: the list of curricula plus an optional "view more" link with a title
 * and URL. fromJSON fills it from a JSON object string and returns null on null input or on any
 * exception.
 */
package core.schoox.home_page.curriculum_in_progress;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CurriculumBlock extends S_Block implements Serializable {

	/**
	 * Defaults to an empty list and no "view more", which is what a block without "data" or
	 * "showMore" keeps.
	 */
	private List<S_Curriculum>	curriculumList	= new ArrayList<>();
	private boolean				hasShowMore		= false;
	private String				showMoreTitle;
	private String				showMoreUrl;

	public static S_CurriculumBlock fromJSON( String jsonString ) {
		if ( jsonString == null ) {
			return null;
		}

		S_CurriculumBlock curriculumBlock = new S_CurriculumBlock();
		try {
			JSONObject json = new JSONObject( jsonString );

			// Only the presence of a "showMore" object sets the flag. A missing title or url
			// inside it becomes an empty string.
			if ( json.optJSONObject( "showMore" ) != null ) {
				curriculumBlock.setHasShowMore( true );
				curriculumBlock.setShowMoreTitle( json.optJSONObject( "showMore" ).optString( "title" ) );
				curriculumBlock.setShowMoreUrl( json.optJSONObject( "showMore" ).optString( "url" ) );
			}

			// When "data" is absent or is not an array, the default empty list stays in place.
			if ( json.optJSONArray( "data" ) != null ) {
				curriculumBlock.setCurriculumList( S_Curriculum.listFromJSON( json.optJSONArray( "data" ).toString() ) );
			}
			return curriculumBlock;
		} catch ( Exception e ) {
			return null;
		}
	}

	public List<S_Curriculum> getCurriculumList() {
		return curriculumList;
	}

	public String getShowMoreTitle() {
		return showMoreTitle;
	}

	public String getShowMoreUrl() {
		return showMoreUrl;
	}

	public boolean isHasShowMore() {
		return hasShowMore;
	}

	public void setCurriculumList(List<S_Curriculum> curriculumList) {
		this.curriculumList = curriculumList;
	}

	public void setHasShowMore(boolean hasShowMore) {
		this.hasShowMore = hasShowMore;
	}

	public void setShowMoreTitle(String showMoreTitle) {
		this.showMoreTitle = showMoreTitle;
	}

	public void setShowMoreUrl(String showMoreUrl) {
		this.showMoreUrl = showMoreUrl;
	}

}
