/*
 * Builds and sends form-encoded POST requests for the curriculum card, with one nested task class
 * per server action. Each task copies the caller's string parameters into its own map when it is
 * constructed. In doInBackground it adds fixed keys (usually the current academy id and an action
 * name) and posts the map to an endpoint under Utils.proxyDomain. The raw response text is the
 * task's result, and the NetworkResponse given to each constructor is handed to the
 * SchooxAsyncTask base. Any caller key that matches a key added here is overwritten.
 */
package core.schoox.curricula;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

/**
* Network requests regarding the curriculum card.
* 
* 
*/
public class Network_CurriculumCard {


	
	/**
	 * Asks mobile/curriculum.php for the progress of one course inside a section; the caller's map
	 * must carry whatever identifies that course and section.
	 */
	public static class UpdateSingleCourseProgress extends Utils_Network.SchooxAsyncTask {

		/**
		 * Values are typed as Object so the map can be passed straight to doPostRequest. Copying
		 * with putAll means later edits to the caller's map do not change this request.
		 */
		private HashMap<String, Object> params = new HashMap<String, Object>();

		public UpdateSingleCourseProgress(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			// The academy id is read when the task runs, not when it is built, so it follows the
			// academy that is current at that moment.
			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			// Only the puts are guarded: if one throws NullPointerException it is logged and the
			// POST still goes out with whatever keys were added.
			try {
				// Put after putAll, so a caller-supplied acadId or action is replaced by these
				// values.
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "get_progress_for_course_in_section");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			// Returns the server's response string as the task result.
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	

	/**
	 * Same endpoint and flow as the progress task, but with action get_manage.
	 */
	public static class GetCurriculumManage extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public GetCurriculumManage(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "get_manage");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Posts to academies/tp/actions.php rather than the mobile endpoint, with action
	 * getCurriculumMetrics.
	 */
	public static class GetCurriculumMetrics extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public GetCurriculumMetrics(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "academies/tp/actions.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "getCurriculumMetrics");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Same endpoint as the metrics task, with action getPrerequisites and a fixed page value of
	 * steps.
	 */
	public static class GetPrerequisite extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public GetPrerequisite(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "academies/tp/actions.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "getPrerequisites");
				// The page key is forced to steps, so a caller cannot choose another page through
				// the parameters.
				params.put("page", "steps");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Posts action code 2 to academies/tp/index.php. Unlike most tasks here it sends no acadId
	 * key, so the caller's map must hold all identifying fields.
	 */
	public static class Dropout extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public Dropout(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "academies/tp/index.php?";
			
			try {
				params.put("action", "2");
				// time_x carries the current epoch time taken at run time, so each execution sends
				// a fresh value.
				params.put("time_x", String.valueOf(Utils_DateTime.getNowTimeEpoch()));
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Identical to Dropout except for the action code 1 on the same index.php endpoint.
	 */
	public static class Enroll extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public Enroll(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "academies/tp/index.php?";
			
			try {
				params.put("action", "1");
				params.put("time_x", String.valueOf(Utils_DateTime.getNowTimeEpoch()));
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Posts to academies/tp/ajax/actions.php with action getMaterialFilters. The fixed type tp and
	 * cId -1 override any caller values for those keys.
	 */
	public static class GetMaterialsFilters extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public GetMaterialsFilters(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "academies/tp/ajax/actions.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "getMaterialFilters");
				params.put("type", "tp");
				params.put("cId", "-1");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	
	
	
	
	
	
	/**
	 * Same ajax endpoint as the filters task, with action getSupplementalMaterialInfo.
	 */
	public static class GetSupplementalMaterial extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public GetSupplementalMaterial(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		protected String doInBackground(Void... unused) {

			String url = Utils.proxyDomain + "academies/tp/ajax/actions.php?";

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			// These puts have no try block, so an exception here ends doInBackground instead of
			// being logged.
			params.put("acadId", String.valueOf(acadId));
			params.put("action", "getSupplementalMaterialInfo");

			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	

	
	
	
	
	

	/**
    * performs the actual request to the server
    * to receive the list of steps of the Curriculum.
    */
   public static class GetCurriculumSteps extends Utils_Network.SchooxAsyncTask {

	   /**
	    * Filled from the constructor's parameters; action get_steps and the academy id are added
	    * on top at run time.
	    */
	   private HashMap<String, Object> params = new HashMap<String, Object>();
	   
	   public GetCurriculumSteps(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
		   super(response);
		   params.putAll(parameters);
	   }
	   
	   @Override
	   public String doInBackground(Void... unused) {
		   
			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			// Not wrapped in a try block, unlike the details and init tasks on the same endpoint.
			params.put("acadId", String.valueOf(acadId));
			params.put("action", "get_steps");
		   
		   return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
	   }
   }
	
	
	
	
	
  
	/**
    * performs the actual request to the server
    * to receive all info about the Curriculum.
    */
   public static class GetCurriculumDetails extends Utils_Network.SchooxAsyncTask {

	   /**
	    * Copy of the caller's parameters that receives acadId and action get_details before
	    * posting.
	    */
	   private HashMap<String, Object> params = new HashMap<String, Object>();
	   
	   public GetCurriculumDetails(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
		   super(response);
		   params.putAll(parameters);
	   }
	   
	   @Override
	   public String doInBackground(Void... unused) {
		   
			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "get_details");
			} catch (NullPointerException e) {
				Utils.log(e);
			}
		   
		   return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
	   }
   }
   
   
   
   
   
   
   /**
    * performs the actual request to the server
    * to receive the certifications of the Curriculum.
    */
   public static class GetCurriculumCertificates extends Utils_Network.SchooxAsyncTask {

	   /**
	    * Copy of the caller's parameters that receives action get_curriculum_certifications and
	    * acadId before posting.
	    */
	   private HashMap<String, Object> params = new HashMap<String, Object>();
	   
	   public GetCurriculumCertificates(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
		   super(response);
		   params.putAll(parameters);
	   }
	   
	   @Override
	   protected String doInBackground(Void... unused) {
		   
		   long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
			
			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			try {
				// Key order in a HashMap has no effect on the request, so action being put before
				// acadId changes nothing.
				params.put("action", "get_curriculum_certifications");
				params.put("acadId", String.valueOf(acadId));
			} catch (NullPointerException e) {
				Utils.log(e);
			}
			
		   return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
	   }
   }
   
   
   
   
   

	/**
	 * Posts action init to mobile/curriculum.php, with the same guard-and-post flow as the details
	 * task.
	 */
	public static class InitCurriculumCard extends Utils_Network.SchooxAsyncTask {

		private HashMap<String, Object> params = new HashMap<String, Object>();

		public InitCurriculumCard(HashMap<String, String> parameters, Utils_Network.NetworkResponse response) {
			super(response);
			params.putAll(parameters);
		}

		@Override
		public String doInBackground(Void... unused) {

			long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

			String url = Utils.proxyDomain + "mobile/curriculum.php?";
			
			try {
				params.put("acadId", String.valueOf(acadId));
				params.put("action", "init");
			} catch (NullPointerException e) {
				Utils.log(e);
			}

			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
		}

	}
	

	
	
}
