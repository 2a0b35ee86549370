/*
 * Turns a JSON reply into two lists of password recovery questions: the full "pool" and the
 * "selected" ones, both read from the "data" object. Each array element becomes a question through
 * S_PasswordRecoveryQuestion.fromJSON. The static factory fills both lists through the setters,
 * and callers read them back through the getters.
 */
package core.schoox.settings.my_settings.password_recovery_questions;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_PasswordRecoveryQuestions {
   private ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsPool = new ArrayList<>();
   private ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsSelected = new ArrayList<>();

   /**
    * Any exception makes the whole call log it and return null, never a half-filled response. That
    * includes a missing "data", "pool" or "selected" key, a non-object element, or a failure
    * inside the element parser. Empty arrays give empty lists.
    */
   public static Response_PasswordRecoveryQuestions fromJSON(String s) {
      Response_PasswordRecoveryQuestions response = new Response_PasswordRecoveryQuestions();

      try {
         JSONObject data = (new JSONObject(s)).getJSONObject("data");
         ArrayList<S_PasswordRecoveryQuestion> pool = new ArrayList();
         JSONArray arr = data.getJSONArray("pool");

         // One index serves both loops. arr is pointed at "selected" before the second loop
         // starts.
         int i;
         for(i = 0; i < arr.length(); ++i) {
            pool.add(S_PasswordRecoveryQuestion.fromJSON(arr.getJSONObject(i)));
         }

         response.setPasswordRecoveryQuestionsPool(pool);
         ArrayList<S_PasswordRecoveryQuestion> selected = new ArrayList();
         arr = data.getJSONArray("selected");

         for(i = 0; i < arr.length(); ++i) {
            selected.add(S_PasswordRecoveryQuestion.fromJSON(arr.getJSONObject(i)));
         }

         response.setPasswordRecoveryQuestionsSelected(selected);
         return response;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Hands back the stored list itself, so a caller that changes it changes this response.
    */
   public ArrayList<S_PasswordRecoveryQuestion> getPasswordRecoveryQuestionsPool() {
      return this.passwordRecoveryQuestionsPool;
   }

   public ArrayList<S_PasswordRecoveryQuestion> getPasswordRecoveryQuestionsSelected() {
      return this.passwordRecoveryQuestionsSelected;
   }

   public void setPasswordRecoveryQuestionsPool(ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsPool) {
      this.passwordRecoveryQuestionsPool = passwordRecoveryQuestionsPool;
   }

   public void setPasswordRecoveryQuestionsSelected(ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsSelected) {
      this.passwordRecoveryQuestionsSelected = passwordRecoveryQuestionsSelected;
   }
}
