/*
 * Callback that receives the full list of picked metrics after each change.
 */
package core.schoox.assignments.metrics;

import java.util.ArrayList;

public interface Metrics_ActionListener {
    void updateSelectedMetrics(ArrayList<S_Metric> metrics);
}
