/*
 * Binds a ViewModel_Vignette to a layout of 54 views, copying the values of 31 LiveData fields
 * into text, visibility, enabled state and progress. setViewModel and each LiveData change only
 * set bits in the shared mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock on this. For each flagged group it re-reads the LiveData, re-registers
 * its observer and writes the value into the views that depend on it. The constructor ends with
 * invalidateAll, so the first pass fills every view, including the fixed labels.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import core.schoox.BR;
import core.schoox.utils.Adapter_Binding;
import core.schoox.utils.Utils;
import core.schoox.vignettes.ViewModel_Vignette;

/**
 * Holds the bound views that the base type does not declare as mboundView fields. All binding
 * state lives in one long of dirty bits, so each change costs one bit operation, and the work is
 * deferred to a single binding pass.
 */
public class ActivityVignetteBindingSw720dpImpl extends ActivityVignetteBinding  {

    /**
     * Stays null because the layout has no included layouts, so mapBindings has no nested bindings
     * to build.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that are found by id, not by a
     * binding tag. Every slot given here is in the range 45 to 53.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 44 come from the tagged views, which the constructor later clears. The
        // entries here fill the remaining slots, up to 53 in an array of 54.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(core.schoox.R.id.root, 45);
        sViewsWithIds.put(core.schoox.R.id.toolbar, 46);
        sViewsWithIds.put(core.schoox.R.id.results_text_linear_layout, 47);
        sViewsWithIds.put(core.schoox.R.id.result_image_view, 48);
        sViewsWithIds.put(core.schoox.R.id.bottom_container_relative_layout, 49);
        sViewsWithIds.put(core.schoox.R.id.initialization_container, 50);
        sViewsWithIds.put(core.schoox.R.id.et_password, 51);
        sViewsWithIds.put(core.schoox.R.id.buttons_layout, 52);
        sViewsWithIds.put(core.schoox.R.id.loading_progress_bar, 53);
    }

    /**
     * Bits 0 to 30 mark one LiveData field each, with local field id n mapped to 1 << n. Bit 31
     * (0x80000000) marks a new view model, and bit 32 (0x100000000) marks a full invalidation.
     * Bits 33 and 34 are set only inside executeBindings, for the two outcomes of hasNextButton.
     * The -1 start value is replaced by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each mboundViewN is the view in slot N of the bindings array. It is kept here because
     * binding expressions write to it while the base type exposes no field for it.
     */
    private final android.widget.TextView mboundView12;
    private final android.widget.FrameLayout mboundView14;
    private final android.widget.TextView mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.TextView mboundView17;
    private final android.widget.RelativeLayout mboundView25;
    private final android.widget.TextView mboundView3;
    private final android.widget.FrameLayout mboundView32;
    private final android.widget.TextView mboundView34;
    private final android.widget.FrameLayout mboundView35;
    private final android.widget.FrameLayout mboundView36;
    private final android.widget.FrameLayout mboundView38;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView40;
    private final android.widget.FrameLayout mboundView41;
    private final android.widget.FrameLayout mboundView42;
    private final android.widget.TextView mboundView43;
    private final android.widget.FrameLayout mboundView8;

