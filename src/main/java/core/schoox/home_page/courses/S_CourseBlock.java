/*
 * Extends S_Block with a course list and an optional show-more link. Both are parsed from a JSON
 * object whose "data" array holds the courses and whose "showMore" object holds a title and a url.
 * The adapter adds its trailing more row exactly when showMore is true.
 */
package core.schoox.home_page.courses;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CourseBlock extends S_Block implements Serializable
{
	private boolean showMore;
	private String showMoreTitle;
	private String showMoreUrl;
	/**
	 * Starts empty, so a block without a "data" array yields an empty list rather than null.
	 */
	private List<S_Course> courseList = new ArrayList<>();

	public static S_CourseBlock fromJSON(String jsonString)
	{
		// Returns null for null input or for text that is not a JSON object.
		if(jsonString == null){return null;}
		S_CourseBlock data = new S_CourseBlock();
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.optJSONObject("showMore") != null){
				data.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
				data.setShowMoreUrl(jsonObject.optJSONObject("showMore").optString("url"));

			}
			// showMore is derived rather than read. It is true only when a non-empty url was
			// found. For example, {"showMore":{"title":"All"}} sets a title but leaves showMore
			// false.
			data.setShowMore( data.getShowMoreUrl() != null && !data.getShowMoreUrl().equals("") );
			if(jsonObject.optJSONArray("data") != null){
				// Course elements that fail to parse are skipped by listFromJSON, so the list can
				// be shorter than the array.
				data.setCourseList(S_Course.listFromJSON(jsonObject.optJSONArray("data").toString()));
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return data;
	}

	public List<S_Course> getCourseList()
	{
		return courseList;
	}

	public String getShowMoreTitle()
	{
		return showMoreTitle;
	}

	public String getShowMoreUrl()
	{
		return showMoreUrl;
	}

	public boolean isShowMore()
	{
		return showMore;
	}

	public void setCourseList(List<S_Course> courseList)
	{
		this.courseList = courseList;
	}

	public void setShowMore(boolean showMore)
	{
		this.showMore = showMore;
	}

	public void setShowMoreTitle(String showMoreTitle)
	{
		this.showMoreTitle = showMoreTitle;
	}

	public void setShowMoreUrl(String showMoreUrl)
	{
		this.showMoreUrl = showMoreUrl;
	}
}
