/*
 * Turns a JSON response into a card model with three optional sections: "data" holds the numbers,
 * "labels" holds the hours label and "showMore" holds the button title and URL. A missing section
 * leaves its fields at their defaults, and a missing key inside a section gives an empty string or
 * 0 through the opt methods. fromJSON returns null for null input or text that is not valid JSON.
 * The getters and setters only read and write the fields.
 */
package core.schoox.home_page.quick_training_dashboard;

import core.schoox.home_page.S_Block;

import java.io.Serializable;

import org.json.JSONObject;

public class S_QuickTrainingBlock extends S_Block implements Serializable
{

	private String totalHours;
	private String totalHoursLabel;
	private int totalCourses;
	private int completion;
	private String completionRate;
	private int dueCourses;
	private int certifications;

	private boolean showMore;
	private String showMoreTitle;
	private String showMoreUrl;

	public static S_QuickTrainingBlock fromJSON(String json)
	{
		if (json == null)
		{
			return null;
		}
		else
		{

			S_QuickTrainingBlock block = new S_QuickTrainingBlock();
			try
			{
				JSONObject result = new JSONObject(json);

				// Keys are case-sensitive and mixed in style: "totalHours" and "totalCourses" are
				// lower camel case, while "Completion", "CompletionRate", "DueCourses" and
				// "Certifications" start with a capital.
				if (result.has("data") && result.optJSONObject("data") != null)
				{
					JSONObject data = result.optJSONObject("data");
					block.setTotalHours(data.optString("totalHours"));
					block.setTotalCourses(data.optInt("totalCourses"));
					block.setCompletion(data.optInt("Completion"));
					// optString returns the text "null" for a JSON null, so that case is filtered
					// out. The rate then stays null and the fragment shows "0%".
					if (data.has("CompletionRate") && !data.optString("CompletionRate").equals("null"))
					{
						block.setCompletionRate(data.optString("CompletionRate"));
					}
					block.setDueCourses(data.optInt("DueCourses"));
					block.setCertifications(data.optInt("Certifications"));
				}

				if (result.has("labels") && result.optJSONObject("labels") != null)
				{
					JSONObject labels = result.optJSONObject("labels");
					// The label is read from the same key name as the hours value, but inside
					// "labels".
					block.setTotalHoursLabel(labels.optString("totalHours"));
				}

				if (result.has("showMore") && result.optJSONObject("showMore") != null)
				{
					final JSONObject showMore = result.optJSONObject("showMore");
					block.setShowMoreTitle(showMore.optString("title"));
					block.setShowMoreUrl(showMore.optString("url"));
				}

				// The show-more flag is derived from the URL, not read from the JSON. A missing
				// section leaves the URL null and an empty "url" gives "", and both give false.
				block.setShowMore(block.getShowMoreUrl() == null || block.getShowMoreUrl().equals("") ? false : true);

				return block;
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	public int getCertifications()
	{
		return certifications;
	}

	public int getCompletion()
	{
		return completion;
	}

	public String getCompletionRate()
	{
		return completionRate;
	}

	public int getDueCourses()
	{
		return dueCourses;
	}

	public boolean getShowMore()
	{
		return showMore;
	}

	public String getShowMoreTitle()
	{
		return showMoreTitle;
	}

	public String getShowMoreUrl()
	{
		return showMoreUrl;
	}

	public int getTotalCourses()
	{
		return totalCourses;
	}

	public String getTotalHours()
	{
		return totalHours;
	}

	public String getTotalHoursLabel()
	{
		return totalHoursLabel;
	}

	public void setCertifications(int certifications)
	{
		this.certifications = certifications;
	}

	public void setCompletion(int completion)
	{
		this.completion = completion;
	}

	public void setCompletionRate(String completionRate)
	{
		this.completionRate = completionRate;
	}

	public void setDueCourses(int dueCourses)
	{
		this.dueCourses = dueCourses;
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

	public void setTotalCourses(int totalCourses)
	{
		this.totalCourses = totalCourses;
	}

	public void setTotalHours(String totalHours)
	{
		this.totalHours = totalHours;
	}

	public void setTotalHoursLabel(String totalHoursLabel)
	{
		this.totalHoursLabel = totalHoursLabel;
	}
}