    /**
     * mapBindings walks the view tree under root and fills an array of 54 slots, using the tags on
     * bound views and the sViewsWithIds table. The private constructor then picks views out of
     * that array by slot.
     */
    public ActivityVignetteBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    /**
     * The count of 31 passed to super reserves one observer slot for each local field id from 0 to
     * 30. It must match the cases in onFieldChange and the ids passed to
     * updateLiveDataRegistration in executeBindings.
     */
    private ActivityVignetteBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 31
            , (androidx.appcompat.widget.AppCompatButton) bindings[27]
            , (android.view.View) bindings[49]
            , (android.widget.LinearLayout) bindings[52]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[23]
            , (android.widget.EditText) bindings[51]
            , (androidx.appcompat.widget.AppCompatButton) bindings[37]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.Button) bindings[21]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.ProgressBar) bindings[53]
            , (android.widget.FrameLayout) bindings[39]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.ProgressBar) bindings[24]
            , (androidx.appcompat.widget.AppCompatButton) bindings[31]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[47]
            , (androidx.appcompat.widget.AppCompatButton) bindings[30]
            , (androidx.appcompat.widget.AppCompatButton) bindings[28]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[29]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[46]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[13]
            , null
            );
        // Clears the tag that marked each bound view once mapBindings has placed it in its slot.
        // Views found through sViewsWithIds, such as the toolbar or the password field, are not
        // touched here.
        this.backToSectionButton.setTag(null);
        this.clockImageView.setTag(null);
        this.coordinator.setTag(null);
        this.elapsedTimeTextView.setTag(null);
        this.finishButton.setTag(null);
        this.leaveButton.setTag(null);
        this.loadingContainerLinearLayout.setTag(null);
        // Slot 12 holds a TextView. Like the other mboundView fields, it is cast from the array
        // and then untagged.
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.FrameLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView25 = (android.widget.RelativeLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView32 = (android.widget.FrameLayout) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView34 = (android.widget.TextView) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.FrameLayout) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.FrameLayout) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView38 = (android.widget.FrameLayout) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (android.widget.TextView) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (android.widget.FrameLayout) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (android.widget.FrameLayout) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (android.widget.TextView) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        this.progressBar.setTag(null);
        this.restartButton.setTag(null);
        this.resultRelativeLayout.setTag(null);
        this.resultTextView.setTag(null);
        this.resumeButton.setTag(null);
        this.retakeButton.setTag(null);
        this.scoreLinearLayout.setTag(null);
        this.scrollView.setTag(null);
        this.sectionRecyclerView.setTag(null);
        this.sectionTextView.setTag(null);
        this.startButton.setTag(null);
        this.storyContainerLinearLayout.setTag(null);
        this.storyMessageTextView.setTag(null);
        this.storySeparatorView.setTag(null);
        this.storyTitleTextView.setTag(null);
        this.topContainerRelativeLayout.setTag(null);
        this.tvMessagePassword.setTag(null);
        this.userScoreTextView.setTag(null);
        // Attaches this binding to the root view, so the root can be traced back to it.
        setRootTag(root);
        // Must run last, after all fields are assigned, because it schedules the first
        // executeBindings, which reads every field and view declared above.
        invalidateAll();
    }

    /**
     * Requests a complete rebind of every view, including the fixed labels that are written only
     * in this case.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing. Bit 32 alone is enough, because every group mask in
                // executeBindings includes it, so any per-field bits still pending are covered by
                // the full pass.
                mDirtyFlags = 0x100000000L;
        }
        // Only schedules the pass. The views change when executeBindings runs, not before this
        // method returns.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that executeBindings uses when it swaps the flags to zero,
            // so the check cannot see a half-updated value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // The cast fails with ClassCastException if variable is not a ViewModel_Vignette; null
            // passes the cast and clears the view model.
            setViewModel((core.schoox.vignettes.ViewModel_Vignette) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable core.schoox.vignettes.ViewModel_Vignette ViewModel) {
        // Stored before the dirty bit is set, so a pass triggered by this call reads the new
        // reference. A null view model makes every LiveData read below yield null and unregisters
        // all observers.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 31 appears in every group mask of executeBindings, so swapping the view model
            // re-reads all 31 LiveData fields and moves every observer to the new instances.
            mDirtyFlags |= 0x80000000L;
        }
        // Lets listeners watching this binding for the viewModel property learn that it changed.
        notifyPropertyChanged(BR.viewModel);
        // Schedules the pass that acts on bit 31. Without it the new view model would not be shown
        // until some other change arrived.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases 0 to 30 must stay in step with the registration ids in executeBindings. Field 12,
        // for example, is registered as elapsedTimeText and dispatched here to
        // onChangeViewModelElapsedTimeText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasBackToSection((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHasNextButtonEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelHasStartButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelVignettePassword((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelPassingScore((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelSectionsAreVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6 :
                return onChangeViewModelIsStoryVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelHasTimeLimit((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 8 :
                return onChangeViewModelHasRetakeButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9 :
                return onChangeViewModelVignetteWarningMessageText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 10 :
                return onChangeViewModelHasNextButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 11 :
                return onChangeViewModelStoryNameText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelElapsedTimeText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelHasFinishButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 14 :
                return onChangeViewModelUserScore((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 15 :
                return onChangeViewModelSectionText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeViewModelStoryMessageText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewModelResultReviewText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 18 :
                return onChangeViewModelAssumptionText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeViewModelProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 20 :
                return onChangeViewModelDetailSideVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 21 :
                return onChangeViewModelHasPreviousButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 22 :
                return onChangeViewModelResultsAreVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 23 :
                return onChangeViewModelIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 24 :
                return onChangeViewModelScoreIsVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 25 :
                return onChangeViewModelHasPasswordRequired((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 26 :
                return onChangeViewModelBackToSectionText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 27 :
                return onChangeViewModelHasFinishButtonEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 28 :
                return onChangeViewModelHasResumeButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 29 :
                return onChangeViewModelTopContainerIsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 30 :
                return onChangeViewModelHasRestartButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        // An id outside 0 to 30 sets no bit and does not cause a rebind.
        return false;
    }
    /**
     * Each handler of this form sets the dirty bit of one field. This one covers field 0, with bit
     * 0x1.
     */
    private boolean onChangeViewModelHasBackToSection(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasBackToSection, int fieldId) {
        // LiveData changes arrive with fieldId BR._all. Any other fieldId is ignored and returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // OR-ing keeps bits that other fields have already set, so several changes
                    // before the next pass merge into one binding pass.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks for a rebind, which runs executeBindings later, not inside this
            // call.
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2 for hasNextButtonEnabled. That field affects both mboundView42 and the enabled
     * state of nextButton, so this bit also appears in the hasNextButton mask.
     */
    private boolean onChangeViewModelHasNextButtonEnabled(androidx.lifecycle.MutableLiveData ViewModelHasNextButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasStartButton(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasStartButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVignettePassword(androidx.lifecycle.LiveData<java.lang.String> ViewModelVignettePassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4 maps to bit 1 << 4 = 0x10, which is the bit tested, together with bits 31 and 32, by
     * the mask 0x180000010 for the passing score text.
     */
    private boolean onChangeViewModelPassingScore(androidx.lifecycle.MutableLiveData ViewModelPassingScore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectionsAreVisible(androidx.lifecycle.MutableLiveData ViewModelSectionsAreVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsStoryVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsStoryVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasTimeLimit(androidx.lifecycle.MutableLiveData ViewModelHasTimeLimit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasRetakeButton(androidx.lifecycle.MutableLiveData ViewModelHasRetakeButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVignetteWarningMessageText(androidx.lifecycle.MutableLiveData ViewModelVignetteWarningMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasNextButton(androidx.lifecycle.MutableLiveData ViewModelHasNextButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStoryNameText(androidx.lifecycle.LiveData<java.lang.String> ViewModelStoryNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelElapsedTimeText(androidx.lifecycle.LiveData<java.lang.String> ViewModelElapsedTimeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasFinishButton(androidx.lifecycle.MutableLiveData ViewModelHasFinishButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserScore(androidx.lifecycle.MutableLiveData ViewModelUserScore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectionText(androidx.lifecycle.LiveData<java.lang.String> ViewModelSectionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStoryMessageText(androidx.lifecycle.LiveData<java.lang.String> ViewModelStoryMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResultReviewText(androidx.lifecycle.MutableLiveData ViewModelResultReviewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAssumptionText(androidx.lifecycle.LiveData<java.lang.String> ViewModelAssumptionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 19 maps to 1 << 19 = 0x80000, the bit that selects the progress bar update.
     */
    private boolean onChangeViewModelProgress(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetailSideVisible(androidx.lifecycle.MutableLiveData ViewModelDetailSideVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasPreviousButton(androidx.lifecycle.MutableLiveData ViewModelHasPreviousButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResultsAreVisible(androidx.lifecycle.MutableLiveData ViewModelResultsAreVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelScoreIsVisible(androidx.lifecycle.MutableLiveData ViewModelScoreIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasPasswordRequired(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasPasswordRequired, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackToSectionText(androidx.lifecycle.MutableLiveData ViewModelBackToSectionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasFinishButtonEnabled(androidx.lifecycle.MutableLiveData ViewModelHasFinishButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasResumeButton(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasResumeButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopContainerIsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTopContainerIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 30 uses 0x40000000, the highest per-field bit, just below the view model bit
     * 0x80000000. A 32nd observed field would collide with bit 31.
     */
    private boolean onChangeViewModelHasRestartButton(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasRestartButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A copy is used so that bits 33 and 34 can be added during this pass without touching the
        // shared field.
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock. A change that lands while views are
            // being written sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so a concurrent setViewModel cannot swap it halfway through
        // the pass. Its own bit then forces the next pass.
        ViewModel_Vignette viewModel = mViewModel;
        // Every local starts as null, false or 0. These are the values the views receive when the
        // view model or its LiveData is null.
        LiveData viewModelHasBackToSection = null;
        Boolean viewModelHasBackToSectionGetValue = null;
        LiveData viewModelHasNextButtonEnabled = null;
        Boolean viewModelHasNextButtonEnabledGetValue = null;
        boolean viewModelHasNextButtonEnabledGetValueUnboxed = false;
        boolean viewModelHasNextButtonEnabledNot = false;
        LiveData viewModelHasStartButton = null;
        Boolean viewModelHasStartButtonGetValue = null;
        LiveData viewModelVignettePassword = null;
        String viewModelVignettePasswordGetValue = null;
        LiveData viewModelPassingScore = null;
        String viewModelPassingScoreGetValue = null;
        LiveData viewModelSectionsAreVisible = null;
        Boolean viewModelSectionsAreVisibleGetValue = null;
        LiveData viewModelIsStoryVisible = null;
        Boolean viewModelIsStoryVisibleGetValue = null;
        LiveData viewModelHasTimeLimit = null;
        Boolean viewModelHasTimeLimitGetValue = null;
        LiveData viewModelHasRetakeButton = null;
        Boolean viewModelHasRetakeButtonGetValue = null;
        LiveData viewModelVignetteWarningMessageText = null;
        String viewModelVignetteWarningMessageTextGetValue = null;
        boolean viewModelVignetteWarningMessageTextSanitizedNotNull = false;
        LiveData viewModelHasNextButton = null;
        Boolean viewModelHasNextButtonGetValue = null;
        boolean viewModelHasNextButtonGetValueUnboxed = false;
        boolean viewModelHasNextButtonNot = false;
        LiveData viewModelStoryNameText = null;
        String viewModelStoryNameTextGetValue = null;
        boolean viewModelStoryNameTextSanitizedNotNull = false;
        LiveData viewModelElapsedTimeText = null;
        String viewModelElapsedTimeTextGetValue = null;
        LiveData viewModelHasFinishButton = null;
        Boolean viewModelHasFinishButtonGetValue = null;
        LiveData viewModelUserScore = null;
        String viewModelUserScoreGetValue = null;
        LiveData viewModelSectionText = null;
        String viewModelSectionTextGetValue = null;
        LiveData viewModelStoryMessageText = null;
        String viewModelStoryMessageTextGetValue = null;
        boolean viewModelStoryMessageTextSanitizedNotNull = false;
        LiveData viewModelResultReviewText = null;
        String viewModelResultReviewTextGetValue = null;
        LiveData viewModelAssumptionText = null;
        String viewModelAssumptionTextGetValue = null;
        boolean viewModelAssumptionTextSanitizedNotNull = false;
        LiveData viewModelProgress = null;
        Integer viewModelProgressGetValue = null;
        int viewModelProgressGetValueUnboxed = 0;
        LiveData viewModelDetailSideVisible = null;
        Boolean viewModelDetailSideVisibleGetValue = null;
        LiveData viewModelHasPreviousButton = null;
        Boolean viewModelHasPreviousButtonGetValue = null;
        boolean viewModelHasPreviousButtonGetValueUnboxed = false;
        boolean viewModelHasPreviousButtonNot = false;
        LiveData viewModelResultsAreVisible = null;
        Boolean viewModelResultsAreVisibleGetValue = null;
        LiveData viewModelIsLoading = null;
        Boolean viewModelIsLoadingGetValue = null;
        LiveData viewModelScoreIsVisible = null;
        Boolean viewModelScoreIsVisibleGetValue = null;
        LiveData viewModelHasPasswordRequired = null;
        Boolean viewModelHasPasswordRequiredGetValue = null;
        LiveData viewModelBackToSectionText = null;
        String viewModelBackToSectionTextGetValue = null;
        LiveData viewModelHasFinishButtonEnabled = null;
        Boolean viewModelHasFinishButtonEnabledGetValue = null;
        boolean viewModelHasFinishButtonEnabledGetValueUnboxed = false;
        LiveData viewModelHasResumeButton = null;
        Boolean viewModelHasResumeButtonGetValue = null;
        LiveData viewModelTopContainerIsVisible = null;
        Boolean viewModelTopContainerIsVisibleGetValue = null;
        LiveData viewModelHasRestartButton = null;
        Boolean viewModelHasRestartButtonGetValue = null;

        // 0x1ffffffff covers bits 0 to 32, the field, view model and invalidation bits, so nothing
        // is read when only computed bits could be set.
        if ((dirtyFlags & 0x1ffffffffL) != 0) {

            // Mask = bit 32 | bit 31 | bit 0. The group is read again after a full invalidation, a
            // view model swap or a change of this field alone, and each later group uses the same
            // pattern with its own bit.
            if (((dirtyFlags & 0x180000001L) != 0)) {
                    // With no view model the LiveData stays null, which unregisters the field's
                    // observer below and leaves the value null.
                    if (viewModel != null) {
                        // read viewModel.hasBackToSection
                        viewModelHasBackToSection = viewModel.getHasBackToSection();
                    }
                    // Registers this LiveData under field id 0, replacing whatever was observed
                    // there before. Passing null drops the observer, so a later change of the old
                    // LiveData no longer reaches this binding.
                    updateLiveDataRegistration(0, viewModelHasBackToSection);

                    // The value is read only after registering, so it matches what the observer
                    // will report changes against.
                    if (viewModelHasBackToSection != null) {
                        // read viewModel.hasBackToSection.getValue()
                        viewModelHasBackToSectionGetValue = (Boolean) viewModelHasBackToSection.getValue();
                    }
            }
            // Reads hasNextButtonEnabled for the visibility of mboundView42. This read happens
            // whenever its mask is set, even though the ternary for nextButton may ignore the
            // value.
            if (((dirtyFlags & 0x180000002L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasNextButtonEnabled
                        viewModelHasNextButtonEnabled = viewModel.getHasNextButtonEnabled();
                    }
                    updateLiveDataRegistration(1, viewModelHasNextButtonEnabled);

                    if (viewModelHasNextButtonEnabled != null) {
                        // read viewModel.hasNextButtonEnabled.getValue()
                        viewModelHasNextButtonEnabledGetValue = (Boolean) viewModelHasNextButtonEnabled.getValue();
                    }

                    // ViewDataBinding.safeUnbox maps a null Boolean to false, so a missing value
                    // makes the negation below true.
                    viewModelHasNextButtonEnabledGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasNextButtonEnabledGetValue);
                    // The inverted value drives mboundView42: enabled true gives false, and null
                    // or false gives true.
                    viewModelHasNextButtonEnabledNot = !viewModelHasNextButtonEnabledGetValueUnboxed;
            }
            if (((dirtyFlags & 0x180000004L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasStartButton
                        viewModelHasStartButton = viewModel.getHasStartButton();
                    }
                    updateLiveDataRegistration(2, viewModelHasStartButton);

                    if (viewModelHasStartButton != null) {
                        // read viewModel.hasStartButton.getValue()
                        viewModelHasStartButtonGetValue = (Boolean) viewModelHasStartButton.getValue();
                    }
            }
            if (((dirtyFlags & 0x180000008L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.vignettePassword
                        viewModelVignettePassword = viewModel.getVignettePassword();
                    }
                    updateLiveDataRegistration(3, viewModelVignettePassword);

                    if (viewModelVignettePassword != null) {
                        // read viewModel.vignettePassword.getValue()
                        viewModelVignettePasswordGetValue = (String) viewModelVignettePassword.getValue();
                    }
            }
            // The cast to String assumes this MutableLiveData holds text. Any other stored type
            // throws ClassCastException during the pass.
            if (((dirtyFlags & 0x180000010L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.passingScore
                        viewModelPassingScore = viewModel.getPassingScore();
                    }
                    updateLiveDataRegistration(4, viewModelPassingScore);

                    if (viewModelPassingScore != null) {
                        // read viewModel.passingScore.getValue()
                        viewModelPassingScoreGetValue = (String) viewModelPassingScore.getValue();
                    }
            }
            if (((dirtyFlags & 0x180000020L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.sectionsAreVisible
                        viewModelSectionsAreVisible = viewModel.getSectionsAreVisible();
                    }
                    updateLiveDataRegistration(5, viewModelSectionsAreVisible);

                    if (viewModelSectionsAreVisible != null) {
                        // read viewModel.sectionsAreVisible.getValue()
                        viewModelSectionsAreVisibleGetValue = (Boolean) viewModelSectionsAreVisible.getValue();
                    }
            }
            if (((dirtyFlags & 0x180000040L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.isStoryVisible
                        viewModelIsStoryVisible = viewModel.getIsStoryVisible();
                    }
                    updateLiveDataRegistration(6, viewModelIsStoryVisible);

                    if (viewModelIsStoryVisible != null) {
                        // read viewModel.isStoryVisible.getValue()
                        viewModelIsStoryVisibleGetValue = (Boolean) viewModelIsStoryVisible.getValue();
                    }
            }
            if (((dirtyFlags & 0x180000080L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasTimeLimit
                        viewModelHasTimeLimit = viewModel.getHasTimeLimit();
                    }
                    updateLiveDataRegistration(7, viewModelHasTimeLimit);

                    if (viewModelHasTimeLimit != null) {
                        // read viewModel.hasTimeLimit.getValue()
                        viewModelHasTimeLimitGetValue = (Boolean) viewModelHasTimeLimit.getValue();
                    }
            }
            if (((dirtyFlags & 0x180000100L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasRetakeButton
                        viewModelHasRetakeButton = viewModel.getHasRetakeButton();
                    }
                    updateLiveDataRegistration(8, viewModelHasRetakeButton);

                    if (viewModelHasRetakeButton != null) {
                        // read viewModel.hasRetakeButton.getValue()
                        viewModelHasRetakeButtonGetValue = (Boolean) viewModelHasRetakeButton.getValue();
                    }
            }
            // The warning text is both shown and used for visibility, so both are computed in one
            // group.
            if (((dirtyFlags & 0x180000200L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.vignetteWarningMessageText
                        viewModelVignetteWarningMessageText = viewModel.getVignetteWarningMessageText();
                    }
                    updateLiveDataRegistration(9, viewModelVignetteWarningMessageText);

                    if (viewModelVignetteWarningMessageText != null) {
                        // read viewModel.vignetteWarningMessageText.getValue()
                        viewModelVignetteWarningMessageTextGetValue = (String) viewModelVignetteWarningMessageText.getValue();
                    }

                    // Visibility depends only on whether Utils.sanitizeString returns non-null for
                    // the raw value. The text itself is written without sanitizing.
                    viewModelVignetteWarningMessageTextSanitizedNotNull = Utils.sanitizeString(viewModelVignetteWarningMessageTextGetValue) != null;
            }
            // Mask 0x180000402 includes bit 1 (hasNextButtonEnabled) as well as bit 10. A change
            // of either field re-reads hasNextButton, because nextButtonEnabled depends on both.
            if (((dirtyFlags & 0x180000402L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasNextButton
                        viewModelHasNextButton = viewModel.getHasNextButton();
                    }
                    updateLiveDataRegistration(10, viewModelHasNextButton);

                    if (viewModelHasNextButton != null) {
                        // read viewModel.hasNextButton.getValue()
                        viewModelHasNextButtonGetValue = (Boolean) viewModelHasNextButton.getValue();
                    }

                    // A null value unboxes to false, so the Next button ends up disabled when
                    // hasNextButton has no value.
                    viewModelHasNextButtonGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasNextButtonGetValue);
                // Records which branch of the hasNextButton ternary applies, by adding a computed
                // bit to the local copy only.
                if((dirtyFlags & 0x180000402L) != 0) {
                    if(viewModelHasNextButtonGetValueUnboxed) {
                            // 0x400000000 (bit 34) triggers the second read of
                            // hasNextButtonEnabled after this block. For example, true here with
                            // enabled true yields nextButtonEnabled true.
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            // 0x200000000 (bit 33) marks the false branch, where nextButtonEnabled
                            // is false whatever hasNextButtonEnabled holds.
                            dirtyFlags |= 0x200000000L;
                    }
                }
                // The negation is needed only for mboundView41. Mask 0x180000400 leaves out bit 1,
                // so a change of hasNextButtonEnabled alone does not recompute it.
                if (((dirtyFlags & 0x180000400L) != 0)) {
                        viewModelHasNextButtonNot = !viewModelHasNextButtonGetValueUnboxed;
                }
            }
            if (((dirtyFlags & 0x180000800L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.storyNameText
                        viewModelStoryNameText = viewModel.getStoryNameText();
                    }
                    updateLiveDataRegistration(11, viewModelStoryNameText);

                    if (viewModelStoryNameText != null) {
                        // read viewModel.storyNameText.getValue()
                        viewModelStoryNameTextGetValue = (String) viewModelStoryNameText.getValue();
                    }

                    // As with the warning, a non-null result of sanitizeString decides the title's
                    // visibility while the raw string becomes its text.
                    viewModelStoryNameTextSanitizedNotNull = Utils.sanitizeString(viewModelStoryNameTextGetValue) != null;
            }
            if (((dirtyFlags & 0x180001000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.elapsedTimeText
                        viewModelElapsedTimeText = viewModel.getElapsedTimeText();
                    }
                    updateLiveDataRegistration(12, viewModelElapsedTimeText);

                    if (viewModelElapsedTimeText != null) {
                        // read viewModel.elapsedTimeText.getValue()
                        viewModelElapsedTimeTextGetValue = (String) viewModelElapsedTimeText.getValue();
                    }
            }
            if (((dirtyFlags & 0x180002000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasFinishButton
                        viewModelHasFinishButton = viewModel.getHasFinishButton();
                    }
                    updateLiveDataRegistration(13, viewModelHasFinishButton);

                    if (viewModelHasFinishButton != null) {
                        // read viewModel.hasFinishButton.getValue()
                        viewModelHasFinishButtonGetValue = (Boolean) viewModelHasFinishButton.getValue();
                    }
            }
            if (((dirtyFlags & 0x180004000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.userScore
                        viewModelUserScore = viewModel.getUserScore();
                    }
                    updateLiveDataRegistration(14, viewModelUserScore);

                    if (viewModelUserScore != null) {
                        // read viewModel.userScore.getValue()
                        viewModelUserScoreGetValue = (String) viewModelUserScore.getValue();
                    }
            }
            if (((dirtyFlags & 0x180008000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.sectionText
                        viewModelSectionText = viewModel.getSectionText();
                    }
                    updateLiveDataRegistration(15, viewModelSectionText);

                    if (viewModelSectionText != null) {
                        // read viewModel.sectionText.getValue()
                        viewModelSectionTextGetValue = (String) viewModelSectionText.getValue();
                    }
            }
            if (((dirtyFlags & 0x180010000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.storyMessageText
                        viewModelStoryMessageText = viewModel.getStoryMessageText();
                    }
                    updateLiveDataRegistration(16, viewModelStoryMessageText);

                    if (viewModelStoryMessageText != null) {
                        // read viewModel.storyMessageText.getValue()
                        viewModelStoryMessageTextGetValue = (String) viewModelStoryMessageText.getValue();
                    }

                    // The same flag drives both the story message text view and storySeparatorView
                    // further down.
                    viewModelStoryMessageTextSanitizedNotNull = Utils.sanitizeString(viewModelStoryMessageTextGetValue) != null;
            }
            if (((dirtyFlags & 0x180020000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.resultReviewText
                        viewModelResultReviewText = viewModel.getResultReviewText();
                    }
                    updateLiveDataRegistration(17, viewModelResultReviewText);

                    if (viewModelResultReviewText != null) {
                        // read viewModel.resultReviewText.getValue()
                        viewModelResultReviewTextGetValue = (String) viewModelResultReviewText.getValue();
                    }
            }
            if (((dirtyFlags & 0x180040000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.assumptionText
                        viewModelAssumptionText = viewModel.getAssumptionText();
                    }
                    updateLiveDataRegistration(18, viewModelAssumptionText);

                    if (viewModelAssumptionText != null) {
                        // read viewModel.assumptionText.getValue()
                        viewModelAssumptionTextGetValue = (String) viewModelAssumptionText.getValue();
                    }

                    // This flag drives both the heading mboundView3 and the text view mboundView4.
                    viewModelAssumptionTextSanitizedNotNull = Utils.sanitizeString(viewModelAssumptionTextGetValue) != null;
            }
            // A null LiveData or null value unboxes to 0 below, so the progress bar is set to 0 in
            // that case.
            if (((dirtyFlags & 0x180080000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
                    updateLiveDataRegistration(19, viewModelProgress);

                    if (viewModelProgress != null) {
                        // read viewModel.progress.getValue()
                        viewModelProgressGetValue = (Integer) viewModelProgress.getValue();
                    }

                    // safeUnbox turns a null Integer into 0, which setProgress receives.
                    viewModelProgressGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelProgressGetValue);
            }
            if (((dirtyFlags & 0x180100000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.detailSideVisible
                        viewModelDetailSideVisible = viewModel.getDetailSideVisible();
                    }
                    updateLiveDataRegistration(20, viewModelDetailSideVisible);

                    if (viewModelDetailSideVisible != null) {
                        // read viewModel.detailSideVisible.getValue()
                        viewModelDetailSideVisibleGetValue = (Boolean) viewModelDetailSideVisible.getValue();
                    }
            }
            if (((dirtyFlags & 0x180200000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasPreviousButton
                        viewModelHasPreviousButton = viewModel.getHasPreviousButton();
                    }
                    updateLiveDataRegistration(21, viewModelHasPreviousButton);

                    if (viewModelHasPreviousButton != null) {
                        // read viewModel.hasPreviousButton.getValue()
                        viewModelHasPreviousButtonGetValue = (Boolean) viewModelHasPreviousButton.getValue();
                    }

                    // hasPreviousButton feeds two outputs: the unboxed value enables
                    // previousButton and its negation drives mboundView35.
                    viewModelHasPreviousButtonGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasPreviousButtonGetValue);
                    // Null or false gives true here, so mboundView35 receives true while
                    // previousButton is disabled.
                    viewModelHasPreviousButtonNot = !viewModelHasPreviousButtonGetValueUnboxed;
            }
            if (((dirtyFlags & 0x180400000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.resultsAreVisible
                        viewModelResultsAreVisible = viewModel.getResultsAreVisible();
                    }
                    updateLiveDataRegistration(22, viewModelResultsAreVisible);

                    if (viewModelResultsAreVisible != null) {
                        // read viewModel.resultsAreVisible.getValue()
                        viewModelResultsAreVisibleGetValue = (Boolean) viewModelResultsAreVisible.getValue();
                    }
            }
            // The loading flag is passed on as a Boolean, not unboxed, so a null value reaches
            // visibleGone unchanged.
            if (((dirtyFlags & 0x180800000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.getIsLoading();
                    }
                    updateLiveDataRegistration(23, viewModelIsLoading);

                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.getValue()
                        viewModelIsLoadingGetValue = (Boolean) viewModelIsLoading.getValue();
                    }
            }
            // One value drives both mboundView14 and scoreLinearLayout.
            if (((dirtyFlags & 0x181000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.scoreIsVisible
                        viewModelScoreIsVisible = viewModel.getScoreIsVisible();
                    }
                    updateLiveDataRegistration(24, viewModelScoreIsVisible);

                    if (viewModelScoreIsVisible != null) {
                        // read viewModel.scoreIsVisible.getValue()
                        viewModelScoreIsVisibleGetValue = (Boolean) viewModelScoreIsVisible.getValue();
                    }
            }
            if (((dirtyFlags & 0x182000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasPasswordRequired
                        viewModelHasPasswordRequired = viewModel.getHasPasswordRequired();
                    }
                    updateLiveDataRegistration(25, viewModelHasPasswordRequired);

                    if (viewModelHasPasswordRequired != null) {
                        // read viewModel.hasPasswordRequired.getValue()
                        viewModelHasPasswordRequiredGetValue = (Boolean) viewModelHasPasswordRequired.getValue();
                    }
            }
            if (((dirtyFlags & 0x184000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.backToSectionText
                        viewModelBackToSectionText = viewModel.getBackToSectionText();
                    }
                    updateLiveDataRegistration(26, viewModelBackToSectionText);

                    if (viewModelBackToSectionText != null) {
                        // read viewModel.backToSectionText.getValue()
                        viewModelBackToSectionTextGetValue = (String) viewModelBackToSectionText.getValue();
                    }
            }
            if (((dirtyFlags & 0x188000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasFinishButtonEnabled
                        viewModelHasFinishButtonEnabled = viewModel.getHasFinishButtonEnabled();
                    }
                    updateLiveDataRegistration(27, viewModelHasFinishButtonEnabled);

                    if (viewModelHasFinishButtonEnabled != null) {
                        // read viewModel.hasFinishButtonEnabled.getValue()
                        viewModelHasFinishButtonEnabledGetValue = (Boolean) viewModelHasFinishButtonEnabled.getValue();
                    }

                    // Unboxed because setEnabled takes a primitive. A null value disables
                    // finishButton.
                    viewModelHasFinishButtonEnabledGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasFinishButtonEnabledGetValue);
            }
            if (((dirtyFlags & 0x190000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasResumeButton
                        viewModelHasResumeButton = viewModel.getHasResumeButton();
                    }
                    updateLiveDataRegistration(28, viewModelHasResumeButton);

                    if (viewModelHasResumeButton != null) {
                        // read viewModel.hasResumeButton.getValue()
                        viewModelHasResumeButtonGetValue = (Boolean) viewModelHasResumeButton.getValue();
                    }
            }
            // Mask 0x1a0000000 = 0x100000000 | 0x80000000 | 0x20000000, matching field 29.
            if (((dirtyFlags & 0x1a0000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.topContainerIsVisible
                        viewModelTopContainerIsVisible = viewModel.getTopContainerIsVisible();
                    }
                    updateLiveDataRegistration(29, viewModelTopContainerIsVisible);

                    if (viewModelTopContainerIsVisible != null) {
                        // read viewModel.topContainerIsVisible.getValue()
                        viewModelTopContainerIsVisibleGetValue = (Boolean) viewModelTopContainerIsVisible.getValue();
                    }
            }
            // Mask 0x1c0000000 = 0x100000000 | 0x80000000 | 0x40000000, matching field 30, the
            // last field group.
            if (((dirtyFlags & 0x1c0000000L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.hasRestartButton
                        viewModelHasRestartButton = viewModel.getHasRestartButton();
                    }
                    // Field id 30 is the highest observer slot of the 31 reserved in the
                    // constructor.
                    updateLiveDataRegistration(30, viewModelHasRestartButton);

                    if (viewModelHasRestartButton != null) {
                        // read viewModel.hasRestartButton.getValue()
                        viewModelHasRestartButtonGetValue = (Boolean) viewModelHasRestartButton.getValue();
                    }
            }
        }
        // hasNextButtonEnabled is only read again when hasNextButton is true
        if (((dirtyFlags & 0x400000000L) != 0)) {
                // This block runs only when hasNextButton was read as true. The view model may be
                // null here only if hasNextButton came from an earlier state, and then the
                // LiveData stays null.
                if (viewModel != null) {
                    viewModelHasNextButtonEnabled = viewModel.getHasNextButtonEnabled();
                }
                // Re-registers field 1 with the same LiveData. The registration stays in place
                // when only hasNextButton changed and the earlier group for bit 1 did not run.
                updateLiveDataRegistration(1, viewModelHasNextButtonEnabled);

                if (viewModelHasNextButtonEnabled != null) {
                    viewModelHasNextButtonEnabledGetValue = (Boolean) viewModelHasNextButtonEnabled.getValue();
                }

                // Overwrites the value read earlier with the same current value, so the ternary
                // below sees a fresh result. With a null value it becomes false.
                viewModelHasNextButtonEnabledGetValueUnboxed = ViewDataBinding.safeUnbox(viewModelHasNextButtonEnabledGetValue);
        }
        // read viewModel.hasNextButton.getValue() ? viewModel.hasNextButtonEnabled.getValue() : false
        boolean nextButtonEnabled = viewModelHasNextButtonGetValueUnboxed ? viewModelHasNextButtonEnabledGetValueUnboxed : false;

        // The text is applied when bit 26 (0x4000000), the view model bit or the full invalidation
        // bit is set, matching the read mask.
        if (((dirtyFlags & 0x184000000L) != 0)) {
            Adapter_Binding.mobileText(this.backToSectionButton, viewModelBackToSectionTextGetValue);
        }
        // The raw Boolean, possibly null, goes to Adapter_Binding.visibleGone. How null is treated
        // depends on that adapter.
        if (((dirtyFlags & 0x180000001L) != 0)) {
            Adapter_Binding.visibleGone(this.backToSectionButton, viewModelHasBackToSectionGetValue);
        }
        // Both the clock image and the elapsed time text follow hasTimeLimit, so they change
        // together.
        if (((dirtyFlags & 0x180000080L) != 0)) {
            Adapter_Binding.visibleGone(this.clockImageView, viewModelHasTimeLimitGetValue);
            Adapter_Binding.visibleGone(this.elapsedTimeTextView, viewModelHasTimeLimitGetValue);
        }
        // The text itself follows elapsedTimeText through its own bit 0x1000, separately from its
        // visibility above.
        if (((dirtyFlags & 0x180001000L) != 0)) {
            TextViewBindingAdapter.setText(this.elapsedTimeTextView, viewModelElapsedTimeTextGetValue);
        }
        // Only bit 32 selects this block, so the fixed label strings are written after
        // invalidateAll but not after a view model swap, which sets bit 31 alone.
        if (((dirtyFlags & 0x100000000L) != 0)) {
            Adapter_Binding.mobileText(this.finishButton, "Finish");
            Adapter_Binding.mobileText(this.leaveButton, "Leave");
            Adapter_Binding.mobileText(this.mboundView12, "Your Score");
            Adapter_Binding.mobileText(this.mboundView15, "Passing Score");
            Adapter_Binding.mobileText(this.mboundView17, "Results");
            Adapter_Binding.mobileText(this.mboundView3, "Vignette Assumption");
            Adapter_Binding.mobileText(this.mboundView34, "Prev");
            Adapter_Binding.mobileText(this.mboundView40, "Next");
            Adapter_Binding.mobileText(this.restartButton, "Restart");
            Adapter_Binding.mobileText(this.resumeButton, "Resume");
            Adapter_Binding.mobileText(this.retakeButton, "Retake");
            Adapter_Binding.mobileText(this.startButton, "Start");
        }
        // hasFinishButton drives both finishButton and mboundView36.
        if (((dirtyFlags & 0x180002000L) != 0)) {
            Adapter_Binding.visibleGone(this.finishButton, viewModelHasFinishButtonGetValue);
            Adapter_Binding.visibleGone(this.mboundView36, viewModelHasFinishButtonGetValue);
        }
        // The enabled state has its own field (bit 0x8000000), independent of the visibility
        // above.
        if (((dirtyFlags & 0x188000000L) != 0)) {
            this.finishButton.setEnabled(viewModelHasFinishButtonEnabledGetValueUnboxed);
        }
        // Shows or hides the loading container from isLoading, bit 0x800000.
        if (((dirtyFlags & 0x180800000L) != 0)) {
            Adapter_Binding.visibleGone(this.loadingContainerLinearLayout, viewModelIsLoadingGetValue);
        }
        // mboundView14 and scoreLinearLayout both follow scoreIsVisible.
        if (((dirtyFlags & 0x181000000L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView14, viewModelScoreIsVisibleGetValue);
            Adapter_Binding.visibleGone(this.scoreLinearLayout, viewModelScoreIsVisibleGetValue);
        }
        // passingScore is a String in the view model and is written as is. A null value reaches
        // TextViewBindingAdapter.setText unchanged.
        if (((dirtyFlags & 0x180000010L) != 0)) {
            TextViewBindingAdapter.setText(this.mboundView16, viewModelPassingScoreGetValue);
        }
        // mboundView25 follows hasPasswordRequired, bit 0x2000000.
        if (((dirtyFlags & 0x182000000L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView25, viewModelHasPasswordRequiredGetValue);
        }
        // The heading mboundView3 and the text mboundView4 share the sanitized-not-null flag, so
        // both follow whether assumptionText yields a non-null sanitized value.
        if (((dirtyFlags & 0x180040000L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView3, viewModelAssumptionTextSanitizedNotNull);
            TextViewBindingAdapter.setText(this.mboundView4, viewModelAssumptionTextGetValue);
            Adapter_Binding.visibleGone(this.mboundView4, viewModelAssumptionTextSanitizedNotNull);
        }
        // One value, sectionsAreVisible, drives the visibility of mboundView32, mboundView38 and
        // sectionRecyclerView.
        if (((dirtyFlags & 0x180000020L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView32, viewModelSectionsAreVisibleGetValue);
            Adapter_Binding.visibleGone(this.mboundView38, viewModelSectionsAreVisibleGetValue);
            Adapter_Binding.visibleGone(this.sectionRecyclerView, viewModelSectionsAreVisibleGetValue);
        }
        // The two outputs are opposite: when hasPreviousButton is true, mboundView35 receives
        // false and previousButton is enabled.
        if (((dirtyFlags & 0x180200000L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView35, viewModelHasPreviousButtonNot);
            this.previousButton.setEnabled(viewModelHasPreviousButtonGetValueUnboxed);
        }
        // Runs under the narrower mask 0x180000400, the same one that computed the negation, so a
        // hasNextButtonEnabled change alone leaves mboundView41 as it is.
        if (((dirtyFlags & 0x180000400L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView41, viewModelHasNextButtonNot);
        }
        // mboundView42 receives the negation of hasNextButtonEnabled, computed in its own group.
        if (((dirtyFlags & 0x180000002L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView42, viewModelHasNextButtonEnabledNot);
        }
        // The raw warning text is set and its visibility follows the sanitized check, both under
        // bit 0x200.
        if (((dirtyFlags & 0x180000200L) != 0)) {
            TextViewBindingAdapter.setText(this.mboundView43, viewModelVignetteWarningMessageTextGetValue);
            Adapter_Binding.visibleGone(this.mboundView43, viewModelVignetteWarningMessageTextSanitizedNotNull);
        }
        // mboundView8 follows detailSideVisible, bit 0x100000.
        if (((dirtyFlags & 0x180100000L) != 0)) {
            Adapter_Binding.visibleGone(this.mboundView8, viewModelDetailSideVisibleGetValue);
        }
        // Uses the wider mask that includes bit 1, so nextButton reflects a change of either
        // hasNextButton or hasNextButtonEnabled. For example, hasNextButton false and enabled true
        // gives false.
        if (((dirtyFlags & 0x180000402L) != 0)) {
            this.nextButton.setEnabled(nextButtonEnabled);
        }
        // Receives 0 when the view model, the LiveData or its value is null.
        if (((dirtyFlags & 0x180080000L) != 0)) {
            this.progressBar.setProgress(viewModelProgressGetValueUnboxed);
        }
        // restartButton follows hasRestartButton, field 30.
        if (((dirtyFlags & 0x1c0000000L) != 0)) {
            Adapter_Binding.visibleGone(this.restartButton, viewModelHasRestartButtonGetValue);
        }
        // resultRelativeLayout follows resultsAreVisible, bit 0x400000.
        if (((dirtyFlags & 0x180400000L) != 0)) {
            Adapter_Binding.visibleGone(this.resultRelativeLayout, viewModelResultsAreVisibleGetValue);
        }
        // The review text goes through Adapter_Binding.mobileText, not the plain TextView adapter
        // used for the other dynamic texts.
        if (((dirtyFlags & 0x180020000L) != 0)) {
            Adapter_Binding.mobileText(this.resultTextView, viewModelResultReviewTextGetValue);
        }
        // resumeButton follows hasResumeButton, bit 0x10000000.
        if (((dirtyFlags & 0x190000000L) != 0)) {
            Adapter_Binding.visibleGone(this.resumeButton, viewModelHasResumeButtonGetValue);
        }
        // retakeButton follows hasRetakeButton, bit 0x100.
        if (((dirtyFlags & 0x180000100L) != 0)) {
            Adapter_Binding.visibleGone(this.retakeButton, viewModelHasRetakeButtonGetValue);
        }
        // isStoryVisible drives both scrollView and storyContainerLinearLayout, so the two always
        // receive the same value.
        if (((dirtyFlags & 0x180000040L) != 0)) {
            Adapter_Binding.visibleGone(this.scrollView, viewModelIsStoryVisibleGetValue);
            Adapter_Binding.visibleGone(this.storyContainerLinearLayout, viewModelIsStoryVisibleGetValue);
        }
        // sectionTextView shows sectionText, bit 0x8000, passed through unchanged.
        if (((dirtyFlags & 0x180008000L) != 0)) {
            TextViewBindingAdapter.setText(this.sectionTextView, viewModelSectionTextGetValue);
        }
        // startButton follows hasStartButton, bit 0x4.
        if (((dirtyFlags & 0x180000004L) != 0)) {
            Adapter_Binding.visibleGone(this.startButton, viewModelHasStartButtonGetValue);
        }
        // The message text, its visibility and the separator's visibility all come from one read
        // of storyMessageText.
        if (((dirtyFlags & 0x180010000L) != 0)) {
            TextViewBindingAdapter.setText(this.storyMessageTextView, viewModelStoryMessageTextGetValue);
            Adapter_Binding.visibleGone(this.storyMessageTextView, viewModelStoryMessageTextSanitizedNotNull);
            Adapter_Binding.visibleGone(this.storySeparatorView, viewModelStoryMessageTextSanitizedNotNull);
        }
        // storyTitleTextView takes its text and its visibility from storyNameText, bit 0x800.
        if (((dirtyFlags & 0x180000800L) != 0)) {
            TextViewBindingAdapter.setText(this.storyTitleTextView, viewModelStoryNameTextGetValue);
            Adapter_Binding.visibleGone(this.storyTitleTextView, viewModelStoryNameTextSanitizedNotNull);
        }
        // topContainerRelativeLayout follows topContainerIsVisible, bit 0x20000000.
        if (((dirtyFlags & 0x1a0000000L) != 0)) {
            Adapter_Binding.visibleGone(this.topContainerRelativeLayout, viewModelTopContainerIsVisibleGetValue);
        }
        // The vignettePassword value is written to tvMessagePassword through
        // Adapter_Binding.mobileText. This is the only view bound to that field.
        if (((dirtyFlags & 0x180000008L) != 0)) {
            Adapter_Binding.mobileText(this.tvMessagePassword, viewModelVignettePasswordGetValue);
        }
        // The last write of the pass: userScoreTextView shows userScore, bit 0x4000, unchanged.
        if (((dirtyFlags & 0x180004000L) != 0)) {
            TextViewBindingAdapter.setText(this.userScoreTextView, viewModelUserScoreGetValue);
        }
    }
}
