/*
 * Builds a paged curriculum response from raw JSON text. The list comes from
 * S_Curriculum.listFromJson run on the whole string, and the has-more flag comes from data.more.
 */
package core.schoox.dashboard.employees.member.curriculum;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardCurriculum 
{
   
	private boolean hasMore;
	private List<S_Curriculum> curriculumList;
	
	public Response_MemberDashboardCurriculum() {
		
	}
	
	public static Response_MemberDashboardCurriculum fromJSON (String s) {
		
		Response_MemberDashboardCurriculum r = new Response_MemberDashboardCurriculum();
		try {
			JSONObject json = new JSONObject(s);
			
			JSONObject data = json.getJSONObject("data");
			r.setCurriculumList(S_Curriculum.listFromJson(s));
			// getBoolean throws when data.more is missing or not a boolean, and the catch then
			// returns null rather than a partly filled response.
			r.setHasMore(data.getBoolean("more"));				
			return r;
		} catch (Exception e) {
			Utils.log(e);
            return null;
		}
	}
	

	public List<S_Curriculum> getCurriculumList() {
		return curriculumList;
	}
	
	public boolean isHasMore() {
		return hasMore;
	}
	
	public void setCurriculumList(List<S_Curriculum> curriculumList) {
		this.curriculumList = curriculumList;
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
