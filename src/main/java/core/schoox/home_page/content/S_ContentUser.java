package core.schoox.home_page.content;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user who added a content item, from the item's "user" object.
 */
public class S_ContentUser implements Serializable
{
	private long id;
	private String name;
	private String image;

	/**
	 * Returns null for null input or text that is not a JSON object. Missing keys become empty
	 * strings and 0.
	 */
	public static S_ContentUser fromJSON(String jsonString)
	{
		if(jsonString == null){return null;}
		S_ContentUser data = new S_ContentUser();
		try
		{
			JSONObject jsonObj = new JSONObject(jsonString);
			data.id = jsonObj.optLong("id");
			data.name = jsonObj.optString("name");
			data.image = jsonObj.optString("image");
		}
		catch (Exception e)
		{
			return null;
		}
		return data;
	}
}
