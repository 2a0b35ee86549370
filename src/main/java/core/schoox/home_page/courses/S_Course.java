/*
 * Models one course parsed from a JSON object. It holds identity and display fields, counts of
 * lectures, exams and other items, a due date with an overdue flag, and nested owner, completion
 * and continue objects. fromJSON builds one course. listFromJSON applies fromJSON to each element
 * of a JSON array and skips the elements that fail. Progress and coupon code stay null unless
 * present with a value other than the text "null". The adapter and the fragment check for that
 * null before they parse progress or pass a coupon.
 */
package core.schoox.home_page.courses;

import core.schoox.home_page.S_Completion;
import core.schoox.home_page.S_Owner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Course implements Serializable
{
	private int id;
	private String name;
	private String photo;
	private String category;
	/**
	 * Kept as text. Readers convert it with Double.parseDouble and cast the result to int.
	 */
	private String progress;
	private String link;
	private String couponCode;
	private S_Completion completion;
	private int lecture;
	private int exams;
	private int polls;
	private int jobTrainings;
	private int events;
	private int materials;
	private int vignettes;
	private boolean hideProgress;
	private S_Continue sContinue;
	private S_Owner owner;
	private String dueDateStr;

	/**
	 * Taken as it stands from the "dueDate" number. A value of 0 means the date is missing, and
	 * the adapter then hides the due date.
	 */
	private long dueDate;
	private boolean isOverdue;

	/**
	 * Returns null for null input, for text that is not a JSON object, or when any nested step
	 * throws, including a missing owner. Numeric keys missing from the object read as 0, and
	 * booleans read as false.
	 */
	public static S_Course fromJSON(String jsonString)
	{
		if(jsonString == null){return null;}
		S_Course data = new S_Course();
		try
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			data.setId(jsonObject.optInt("id"));
			data.setName(jsonObject.optString("name"));
			data.setPhoto(jsonObject.optString("photo"));
			data.setLink(jsonObject.optString("link"));
			data.setDueDate(jsonObject.optLong("dueDate", 0));
			// The JSON key "lectures" fills lecture, and the key "jobtrainings" is all lower case.
			data.setLecture(jsonObject.optInt("lectures"));
			data.setExams(jsonObject.optInt("exams"));
			data.setPolls(jsonObject.optInt("polls"));
			data.setJobTrainings(jsonObject.optInt("jobtrainings"));
			data.setEvents(jsonObject.optInt("events"));
			data.setMaterials(jsonObject.optInt("materials"));
			data.setVignettes(jsonObject.optInt("vignettes"));
			data.setCategory(jsonObject.optString("category"));
			data.setOverdue(jsonObject.optBoolean("isOverdue", false));
			// Unlike completion and continue, owner is read without a presence check. A missing or
			// non-object "owner" therefore throws, and the parse returns null.
			data.setOwner(S_Owner.fromJSON(jsonObject.optJSONObject("owner").toString()));
			// isNull is true both for a missing key and for a JSON null, so an absent completion
			// leaves the field null. A non-object value makes optJSONObject return null, and
			// toString then throws, which fails the whole parse.
			if(!jsonObject.isNull("completion")){
				data.setCompletion(S_Completion.fromJSON(jsonObject.optJSONObject("completion").toString()));
			}
			if(!jsonObject.isNull("continue")){
				data.setsContinue(S_Continue.fromJSON(jsonObject.optJSONObject("continue").toString()));
			}
			data.setHideProgress(jsonObject.optBoolean("hideProgress",false));
			// optString turns a JSON null into the text "null", so that text is checked to keep
			// progress null. For example, {"progress": null} leaves it null, while {"progress":
			// 42.5} stores "42.5".
			if(jsonObject.has("progress") && !jsonObject.optString("progress").equals("null")){
				data.setProgress(jsonObject.optString("progress"));
			}
			if(jsonObject.has("couponCode") && !jsonObject.optString("couponCode").equals("null")){
				data.setCouponCode(jsonObject.optString("couponCode"));
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return data;
	}

	/**
	 * Drops the elements that fromJSON rejects. For example, an array of three courses where one
	 * lacks an owner yields two courses.
	 */
	public static List<S_Course> listFromJSON(String jsonString)
	{
		List<S_Course> result = new ArrayList<>();
		try
		{
			JSONArray ja = new JSONArray(jsonString);
			for (int i = 0; i < ja.length(); i++)
			{
				S_Course course = S_Course.fromJSON(ja.get(i).toString());
				if (course != null)
				{
					result.add(course);
				}
			}
		}
		catch (JSONException e)
		{
			// If a parse error occurs, the list is reset to empty.
			result = new ArrayList<>();
		}

		return result;
	}


	public String getCategory()
	{
		return category;
	}

	public S_Completion getCompletion()
	{
		return completion;
	}

	public String getCouponCode()
	{
		return couponCode;
	}

	public long getDueDate()
	{
		return dueDate;
	}

	public int getEvents()
	{
		return events;
	}

	public int getExams()
	{
		return exams;
	}

	public int getId()
	{
		return id;
	}

	public int getJobTrainings()
	{
		return jobTrainings;
	}

	public int getLecture()
	{
		return lecture;
	}

	public String getLink()
	{
		return link;
	}

	public int getMaterials()
	{
		return materials;
	}

	public String getName()
	{
		return name;
	}

	public S_Owner getOwner()
	{
		return owner;
	}

	public String getPhoto()
	{
		return photo;
	}

	public int getPolls()
	{
		return polls;
	}

	public String getProgress()
	{
		return progress;
	}

	public int getVignettes()
	{
		return vignettes;
	}

	public S_Continue getsContinue()
	{
		return sContinue;
	}

	public boolean isHideProgress()
	{
		return hideProgress;
	}

	public boolean isOverdue()
	{
		return isOverdue;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setCompletion(S_Completion completion)
	{
		this.completion = completion;
	}

	public void setCouponCode(String couponCode)
	{
		this.couponCode = couponCode;
	}

	public void setDueDate(long dueDate)
	{
		this.dueDate = dueDate;
	}

	public void setEvents(int events)
	{
		this.events = events;
	}

	public void setExams(int exams)
	{
		this.exams = exams;
	}

	public void setHideProgress(boolean hideProgress)
	{
		this.hideProgress = hideProgress;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setJobTrainings(int jobTrainings)
	{
		this.jobTrainings = jobTrainings;
	}

	public void setLecture(int lecture)
	{
		this.lecture = lecture;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setMaterials(int materials)
	{
		this.materials = materials;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOverdue(boolean overdue)
	{
		isOverdue = overdue;
	}

	public void setOwner(S_Owner owner)
	{
		this.owner = owner;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public void setPolls(int polls)
	{
		this.polls = polls;
	}

	public void setProgress(String progress)
	{
		this.progress = progress;
	}

	public void setVignettes(int vignettes)
	{
		this.vignettes = vignettes;
	}

	public void setsContinue(S_Continue sContinue)
	{
		this.sContinue = sContinue;
	}
}
