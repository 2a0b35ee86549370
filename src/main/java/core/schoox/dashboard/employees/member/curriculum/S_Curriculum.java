/*
 * Holds one curriculum enrollment parsed from a JSON object, along with static comparators for
 * sorting lists of them. listFromJson walks data.curriculum and hands each entry's text to
 * fromJSON. fromJSON copies the keys that are present into the fields and ends by building an
 * S_CurriculumSettings from completeByAdmin, id and progress. Dates are kept both as display
 * strings, which the comparators parse with "MMMM d, yyyy" in the US locale, and as long
 * timestamps that default to 0. Progress and time progress stay strings that the comparators turn
 * into numbers on every comparison.
 */
package core.schoox.dashboard.employees.member.curriculum;

import core.schoox.dashboard.employees.tools.curriculum.S_CurriculumSettings;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Curriculum implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes earlier serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each stays null when its key is absent. dateDue, dateCompleted and expirationDate also stay
	 * null when the JSON value is null.
	 */
	private String 
	id,
	name,
	photo,
	progress,
    timeProgress,
    originalProgress,
    dateEnrollment,
    dateDue,
    lastProgress,
    dateCompleted,
    assigneeFirstName,
    assigneeLastName,
    assigneeEmail,
    url,
    expirationDate;
	
	private boolean 
	completeByAdmin,
    canSeeSettings,
	isDue,
	hasAssigned,
	archived;

	/**
	 * Each is 0 when the JSON lacks it. dateDueTimestamp is read only together with a non-null
	 * date_due.
	 */
	private long
	dateEnrollmentTimestamp,
	dateDueTimestamp,
	dateCompletedTimestamp,
	expirationDateTimestamp;
	
	private int completionsCount;
	
	private S_CurriculumSettings settings;
	/**
	 * Never read from JSON; it stays 0 until setPosition is called.
	 */
	private int position;

	/*
     * name asc/desc
     */
	public static final Comparator<S_Curriculum> NameAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			// Case-insensitive name order; both names must be non-null.
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}

	};
	public static final Comparator<S_Curriculum> NameDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			return rhs.getName().compareToIgnoreCase(lhs.getName());
		}

	};
	
	/*
     * enrollment asc/desc
     */
	public static final Comparator<S_Curriculum> EnrollmentAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			// A new formatter per call means no SimpleDateFormat instance is shared between calls,
			// since that class is not thread-safe. A string that fails to parse is logged, and the
			// pair then compares as equal (0).
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

			try {
				Date d1 = sdf.parse(lhs.getDateEnrollment());
				Date d2 = sdf.parse(rhs.getDateEnrollment());
				return d1.compareTo(d2);
			} catch (ParseException e) {
				Utils.log(e);
			}
			return 0;
		}

	};

	public static final Comparator<S_Curriculum> EnrollmentDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
			try {
				Date d1 = sdf.parse(lhs.getDateEnrollment());
				Date d2 = sdf.parse(rhs.getDateEnrollment());
				// Passing d2 first reverses the ascending order; parse failures again give 0.
				return d2.compareTo(d1);
			} catch (ParseException e) {
				Utils.log(e);
			}
			return 0;
		}

	};
	
	/*
     * completion date asc/desc
     */
	public static final Comparator<S_Curriculum> CompletionDateAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
			// Null and empty completion dates count as the same missing value. In ascending order
			// a missing date sorts before any real date, so a missing lhs against a dated rhs
			// returns -1.
			if((lhs.getDateCompleted() == null || lhs.getDateCompleted().isEmpty()) && (rhs.getDateCompleted() == null || rhs.getDateCompleted().isEmpty())) {
				return 0;
			} else if(lhs.getDateCompleted() == null || lhs.getDateCompleted().isEmpty()) {
				return -1;
			} else if(rhs.getDateCompleted() == null || rhs.getDateCompleted().isEmpty()) {
				return 1;
			}

			try {
				Date d1 = sdf.parse(lhs.getDateCompleted());
				Date d2 = sdf.parse(rhs.getDateCompleted());

				return d1.compareTo(d2);
			} catch (ParseException e) {
				Utils.log(e);
			}
			return 0;
		}

	};
	
	public static final Comparator<S_Curriculum> CompletionDateDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
			// Descending also flips the missing-date rule, so undated items go last: a missing lhs
			// against a dated rhs returns 1.
			if((lhs.getDateCompleted() == null || lhs.getDateCompleted().isEmpty()) && (rhs.getDateCompleted() == null || rhs.getDateCompleted().isEmpty())) {
				return 0;
			} else if(lhs.getDateCompleted() == null || lhs.getDateCompleted().isEmpty()) {
				return 1;
			} else if(rhs.getDateCompleted() == null || rhs.getDateCompleted().isEmpty()) {
				return -1;
			}
			try {
				Date d1 = sdf.parse(lhs.getDateCompleted());
				Date d2 = sdf.parse(rhs.getDateCompleted());
				return d2.compareTo(d1);
			} catch (ParseException e) {
				Utils.log(e);
			}
			return 0;
		}

	};
	
	/*
     * due date asc/desc
     */
	public static final Comparator<S_Curriculum> DueDateAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

			try {
                // A null due date is replaced by the current time, so an undated item sorts as if
                // due now: after past dates and before future ones. An empty string is not null,
                // so it goes to the parser, and the failure gives 0.
                Date def = new Date();
                Date def2 = new Date();
				Date d1 = lhs.getDateDue() != null ? sdf.parse(lhs.getDateDue()) : def;
                Date d2 = rhs.getDateDue() != null ? sdf.parse(rhs.getDateDue()) : def2;
				return d1.compareTo(d2);
			} catch (ParseException e) {
				Utils.log(e);
			}
			return 0;
		}

	};

	public static final Comparator<S_Curriculum> DueDateDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
			try {
                Date def = new Date();
                Date def2 = new Date();
				// Same current-time substitution for a null due date, with the order reversed.
				Date d1 = lhs.getDateDue() != null ? sdf.parse(lhs.getDateDue()) : def;
                Date d2 = rhs.getDateDue() != null ? sdf.parse(rhs.getDateDue()) : def2;
				return d2.compareTo(d1);
			} catch (ParseException e) {
				Utils.log(e);
			}

			return 0;
		}

	};
	
	/*
     * progress asc/desc
     */
	public static final Comparator<S_Curriculum> ProgressAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			// Both progress strings must parse as integers. The difference gives the order, so
			// "30" against "75" returns -45 and the first sorts earlier.
			return (Integer.parseInt(lhs.getProgress())) - (Integer.parseInt(rhs.getProgress()));
		}

	};

	public static final Comparator<S_Curriculum> ProgressDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			// Operands are swapped for descending order, so "30" against "75" returns 45.
			return (Integer.parseInt(rhs.getProgress())) - (Integer.parseInt(lhs.getProgress()));
		}

	};
	
	/*
     * time asc/desc
     */
	public static final Comparator<S_Curriculum> TimeAscComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			// Orders by the int values Utils_DateTime.convertStringTimeToSec returns for each
			// timeProgress, smaller first.
			return (Utils_DateTime.convertStringTimeToSec(lhs.getTimeProgress()))
					- (Utils_DateTime.convertStringTimeToSec(rhs.getTimeProgress()));
		}

	};

	public static final Comparator<S_Curriculum> TimeDescComparator = new Comparator<S_Curriculum>() {
		@Override
		public int compare(S_Curriculum lhs, S_Curriculum rhs) {
			int left = Utils_DateTime.convertStringTimeToSec(lhs.getTimeProgress());
			int right = Utils_DateTime.convertStringTimeToSec(rhs.getTimeProgress());

			// right minus left puts the larger converted time first.
			return right - left;
		}

	};
	

	/**
	 * Returns null for null input or for text that is not a JSON object. Each key is copied only
	 * when present, so an absent key leaves its field's default.
	 */
	public static S_Curriculum fromJSON(String s)
	{
		S_Curriculum A = new S_Curriculum();
		if(s == null)
		{
			return null;
		}
		JSONObject j = null;
		try {
			j = new JSONObject(s);
			
			
			// The has() guard keeps absent keys from overwriting fields with the empty string that
			// optString gives for a missing key.
			if (j.has("id"))
            {
                if(j.optString("id") != null) {
                    A.setId(j.optString("id"));
                }
            }           
            if (j.has("name"))
            {
                if(j.optString("name") != null) {
                    A.setName(j.optString("name"));
                }
            }     
            if (j.has("photo"))
            {
                if(j.optString("photo") != null) {
                    A.setPhoto(j.optString("photo"));
                }
            }     
            if (j.has("progress"))
            {
                if(j.optString("progress") != null) {
                    A.setProgress(j.optString("progress"));
                }
            }  
            if (j.has("time_progress"))
            {
                if(j.optString("time_progress") != null) {
                    A.setTimeProgress(j.optString("time_progress"));
                }
            }
            if (j.has("date_enrollment"))
            {
                if(j.optString("date_enrollment") != null) {
                    A.setDateEnrollment(j.optString("date_enrollment"));
                } 
            }   
            // The enrollment timestamp is read whether or not date_enrollment exists, defaulting
            // to 0.
            A.setDateEnrollmentTimestamp(j.optLong("date_enrollment_timestamp", 0));
            if (j.has("date_due"))
            {
                // org.json's optString turns a JSON null into the text "null", so that text is
                // rejected to keep dateDue null. The due timestamp is read only in this branch and
                // otherwise stays 0.
                if(j.optString("date_due") != null && !j.optString("date_due").equals("null")) {
                    A.setDateDue(j.optString("date_due"));
                    A.setDateDueTimestamp(j.optLong("date_due_timestamp", 0));
                }   
            }   
            // Booleans are set only when their key exists; otherwise they keep false.
            if (j.has("isDue"))
            {
                A.setDue(j.optBoolean("isDue"));
            }      
            if (j.has("complete_by_admin"))
            {
                A.setCompleteByAdmin(j.optBoolean("complete_by_admin"));
            }
            // Unlike the date keys, there is no "null" text check here, so a JSON null is stored
            // as the string "null".
            if (j.has("original_progress"))
            {
                A.setOriginalProgress(j.optString("original_progress"));
            }
            if (j.has("canSeeSettings"))
            {
                A.setCanSeeSettings(j.optBoolean("canSeeSettings"));
            }
            if (j.has("last_progress"))
            {
                if(j.optString("last_progress") != null) {
                    A.setLastProgress(j.optString("last_progress"));
                } 
            }
            if (j.has("date_completed"))
            {
                // Same "null" text rejection as date_due. The completed timestamp below is read
                // whether or not a date was stored.
                if(j.optString("date_completed") != null && !j.optString("date_completed").equals("null")) {
                    A.setDateCompleted(j.optString("date_completed"));
                }
            }   
            A.setDateCompletedTimestamp(j.optLong("date_completed_timestamp", 0));
                        
            if (j.has("hasAssigned"))
            {
                A.setHasAssigned(j.optBoolean("hasAssigned"));
            }      
            if (j.has("assigneeFirstName"))
            {
                if(j.optString("assigneeFirstName") != null) {
                    A.setAssigneeFirstName(j.optString("assigneeFirstName"));
                }
            } 
            if (j.has("assigneeLastName"))
            {
                if(j.optString("assigneeLastName") != null) {
                    A.setAssigneeLastName(j.optString("assigneeLastName"));
                }
            }    
            if (j.has("assigneeEmail"))
            {
                if(j.optString("assigneeEmail") != null) {
                    A.setAssigneeEmail(j.optString("assigneeEmail"));
                }
            }
            if (j.has("expiration_date"))
            {
                if(j.optString("expiration_date") != null && !j.optString("expiration_date").equals("null")) {
                    A.setExpirationDate(j.optString("expiration_date"));
                }
            }
            // optLong without a default still gives 0 for a missing or non-numeric value.
            A.setExpirationDateTimestamp(j.optLong("expiration_date_timestamp"));
            if (j.has("archived"))
            {
                A.setArchived(j.optBoolean("archived"));
            }
            A.setCompletionsCount(j.optInt("completions_count", 0));
            if (j.has("url"))
            {
                // The result of Utils.sanitizeString only decides whether to assign; the value
                // stored is the raw optString text.
                if(Utils.sanitizeString(j.optString("url")) != null) {
                    A.setUrl(j.optString("url"));
                }
            } 
            // Must run last because it reads completeByAdmin, id and progress. Run earlier, it
            // would receive the defaults false, null and null.
            A.setSettings(new S_CurriculumSettings(A.isCompleteByAdmin(), A.getId(), A.getProgress()));
		}
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return A;
	}
	
	
	/**
	 * Expects an object with an array at data.curriculum. A missing data object, a missing array
	 * or unparseable text all give an empty list, so the result is never null.
	 */
	public static List<S_Curriculum> listFromJson (String s) {
    	
    	List<S_Curriculum> lectures = new ArrayList<S_Curriculum>();
    	
    	JSONObject j = null;
    	try {
			j = new JSONObject(s);

			if (j.has("data"))
            {
                if(j.optJSONObject("data") != null) {
                	
                	// optJSONObject and optJSONArray return null for wrong types instead of
                	// throwing, which the checks around them catch.
                	JSONArray ja = j.optJSONObject("data").optJSONArray("curriculum");
                	
                	if (ja != null)
                    {
                        S_Curriculum p;
                        for (int i = 0; i < ja.length(); i++)
                        {
                            // Each element is turned back into text for fromJSON to parse again.
                            // Elements that fail, such as non-object entries, come back null and
                            // are skipped, so the list can be shorter than the array.
                            p = fromJSON(ja.get(i).toString());
                            if(p != null)
                            	lectures.add(p);
                        }
                    }
                }
            } 
    	 	
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<S_Curriculum>();
		}

    	return lectures;
    	
    }

	public String getAssigneeEmail() {
		return assigneeEmail;
	}

	public String getAssigneeFirstName() {
		return assigneeFirstName;
	}

	public String getAssigneeLastName() {
		return assigneeLastName;
	}

	public int getCompletionsCount() {
		return completionsCount;
	}

	public String getDateCompleted() {
		return dateCompleted;
	}

	public long getDateCompletedTimestamp() {
		return dateCompletedTimestamp;
	}

	public String getDateDue() {
		return dateDue;
	}

	public long getDateDueTimestamp() {
		return dateDueTimestamp;
	}

	public String getDateEnrollment() {
		return dateEnrollment;
	}

	public long getDateEnrollmentTimestamp() {
		return dateEnrollmentTimestamp;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public long getExpirationDateTimestamp() {
		return expirationDateTimestamp;
	}

	public String getId() {
		return id;
	}

	public String getLastProgress() {
		return lastProgress;
	}

	public String getName() {
		return name;
	}

	public String getOriginalProgress() {
		return originalProgress;
	}

	public String getPhoto() {
		return photo;
	}

	public int getPosition() {
		return position;
	}

	public String getProgress() {
		return progress;
	}

	public S_CurriculumSettings getSettings() {
		return settings;
	}

	public String getTimeProgress() {
		return timeProgress;
	}

	public String getUrl() {
		return url;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isCanSeeSettings() {
		return canSeeSettings;
	}

	public boolean isCompleteByAdmin() {
		return completeByAdmin;
	}

	/**
	 * Comes straight from the JSON isDue flag; it is not derived from dateDue.
	 */
	public boolean isDue() {
		return isDue;
	}

	public boolean isHasAssigned() {
		return hasAssigned;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setAssigneeEmail(String assigneeEmail) {
		this.assigneeEmail = assigneeEmail;
	}

	public void setAssigneeFirstName(String assigneeFirstName) {
		this.assigneeFirstName = assigneeFirstName;
	}

	public void setAssigneeLastName(String assigneeLastName) {
		this.assigneeLastName = assigneeLastName;
	}

	public void setCanSeeSettings(boolean canSeeSettings) {
		this.canSeeSettings = canSeeSettings;
	}

	public void setCompleteByAdmin(boolean completeByAdmin) {
		this.completeByAdmin = completeByAdmin;
	}

	public void setCompletionsCount(int completionsCount) {
		this.completionsCount = completionsCount;
	}

	public void setDateCompleted(String dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public void setDateCompletedTimestamp(long dateCompletedTimestamp) {
		this.dateCompletedTimestamp = dateCompletedTimestamp;
	}

	public void setDateDue(String dateDue) {
		this.dateDue = dateDue;
	}

	public void setDateDueTimestamp(long dateDueTimestamp) {
		this.dateDueTimestamp = dateDueTimestamp;
	}

	public void setDateEnrollment(String dateEnrollment) {
		this.dateEnrollment = dateEnrollment;
	}

	public void setDateEnrollmentTimestamp(long dateEnrollmentTimestamp) {
		this.dateEnrollmentTimestamp = dateEnrollmentTimestamp;
	}

	public void setDue(boolean isDue) {
		this.isDue = isDue;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setExpirationDateTimestamp(long expirationDateTimestamp) {
		this.expirationDateTimestamp = expirationDateTimestamp;
	}

	public void setHasAssigned(boolean hasAssigned) {
		this.hasAssigned = hasAssigned;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastProgress(String lastProgress) {
		this.lastProgress = lastProgress;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalProgress(String originalProgress) {
		this.originalProgress = originalProgress;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setSettings(S_CurriculumSettings settings) {
		this.settings = settings;
	}

	public void setTimeProgress(String timeProgress) {
		this.timeProgress = timeProgress;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
