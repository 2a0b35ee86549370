/*
 * Adds the system and inactive flags to the parent performance item, passing -1 and true for two
 * of the parent's constructor values. hashCode combines five fields, so the diff callback sees a
 * change to any of them.
 */
package core.schoox.skillsAndJobsPerformance;

import java.util.Arrays;

public class S_PerformanceInfo extends core.schoox.skillsUserPerformance.S_PerformanceInfo {
    public final boolean system, inactive;

    public S_PerformanceInfo(int id, String name, boolean system, boolean inactive, boolean isJob) {
        super(id, name, -1, isJob, true);
        this.system = system;
        this.inactive = inactive;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id, name, system, inactive, isJob});
    }
}
