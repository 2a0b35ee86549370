/*
 * Holds one page of the exams dashboard: the total counter, the exams on this page and whether
 * more pages follow. fromJSON returns null for null or unparsable input. When "exams" is absent,
 * the list stays the empty list created at construction, not null.
 */
package core.schoox.dashboard.employees.exam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_ExamDashboard {
	
	private int counter;
	private List<S_Exam> exams = new ArrayList<>();
	private boolean loadMore;
	
	public static S_ExamDashboard fromJSON(String json) {
		S_ExamDashboard examDashBoard = new S_ExamDashboard();
		
		if(json == null) {
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if(jsonObj.has("counter")) {
				examDashBoard.setCounter(jsonObj.optInt("counter"));
			}
			
			if(jsonObj.has("loadMore")) {
				examDashBoard.setLoadMore(jsonObj.optBoolean("loadMore"));
			}
			
			if(jsonObj.has("exams")) {
				// S_Exam.listFromJSON drops bad entries, so one broken exam does not make the
				// whole page null.
				examDashBoard.setExams(S_Exam.listFromJSON(jsonObj.get("exams").toString()));
			}

		} catch(Exception e) {
			return null;
		}
		
		return examDashBoard;
	}
	
	public int getCounter() {
		return counter;
	}

	public List<S_Exam> getExams() {
		return exams;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setExams(List<S_Exam> exams) {
		this.exams = exams;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}
}
