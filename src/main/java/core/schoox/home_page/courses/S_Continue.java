/*
 * Carries the fields of the JSON object that a course holds under "continue": title, name, label,
 * photo, category, an estimate and a percent. S_Course builds it with fromJSON. Apart from that
 * parser, the class has only getters and setters.
 */
package core.schoox.home_page.courses;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Continue implements Serializable
{
	private String label;
	private String category;
	private int percent;
	private String estimated;
	private String title;
	private String photo;
	private String name;

	/**
	 * Returns null for null input or for text that is not a JSON object. Missing string keys
	 * become empty strings. The explicit "" defaults for estimated and category give the same
	 * result as the one-argument form. A missing or non-numeric percent becomes 0, and a percent
	 * of 42.7 is read as 42.
	 */
	public static S_Continue fromJSON(String jsonString)
	{
		if(jsonString == null){return null;}
		S_Continue data = new S_Continue();
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			data.setTitle(jsonObject.optString("title"));
			data.setPercent(jsonObject.optInt("percent"));
			data.setLabel(jsonObject.optString("label"));
			data.setPhoto(jsonObject.optString("photo"));
			data.setName(jsonObject.optString("name"));
			data.setEstimated(jsonObject.optString("estimated",""));
			data.setCategory(jsonObject.optString("category", ""));
		}
		catch (Exception e)
		{
			return null;
		}
		return data;
	}


	public String getCategory()
	{
		return category;
	}

	public String getEstimated()
	{
		return estimated;
	}

	public String getLabel()
	{
		return label;
	}

	public String getName()
	{
		return name;
	}

	public int getPercent()
	{
		return percent;
	}

	public String getPhoto()
	{
		return photo;
	}

	public String getTitle()
	{
		return title;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setEstimated(String estimated)
	{
		this.estimated = estimated;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPercent(int percent)
	{
		this.percent = percent;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
