/*
 * Holds the data for one curriculum card and builds it from JSON. fromJSON parses a single JSON
 * object string and returns null on null input or on any failure. listFromJSON parses a JSON
 * array, calls fromJSON on each element and keeps only the non-null results. The remaining members
 * are plain accessors for the parsed fields.
 */
package core.schoox.home_page.curriculum_in_progress;

import core.schoox.home_page.S_Completion;
import core.schoox.home_page.S_Owner;
import core.schoox.home_page.courses.S_Continue;
import core.schoox.home_page.courses.S_Course;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Curriculum implements Serializable {

	private int				id;
	private String			name;
	private String			photo;
	private String			link;
	private double			progress;
	private S_Completion	completion;
	/**
	 * Starts empty, so getCourseList is non-null when the JSON has no usable "courses" value.
	 */
	private List<S_Course>	courseList	= new ArrayList<S_Course>();
	private S_Continue		sContinue;
	private String			dueDate;
	private S_Owner			owner;
	private boolean			isOverdue;

	public S_Completion getCompletion() {
		return completion;
	}

	public List<S_Course> getCourseList() {
		return courseList;
	}

	public String getDueDate() {
		return dueDate;
	}

	public int getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public S_Owner getOwner() {
		return owner;
	}

	public String getPhoto() {
		return photo;
	}

	public double getProgress() {
		return progress;
	}

	public S_Continue getsContinue() {
		return sContinue;
	}

	public boolean isOverdue() {
		return isOverdue;
	}

	public void setCompletion( S_Completion completion ) {
		this.completion = completion;
	}

	public void setCourseList( List<S_Course> courseList ) {
		this.courseList = courseList;
	}

	public void setDueDate( String dueDate ) {
		this.dueDate = dueDate;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public void setLink( String link ) {
		this.link = link;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public void setOverdue( boolean isOverdue ) {
		this.isOverdue = isOverdue;
	}

	public void setOwner( S_Owner owner ) {
		this.owner = owner;
	}

	public void setPhoto( String photo ) {
		this.photo = photo;
	}

	public void setProgress( double progress ) {
		this.progress = progress;
	}

	public void setsContinue( S_Continue sContinue ) {
		this.sContinue = sContinue;
	}

	public S_Curriculum() {

	}

	/**
	 * Any exception during parsing is logged, and the whole curriculum is then returned as null.
	 */
	public static S_Curriculum fromJSON( String jsonObject ) {
		if ( jsonObject == null ) {
			return null;
		}

		S_Curriculum courseS = new S_Curriculum();
		JSONObject json;
		try {
			json = new JSONObject( jsonObject );
			courseS.setId( json.optInt( "id" ) );
			courseS.setName( json.optString( "name" ) );
			courseS.setPhoto( json.optString( "photo" ) );
			courseS.setLink( json.optString( "link" ) );
			// The due date is taken from "dueDateUTC". optString gives an empty string when the
			// key is missing.
			courseS.setDueDate( json.optString( "dueDateUTC" ) );
			// "owner" and "completion" must be JSON objects. If either is missing, optJSONObject
			// returns null, the toString call throws, and fromJSON returns null.
			courseS.setOwner( S_Owner.fromJSON( json.optJSONObject( "owner" ).toString() ) );
			// Progress is read as a string with a default of "0" and then parsed, so 42.5 becomes
			// 42.5. A non-numeric value throws and makes fromJSON return null.
			courseS.setProgress( Double.parseDouble( json.optString( "progress", "0" ) ) );
			courseS.setCompletion( S_Completion.fromJSON( json.optJSONObject( "completion" ).toString() ) );
			if ( json.has( "continue" ) ) {
				courseS.setsContinue( S_Continue.fromJSON( json.optJSONObject( "continue" ).toString() ) );
			}
			// The course list is replaced only when "courses" exists and Utils.sanitizeString
			// returns non-null for its string form.
			if ( json.has( "courses" ) && Utils.sanitizeString( json.optString( "courses" ) ) != null ) {
				courseS.setCourseList( S_Course.listFromJSON( json.optJSONArray( "courses" ).toString() ) );
			}
			// An absent "isOverdue" counts as not overdue.
			courseS.setOverdue( json.optBoolean( "isOverdue", false ) );

		} catch ( Exception e ) {
			Utils.log( e );
			return null;
		}
		return courseS;
	}

	/**
	 * An unparsable array gives an empty list. Elements that fromJSON rejects are dropped, so an
	 * input of 5 elements with 1 bad one yields a list of 4.
	 */
	public static List<S_Curriculum> listFromJSON( String response ) {
		List<S_Curriculum> curriculumList = new ArrayList<S_Curriculum>();
		try {
			JSONArray json = new JSONArray( response );
			S_Curriculum card;

			for ( int i = 0; i < json.length(); i++ ) {
				card = S_Curriculum.fromJSON( json.get( i ).toString() );
				if ( card != null )
					curriculumList.add( card );
			}

		} catch ( JSONException e ) {
			Utils.log( e );
			return new ArrayList<S_Curriculum>();
		}

		return curriculumList;

	}

}
