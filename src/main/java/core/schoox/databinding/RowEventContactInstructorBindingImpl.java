/*
 * Concrete binding for the instructor row. The constructor maps five views from the root and
 * schedules a first rebind. Each setInstructor call becomes dirty bit 0x1 plus a rebind request,
 * while invalidateAll sets bit 0x2. executeBindings snapshots and clears the flags under a lock.
 * It then reads the instructor's name and selection state, puts the name into the name text, and
 * sets one of two drawables as the selection image's background. Either bit leads to the same
 * writes.
 */
package core.schoox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import core.schoox.BR;
import core.schoox.R;
import core.schoox.events.S_Receiver;

import androidx.appcompat.content.res.AppCompatResources;

public class RowEventContactInstructorBindingImpl extends RowEventContactInstructorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 and 4 are found by view id. Slots 0 to 2 hold the root, the name text and the
        // image.
        sViewsWithIds.put(R.id.root_relative_layout, 3);
        sViewsWithIds.put(R.id.instructor_selected_frame_layout, 4);
    }

    public RowEventContactInstructorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the array size, covering indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RowEventContactInstructorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order: 1 is the name, 4 the
        // frame, 2 the image, 0 the root coordinator and 3 the relative layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.instructorNameTextView.setTag(null);
        this.instructorSelectedImageView.setTag(null);
        this.rootCoordinatorLayout.setTag(null);
        setRootTag(root);
        // Runs the first pass even if no instructor is ever set, so the row starts with empty text
        // and the unchecked drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; with 0x1 it forms the 0x3 mask that executeBindings
                // tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.instructor is accepted. Any other id returns false and changes nothing, and a
        // value that is not an S_Receiver fails the cast.
        if (BR.instructor == variableId) {
            setInstructor((S_Receiver) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInstructor(@Nullable S_Receiver Instructor) {
        // Stores the value, marks bit 0x1, notifies observers of the instructor property and
        // schedules a rebind. The views themselves change only in executeBindings.
        this.mInstructor = Instructor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.instructor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags together under the lock means a setInstructor that
            // arrives mid-bind sets a fresh bit and earns another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        S_Receiver instructor = mInstructor;
        java.lang.String instructorName = null;
        boolean instructorIsSelected = false;
        android.graphics.drawable.Drawable DrawableRadioButtonChecked = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null instructor, the name stays null and the selection stays false, so
                // the row gets null text and the unchecked drawable. When isSelected is true,
                // R.drawable.checkbox is chosen instead.
                if (instructor != null) {
                    // read instructor.name
                    instructorName = instructor.getName();
                    // read instructor.isSelected
                    instructorIsSelected = instructor.isSelected();
                }


                // read instructor.isSelected ? @drawable/checkbox : @drawable/exam_b_multiple_answers_unchecked
                DrawableRadioButtonChecked = instructorIsSelected ? AppCompatResources.getDrawable(instructorSelectedImageView.getContext(), R.drawable.checkbox) : AppCompatResources.getDrawable(instructorSelectedImageView.getContext(), R.drawable.exam_b_multiple_answers_unchecked);
        }
        // Either bit triggers the writes. For example, after invalidateAll the flags are 0x2, and
        // 0x2 & 0x3 = 0x2, which is non-zero. The chosen drawable is applied as the background,
        // not as the image source.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.instructorNameTextView, instructorName);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.instructorSelectedImageView, DrawableRadioButtonChecked);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
