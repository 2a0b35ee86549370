/*
 * Immutable, serializable value for one skill or job row: id, name, percentage where -1 means no
 * measurement, and two kind flags. hashCode mixes all fields and is used to detect changed rows.
 */
package core.schoox.skillsUserPerformance;

import java.io.Serializable;
import java.util.Arrays;

public class S_PerformanceInfo implements Serializable {

  public final int id;
  public final String name;
  public final int percentage;
  public final boolean isJob;
  public final boolean isPercentage;

  public S_PerformanceInfo(int id, String name, int percentage, boolean isJob, boolean isPercentage) {
    this.id = id;
    this.name = name;
    this.percentage = percentage;
    this.isJob = isJob;
    this.isPercentage = isPercentage;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{id, name, percentage, isJob, isPercentage});
  }

}
