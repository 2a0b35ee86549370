/*
 * Holds a single status string for an open question result, set through the constructor or
 * setStatus.
 */
package core.schoox.job_training_new;

public class S_TaskOpenQuestionResult {

   private String status;

   public S_TaskOpenQuestionResult(String status) {
      this.status = status;
   }

   public S_TaskOpenQuestionResult() {
   }

   public String getStatus() {
      return status;
   }

   public void setStatus(String status) {
      this.status = status;
   }
}
