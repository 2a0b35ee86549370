// Stand-in for the data binding library's DataBinderMapper (the library is not served here);
// not the real library. Written from what core.schoox.DataBinderMapperImpl overrides.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its binding class. One mapper per module; a mapper may name the
 * mappers of the modules it depends on.
 */
public abstract class DataBinderMapper {

    /** The binding for a layout inflated to one root view, or null when the layout is not this mapper's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    /** The binding for a layout with several root views (a merge), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** The layout id for a root tag such as "layout/row_x_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** The name of a binding variable id, or null. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
