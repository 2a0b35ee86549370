/*
 * Holds a content type's name, class and icon class as strings, filled from a JSON object by
 * fromJSON and read back through plain getters and setters.
 */
package core.schoox.home_page.content;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ContentType implements Serializable
{
	private String name;
	private String typeClass;
	private String iconClass;

	/**
	 * Returns null for null input or for text that is not a JSON object. Keys that are missing
	 * become empty strings through optString. The JSON key "class" fills typeClass.
	 */
	public static S_ContentType fromJSON(String jsonString)
	{
		if(jsonString == null){return null;}
		S_ContentType data = new S_ContentType();
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			data.setName(jsonObj.optString("name"));
			data.setTypeClass(jsonObj.optString("class"));
			data.setIconClass(jsonObj.optString("icon_class"));
		}
		catch (Exception e)
		{
			return null;
		}
		return data;
	}

	public String getIconClass()
	{
		return iconClass;
	}

	public String getName()
	{
		return name;
	}

	public String getTypeClass()
	{
		return typeClass;
	}

	public void setIconClass(String iconClass)
	{
		this.iconClass = iconClass;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTypeClass(String typeClass)
	{
		this.typeClass = typeClass;
	}
}
