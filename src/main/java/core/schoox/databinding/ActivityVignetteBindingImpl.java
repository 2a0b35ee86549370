/*
 * Binds a vignette screen's views to a ViewModel_Vignette. Thirty LiveData properties of the view
 * model drive the text, visibility and enabled state of buttons, labels, containers, a progress
 * bar and a section list. Each LiveData owns one bit in mDirtyFlags, bits 0 to 29, matching
 * localFieldId 0 to 29 in onFieldChange; bit 30 marks a new view model and bit 31 a full
 * invalidation. Change callbacks and setters only set bits and request a rebind. executeBindings
 * later takes and clears the bits under the same lock, re-reads only the dirty properties,
 * re-registers their observers and writes only the affected views.
 */
package core.schoox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.schoox.BR;
import core.schoox.R;

/**
 * Extends ActivityVignetteBinding, whose constructor receives 37 of the layout's views. The other
 * 16 views are cast here from the same binding array and kept as private fields, because only
 * executeBindings in this class writes to them.
 */
public class ActivityVignetteBindingImpl extends ActivityVignetteBinding  {

    /**
     * Null tells mapBindings that the layout has no included layouts carrying their own binding,
     * so every slot holds a plain view.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to binding-array slots 44 to 52. These are views that mapBindings finds by
     * id rather than by binding tag, so they sit after the 44 tagged slots 0 to 43.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A SparseIntArray keeps int keys without boxing; each put below pairs one R.id with a
        // fixed slot. For example, R.id.toolbar goes to slot 45, which the super call casts to
        // Toolbar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.root, 44);
        sViewsWithIds.put(R.id.toolbar, 45);
        sViewsWithIds.put(R.id.results_text_linear_layout, 46);
        sViewsWithIds.put(R.id.result_image_view, 47);
        sViewsWithIds.put(R.id.bottom_container_relative_layout, 48);
        sViewsWithIds.put(R.id.initialization_container, 49);
        // Slot 50 is cast to EditText in the super call, and no expression in executeBindings
        // reads or writes it.
        sViewsWithIds.put(R.id.et_password, 50);
        sViewsWithIds.put(R.id.buttons_layout, 51);
        // Slot 52 is the highest index, which is why mapBindings is asked for an array of 53
        // entries.
        sViewsWithIds.put(R.id.loading_progress_bar, 52);
    }
    // views
    @NonNull
    private final android.widget.TextView assumptionLabelTextView;
    /**
     * Receives assumptionText as plain text, and is visible only when Utils.sanitizeString of that
     * text is non-null. The same test hides or shows assumptionLabelTextView, so the label and the
     * value always appear together.
     */
    @NonNull
    private final android.widget.TextView assumptionTextView;
    /**
     * Gets the fixed string "Next" through Adapter_Binding.mobileText, and only when bit 31 is
     * set; a new view model alone does not reapply it.
     */
    @NonNull
    private final android.widget.TextView nextLabelTextView;
    /**
     * Its visibility is driven by the negation of hasNextButton. For example, hasNextButton true
     * gives visibleGone(..., false), and null or false gives true.
     */
    @NonNull
    private final android.widget.FrameLayout nextContainerFrameLayout;
    /**
     * Driven by the negation of hasNextButtonEnabled, which safeUnbox turns to false when null. A
     * null value therefore passes true to visibleGone.
     */
    @NonNull
    private final android.widget.FrameLayout nextEnabledContainerFrameLayout;
    /**
     * Gets the fixed label "Passing Score" only on a full invalidation (bit 31).
     */
    @NonNull
    private final android.widget.TextView passingScoreLabelTextView;
    /**
     * Shows the PassingScore string through TextViewBindingAdapter.setText whenever bit 4, 30 or
     * 31 is dirty.
     */
    @NonNull
    private final android.widget.TextView passingScoreTextView;
    /**
     * Shown or gone according to HasPasswordRequired, which is passed to
     * Adapter_Binding.visibleGone as a possibly null Boolean without safeUnbox.
     */
    @NonNull
    private final android.widget.RelativeLayout passwordRelativeLayout;
    /**
     * Driven by the negation of hasPreviousButton, while previousButton gets the unnegated value
     * as its enabled state.
     */
    @NonNull
    private final android.widget.FrameLayout previousContainerFrameLayout;
    /**
     * Gets the fixed label "Prev" only on a full invalidation.
     */
    @NonNull
    private final android.widget.TextView previousLabelTextView;
    /**
     * Gets the fixed label "Results" only on a full invalidation.
     */
    @NonNull
    private final android.widget.TextView resultsLabelTextView;
    /**
     * One of four views (header, body, footer and sectionRecyclerView) that all take their
     * visibility from the same sectionsAreVisible value in a single block.
     */
    @NonNull
    private final android.widget.LinearLayout sectionsHeaderLinearLayout;
    @NonNull
    private final android.widget.LinearLayout sectionsBodyLinearLayout;
    /**
     * Visibility comes from sectionsAreVisible; it has no text binding of its own.
     */
    @NonNull
    private final android.widget.LinearLayout sectionsFooterLinearLayout;
    /**
     * Receives vignetteWarningMessageText and is visible only when Utils.sanitizeString of that
     * text returns non-null.
     */
    @NonNull
    private final android.widget.TextView vignetteWarningTextView;
    /**
     * Gets the fixed label "Your Score" only on a full invalidation.
     */
    @NonNull
    private final android.widget.TextView yourScoreLabelTextView;

    /**
     * Bit layout: bits 0 to 29 are the LiveData properties, bit 30 (0x40000000) is setViewModel
     * and bit 31 (0x80000000) is invalidateAll. Starting at -1 sets all 64 bits, so
     * hasPendingBindings reports true until the constructor's invalidateAll narrows the flags to
     * bit 31.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point that walks the inflated view tree once and hands the resulting array to
     * the private constructor.
     */
    public ActivityVignetteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 53 slots: the 44 views tagged in the layout go to their tag index (0
        // to 43), and the 9 ids in sViewsWithIds go to slots 44 to 52. Slots it cannot fill stay
        // null, and the casts below would pass that null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the array from mapBindings. Each index is cast to the view type the layout declares
     * there, so the index-to-type pairing here and in the super call must stay in step with the
     * layout.
     */
    private ActivityVignetteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 30 is the number of observable local fields the base class reserves, matching
        // onFieldChange cases 0 to 29 and the updateLiveDataRegistration ids used in
        // executeBindings.
        super(bindingComponent, root, 30
            , (androidx.appcompat.widget.AppCompatButton) bindings[25]
            , (android.view.View) bindings[48]
            , (android.widget.LinearLayout) bindings[51]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[50]
            , (androidx.appcompat.widget.AppCompatButton) bindings[36]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.Button) bindings[3]
            , (android.widget.FrameLayout) bindings[43]
            , (android.widget.ProgressBar) bindings[52]
            , (android.widget.FrameLayout) bindings[38]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[29]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[46]
            , (androidx.appcompat.widget.AppCompatButton) bindings[28]
            , (androidx.appcompat.widget.AppCompatButton) bindings[26]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ScrollView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[27]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[45]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatButton) bindings[35]
            );
        // Slots 9, 10, 17, 19, 20, 21, 23, 30, 32 to 34, 37 and 39 to 42 are not in the super
        // call. This is where they are picked up as this class's private fields; together with the
        // 37 base-class views they account for all 53 slots.
        this.assumptionLabelTextView = (android.widget.TextView) bindings[9];
        // Clears the binding tag that mapBindings used to locate the view, so the view no longer
        // carries it. Every tagged view that executeBindings writes to gets this call once.
        this.assumptionLabelTextView.setTag(null);
        this.assumptionTextView = (android.widget.TextView) bindings[10];
        this.assumptionTextView.setTag(null);
        // Fields without an assignment here are base-class fields already set by the super call,
        // so only their tags are cleared.
        this.backToSectionButton.setTag(null);
        this.clockImageView.setTag(null);
        this.coordinator.setTag(null);
        this.elapsedTimeTextView.setTag(null);
        this.finishButton.setTag(null);
        this.leaveButton.setTag(null);
        this.loadingContainerLinearLayout.setTag(null);
        this.nextButton.setTag(null);
        this.nextContainerFrameLayout = (android.widget.FrameLayout) bindings[40];
        this.nextContainerFrameLayout.setTag(null);
        this.nextEnabledContainerFrameLayout = (android.widget.FrameLayout) bindings[41];
        this.nextEnabledContainerFrameLayout.setTag(null);
        this.nextLabelTextView = (android.widget.TextView) bindings[39];
        this.nextLabelTextView.setTag(null);
        this.passingScoreLabelTextView = (android.widget.TextView) bindings[19];
        this.passingScoreLabelTextView.setTag(null);
        this.passingScoreTextView = (android.widget.TextView) bindings[20];
        this.passingScoreTextView.setTag(null);
        this.passwordRelativeLayout = (android.widget.RelativeLayout) bindings[23];
        this.passwordRelativeLayout.setTag(null);
        this.previousButton.setTag(null);
        this.previousContainerFrameLayout = (android.widget.FrameLayout) bindings[33];
        this.previousContainerFrameLayout.setTag(null);
        this.previousLabelTextView = (android.widget.TextView) bindings[32];
        this.previousLabelTextView.setTag(null);
        this.progressBar.setTag(null);
        this.resultRelativeLayout.setTag(null);
        this.resultTextView.setTag(null);
        this.resultsLabelTextView = (android.widget.TextView) bindings[21];
        this.resultsLabelTextView.setTag(null);
        this.restartButton.setTag(null);
        this.resumeButton.setTag(null);
        this.retakeButton.setTag(null);
        this.scoreLinearLayout.setTag(null);
        this.scrollView.setTag(null);
        this.sectionRecyclerView.setTag(null);
        this.sectionTextView.setTag(null);
        this.sectionsBodyLinearLayout = (android.widget.LinearLayout) bindings[34];
        this.sectionsBodyLinearLayout.setTag(null);
        this.sectionsFooterLinearLayout = (android.widget.LinearLayout) bindings[37];
        this.sectionsFooterLinearLayout.setTag(null);
        this.sectionsHeaderLinearLayout = (android.widget.LinearLayout) bindings[30];
        this.sectionsHeaderLinearLayout.setTag(null);
        this.startButton.setTag(null);
        this.storyContainerLinearLayout.setTag(null);
        this.storyMessageTextView.setTag(null);
        this.storySeparatorView.setTag(null);
        this.storyTitleTextView.setTag(null);
        this.topContainerRelativeLayout.setTag(null);
        this.tvMessagePassword.setTag(null);
        this.userScoreTextView.setTag(null);
        this.vignetteWarningTextView = (android.widget.TextView) bindings[42];
        this.vignetteWarningTextView.setTag(null);
        this.viewStoryButton.setTag(null);
        this.yourScoreLabelTextView = (android.widget.TextView) bindings[17];
        this.yourScoreLabelTextView.setTag(null);
        // Stores this binding on the root view so that a later lookup of the binding from that
        // root finds this instance.
        setRootTag(root);
        // Schedules the first executeBindings with bit 31 set. Every mask in executeBindings
        // contains bit 31, so the first pass reads every property and applies the fixed labels,
        // even before a view model is set.
        invalidateAll();
    }

    /**
     * Forces every binding expression to run on the next pass, including the fixed-text labels
     * that only bit 31 triggers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, which drops pending property and view-model bits.
                // That is harmless because bit 31 alone passes every mask in executeBindings. Bits
                // 32 and 33 are never stored in mDirtyFlags.
                mDirtyFlags = 0x80000000L;
        }
        // Asks the base class to schedule executeBindings; the flags set above decide what that
        // pass does.
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is waiting, reading mDirtyFlags under the same lock the
     * writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including bit 30 left by setViewModel before its rebind has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.viewModel and returns false for any other id, so callers can tell the
     * variable does not belong to this layout. A value of the wrong type makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // Delegates to setViewModel, so a generic setVariable call and a direct call mark the
            // same dirty bit.
            setViewModel((core.schoox.vignettes.ViewModel_Vignette) variable);
        }
        else {
            // Unknown ids leave the binding unchanged and set no dirty bits.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the bound view model and marks bit 30. Bit 30 is in every property mask, so the
     * next pass re-reads all 30 LiveData properties from the new model and moves each observer
     * registration to the new LiveData. Passing null unregisters them all and binds null or false
     * defaults.
     */
    @Override
    public void setViewModel(@Nullable core.schoox.vignettes.ViewModel_Vignette ViewModel) {
        // The reference is written before the lock is taken. executeBindings reads mViewModel
        // after it releases the lock, and uses whatever value is current at that moment.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any property bits that are already pending.
            mDirtyFlags |= 0x40000000L;
        }
        // Tells callbacks registered on this binding that the viewModel property changed. This is
        // separate from the view rebind requested next.
        notifyPropertyChanged(BR.viewModel);
        // Schedules executeBindings. Several setters or changes before it runs fold into one pass,
        // because each only ORs bits.
        super.requestRebind();
    }

    /**
     * Called with the local field id of an observed LiveData when it changes. Each case casts to
     * the LiveData type declared for that slot and forwards to a handler that sets the slot's
     * dirty bit. Returning true tells the base class the change matters and a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the ids passed to updateLiveDataRegistration in executeBindings,
        // and each id n maps to dirty bit 1 << n. For example, case 10 sets 0x400.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasBackToSection((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelHasNextButtonEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelHasStartButton((androidx.lifecycle.LiveData) object, fieldId);
            case 3 :
                return onChangeViewModelVignettePassword((androidx.lifecycle.LiveData) object, fieldId);
            case 4 :
                return onChangeViewModelPassingScore((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelSectionsAreVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6 :
                return onChangeViewModelHasTimeLimit((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7 :
                return onChangeViewModelIsStoryVisible((androidx.lifecycle.LiveData) object, fieldId);
            case 8 :
                return onChangeViewModelHasRetakeButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9 :
                return onChangeViewModelVignetteWarningMessageText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 10 :
                return onChangeViewModelHasNextButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 11 :
                return onChangeViewModelStoryNameText((androidx.lifecycle.LiveData) object, fieldId);
            case 12 :
                return onChangeViewModelElapsedTimeText((androidx.lifecycle.LiveData) object, fieldId);
            case 13 :
                return onChangeViewModelHasFinishButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 14 :
                return onChangeViewModelUserScore((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 15 :
                return onChangeViewModelSectionText((androidx.lifecycle.LiveData) object, fieldId);
            case 16 :
                return onChangeViewModelStoryMessageText((androidx.lifecycle.LiveData) object, fieldId);
            case 17 :
                return onChangeViewModelResultReviewText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 18 :
                return onChangeViewModelAssumptionText((androidx.lifecycle.LiveData) object, fieldId);
            case 19 :
                return onChangeViewModelProgress((androidx.lifecycle.LiveData) object, fieldId);
            case 20 :
                return onChangeViewModelHasPreviousButton((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 21 :
                return onChangeViewModelResultsAreVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 22 :
                return onChangeViewModelIsLoading((androidx.lifecycle.LiveData) object, fieldId);
            case 23 :
                return onChangeViewModelScoreIsVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 24 :
                return onChangeViewModelHasPasswordRequired((androidx.lifecycle.LiveData) object, fieldId);
            case 25 :
                return onChangeViewModelBackToSectionText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 26 :
                return onChangeViewModelHasFinishButtonEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 27 :
                return onChangeViewModelHasResumeButton((androidx.lifecycle.LiveData) object, fieldId);
            case 28 :
                return onChangeViewModelTopContainerIsVisible((androidx.lifecycle.LiveData) object, fieldId);
            case 29 :
                return onChangeViewModelHasRestartButton((androidx.lifecycle.LiveData) object, fieldId);
        }
        // Ids outside 0 to 29 are ignored, and no rebind follows.
        return false;
    }
    /**
     * Marks bit 0 (0x1) for hasBackToSection, which drives backToSectionButton visibility. Only a
     * fieldId of BR._all counts; any other id returns false and leaves the flags as they are.
     */
    private boolean onChangeViewModelHasBackToSection(androidx.lifecycle.LiveData ViewModelHasBackToSection, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 1 (0x2). Besides nextEnabledContainerFrameLayout, this bit is in mask 0xc0000402,
     * so changing it also re-reads hasNextButton and recomputes nextButton's enabled state.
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
    /**
     * Marks bit 2 (0x4), which controls only startButton visibility.
     */
    private boolean onChangeViewModelHasStartButton(androidx.lifecycle.LiveData ViewModelHasStartButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 3 (0x8) for vignettePassword, whose value is passed to Adapter_Binding.mobileText
     * on tvMessagePassword.
     */
    private boolean onChangeViewModelVignettePassword(androidx.lifecycle.LiveData ViewModelVignettePassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 4 (0x10), which drives only passingScoreTextView's text.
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
    /**
     * Marks bit 5 (0x20). One change updates four views: the sections header, body, footer and
     * sectionRecyclerView.
     */
    private boolean onChangeViewModelSectionsAreVisible(androidx.lifecycle.MutableLiveData ViewModelSectionsAreVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 6 (0x40). hasTimeLimit shows or hides both clockImageView and elapsedTimeTextView,
     * while the elapsed text itself uses bit 12.
     */
    private boolean onChangeViewModelHasTimeLimit(androidx.lifecycle.MutableLiveData ViewModelHasTimeLimit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 7 (0x80), which sets visibility of scrollView and storyContainerLinearLayout
     * together.
     */
    private boolean onChangeViewModelIsStoryVisible(androidx.lifecycle.LiveData ViewModelIsStoryVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 8 (0x100), which controls only retakeButton visibility.
     */
    private boolean onChangeViewModelHasRetakeButton(androidx.lifecycle.MutableLiveData ViewModelHasRetakeButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 9 (0x200). The warning text and its visibility are recomputed together from this
     * one value.
     */
    private boolean onChangeViewModelVignetteWarningMessageText(androidx.lifecycle.MutableLiveData ViewModelVignetteWarningMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 10 (0x400). This bit appears in two masks: 0xc0000400 for
     * nextContainerFrameLayout's visibility, and 0xc0000402 for nextButton's enabled state.
     */
    private boolean onChangeViewModelHasNextButton(androidx.lifecycle.MutableLiveData ViewModelHasNextButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 11 (0x800) for the story title text and its sanitizeString-based visibility.
     */
    private boolean onChangeViewModelStoryNameText(androidx.lifecycle.LiveData ViewModelStoryNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 12 (0x1000). Only the elapsed-time text is rebound; its visibility follows
     * hasTimeLimit on bit 6.
     */
    private boolean onChangeViewModelElapsedTimeText(androidx.lifecycle.LiveData ViewModelElapsedTimeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 13 (0x2000) for finishButton visibility; whether the button is enabled uses bit 26
     * instead.
     */
    private boolean onChangeViewModelHasFinishButton(androidx.lifecycle.MutableLiveData ViewModelHasFinishButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 14 (0x4000), which feeds userScoreTextView's text.
     */
    private boolean onChangeViewModelUserScore(androidx.lifecycle.MutableLiveData ViewModelUserScore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 15 (0x8000), which feeds sectionTextView's text.
     */
    private boolean onChangeViewModelSectionText(androidx.lifecycle.LiveData ViewModelSectionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 16 (0x10000). The story message text and the visibility of both
     * storyMessageTextView and storySeparatorView depend on it.
     */
    private boolean onChangeViewModelStoryMessageText(androidx.lifecycle.LiveData ViewModelStoryMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 17 (0x20000) for resultReviewText, which reaches resultTextView through
     * Adapter_Binding.mobileText rather than TextViewBindingAdapter.
     */
    private boolean onChangeViewModelResultReviewText(androidx.lifecycle.MutableLiveData ViewModelResultReviewText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 18 (0x40000). The assumption text and both assumption views' visibility follow
     * from it.
     */
    private boolean onChangeViewModelAssumptionText(androidx.lifecycle.LiveData ViewModelAssumptionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 19 (0x80000), which drives progressBar's progress.
     */
    private boolean onChangeViewModelProgress(androidx.lifecycle.LiveData ViewModelProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 20 (0x100000). One change updates both previousButton's enabled state and the
     * inverted visibility of previousContainerFrameLayout.
     */
    private boolean onChangeViewModelHasPreviousButton(androidx.lifecycle.MutableLiveData ViewModelHasPreviousButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 21 (0x200000) for resultRelativeLayout visibility.
     */
    private boolean onChangeViewModelResultsAreVisible(androidx.lifecycle.MutableLiveData ViewModelResultsAreVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 22 (0x400000) for loadingContainerLinearLayout visibility.
     */
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.LiveData ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 23 (0x800000) for scoreLinearLayout visibility.
     */
    private boolean onChangeViewModelScoreIsVisible(androidx.lifecycle.MutableLiveData ViewModelScoreIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 24 (0x1000000) for passwordRelativeLayout visibility.
     */
    private boolean onChangeViewModelHasPasswordRequired(androidx.lifecycle.LiveData ViewModelHasPasswordRequired, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 25 (0x2000000), which feeds backToSectionButton's text through mobileText. Its
     * visibility uses bit 0.
     */
    private boolean onChangeViewModelBackToSectionText(androidx.lifecycle.MutableLiveData ViewModelBackToSectionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 26 (0x4000000), which drives only finishButton.setEnabled.
     */
    private boolean onChangeViewModelHasFinishButtonEnabled(androidx.lifecycle.MutableLiveData ViewModelHasFinishButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 27 (0x8000000) for resumeButton visibility.
     */
    private boolean onChangeViewModelHasResumeButton(androidx.lifecycle.LiveData ViewModelHasResumeButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 28 (0x10000000), whose mask is 0xd0000000 (bits 28, 30 and 31), for
     * topContainerRelativeLayout visibility.
     */
    private boolean onChangeViewModelTopContainerIsVisible(androidx.lifecycle.LiveData ViewModelTopContainerIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 29 (0x20000000), whose mask is 0xe0000000 (bits 29, 30 and 31), for restartButton
     * visibility.
     */
    private boolean onChangeViewModelHasRestartButton(androidx.lifecycle.LiveData ViewModelHasRestartButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads each property whose mask hits the snapshot: it fetches
     * the LiveData from the view model, re-registers the observer under that property's id and
     * reads the current value. Then it writes each view whose mask hits. Each mask is the
     * property's own bit OR 0xc0000000, so a new view model or a full invalidation refreshes
     * everything.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives while views are
        // being written sets fresh bits and gets its own later pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every block in this pass uses the same view model, even if
        // setViewModel runs meanwhile.
        core.schoox.vignettes.ViewModel_Vignette viewModel = mViewModel;
        // Each local starts as null or false. When the view model or a LiveData is null, or the
        // property is not dirty, that default is what stays. A block that is not dirty never
        // reaches its setter, so the defaults are not applied to clean views.
        androidx.lifecycle.LiveData viewModelHasBackToSection = null;
        java.lang.Boolean viewModelHasBackToSectionGetValue = null;
        androidx.lifecycle.LiveData viewModelHasNextButtonEnabled = null;
        java.lang.Boolean viewModelHasNextButtonEnabledGetValue = null;
        // safeUnbox turns a null Boolean into false, so a LiveData with no value yet reads as
        // false here.
        boolean safeUnboxViewModelHasNextButtonEnabledGetValue = false;
        boolean notSafeUnboxViewModelHasNextButtonEnabledGetValue = false;
        androidx.lifecycle.LiveData viewModelHasStartButton = null;
        java.lang.Boolean viewModelHasStartButtonGetValue = null;
        androidx.lifecycle.LiveData viewModelVignettePassword = null;
        java.lang.String viewModelVignettePasswordGetValue = null;
        androidx.lifecycle.LiveData viewModelPassingScore = null;
        java.lang.String viewModelPassingScoreGetValue = null;
        androidx.lifecycle.LiveData viewModelSectionsAreVisible = null;
        java.lang.Boolean viewModelSectionsAreVisibleGetValue = null;
        androidx.lifecycle.LiveData viewModelHasTimeLimit = null;
        java.lang.Boolean viewModelHasTimeLimitGetValue = null;
        androidx.lifecycle.LiveData viewModelIsStoryVisible = null;
        java.lang.Boolean viewModelIsStoryVisibleGetValue = null;
        androidx.lifecycle.LiveData viewModelHasRetakeButton = null;
        java.lang.Boolean viewModelHasRetakeButtonGetValue = null;
        androidx.lifecycle.LiveData viewModelVignetteWarningMessageText = null;
        java.lang.String viewModelVignetteWarningMessageTextGetValue = null;
        boolean hasVignetteWarningMessageText = false;
        androidx.lifecycle.LiveData viewModelHasNextButton = null;
        java.lang.Boolean viewModelHasNextButtonGetValue = null;
        boolean safeUnboxViewModelHasNextButtonGetValue = false;
        boolean notSafeUnboxViewModelHasNextButtonGetValue = false;
        androidx.lifecycle.LiveData viewModelStoryNameText = null;
        java.lang.String viewModelStoryNameTextGetValue = null;
        boolean hasStoryNameText = false;
        androidx.lifecycle.LiveData viewModelElapsedTimeText = null;
        java.lang.String viewModelElapsedTimeTextGetValue = null;
        androidx.lifecycle.LiveData viewModelHasFinishButton = null;
        java.lang.Boolean viewModelHasFinishButtonGetValue = null;
        androidx.lifecycle.LiveData viewModelUserScore = null;
        java.lang.String viewModelUserScoreGetValue = null;
        androidx.lifecycle.LiveData viewModelSectionText = null;
        java.lang.String viewModelSectionTextGetValue = null;
        androidx.lifecycle.LiveData viewModelStoryMessageText = null;
        java.lang.String viewModelStoryMessageTextGetValue = null;
        boolean hasStoryMessageText = false;
        androidx.lifecycle.LiveData viewModelResultReviewText = null;
        java.lang.String viewModelResultReviewTextGetValue = null;
        androidx.lifecycle.LiveData viewModelAssumptionText = null;
        java.lang.String viewModelAssumptionTextGetValue = null;
        boolean hasAssumptionText = false;
        androidx.lifecycle.LiveData viewModelProgress = null;
        java.lang.Integer viewModelProgressGetValue = null;
        int safeUnboxViewModelProgressGetValue = 0;
        androidx.lifecycle.LiveData viewModelHasPreviousButton = null;
        java.lang.Boolean viewModelHasPreviousButtonGetValue = null;
        boolean safeUnboxViewModelHasPreviousButtonGetValue = false;
        boolean notSafeUnboxViewModelHasPreviousButtonGetValue = false;
        androidx.lifecycle.LiveData viewModelResultsAreVisible = null;
        java.lang.Boolean viewModelResultsAreVisibleGetValue = null;
        androidx.lifecycle.LiveData viewModelIsLoading = null;
        java.lang.Boolean viewModelIsLoadingGetValue = null;
        androidx.lifecycle.LiveData viewModelScoreIsVisible = null;
        java.lang.Boolean viewModelScoreIsVisibleGetValue = null;
        androidx.lifecycle.LiveData viewModelHasPasswordRequired = null;
        java.lang.Boolean viewModelHasPasswordRequiredGetValue = null;
        androidx.lifecycle.LiveData viewModelBackToSectionText = null;
        java.lang.String viewModelBackToSectionTextGetValue = null;
        androidx.lifecycle.LiveData viewModelHasFinishButtonEnabled = null;
        java.lang.Boolean viewModelHasFinishButtonEnabledGetValue = null;
        boolean safeUnboxViewModelHasFinishButtonEnabledGetValue = false;
        androidx.lifecycle.LiveData viewModelHasResumeButton = null;
        java.lang.Boolean viewModelHasResumeButtonGetValue = null;
        androidx.lifecycle.LiveData viewModelTopContainerIsVisible = null;
        java.lang.Boolean viewModelTopContainerIsVisibleGetValue = null;
        androidx.lifecycle.LiveData viewModelHasRestartButton = null;
        java.lang.Boolean viewModelHasRestartButtonGetValue = null;
        // Combined result for nextButton.setEnabled: true only when hasNextButton and
        // hasNextButtonEnabled both unbox to true.
        boolean nextButtonEnabled = false;

        // Mask 0xc0000001 covers bit 0 plus bits 30 and 31.
        if ((dirtyFlags & 0xc0000001L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasBackToSection
                    viewModelHasBackToSection = viewModel.getHasBackToSection();
                }
            // Registers the listener for slot 0 on the current LiveData, replacing any earlier
            // one. A null LiveData leaves slot 0 unobserved, so later changes on an old model no
            // longer mark bit 0.
            updateLiveDataRegistration(0, viewModelHasBackToSection);


            if (viewModelHasBackToSection != null) {
                // read viewModel.hasBackToSection.getValue()
                viewModelHasBackToSectionGetValue = (java.lang.Boolean) viewModelHasBackToSection.getValue();
            }
        }
        // Both hasNextButtonEnabled values are computed here. The plain one feeds
        // nextButtonEnabled, and the negated one feeds nextEnabledContainerFrameLayout.
        if ((dirtyFlags & 0xc0000002L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasNextButtonEnabled
                    viewModelHasNextButtonEnabled = viewModel.getHasNextButtonEnabled();
                }
            // Slot 1 is also registered in the bit-33 block further down. Both calls use the same
            // id and LiveData, so the second just keeps the same observer.
            updateLiveDataRegistration(1, viewModelHasNextButtonEnabled);


                if (viewModelHasNextButtonEnabled != null) {
                    // read viewModel.hasNextButtonEnabled.getValue()
                    viewModelHasNextButtonEnabledGetValue = (java.lang.Boolean) viewModelHasNextButtonEnabled.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButtonEnabled.getValue())
                safeUnboxViewModelHasNextButtonEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasNextButtonEnabledGetValue);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButtonEnabled.getValue())
                notSafeUnboxViewModelHasNextButtonEnabledGetValue = !safeUnboxViewModelHasNextButtonEnabledGetValue;
        }
        if ((dirtyFlags & 0xc0000004L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasStartButton
                    viewModelHasStartButton = viewModel.getHasStartButton();
                }
            updateLiveDataRegistration(2, viewModelHasStartButton);


            if (viewModelHasStartButton != null) {
                // read viewModel.hasStartButton.getValue()
                viewModelHasStartButtonGetValue = (java.lang.Boolean) viewModelHasStartButton.getValue();
            }
        }
        // The password string is read raw and passed on unchanged; it gets no sanitizeString test
        // here.
        if ((dirtyFlags & 0xc0000008L) != 0) {
                if (viewModel != null) {
                    // read viewModel.vignettePassword
                    viewModelVignettePassword = viewModel.getVignettePassword();
                }
            updateLiveDataRegistration(3, viewModelVignettePassword);


            if (viewModelVignettePassword != null) {
                // read viewModel.vignettePassword.getValue()
                viewModelVignettePasswordGetValue = (java.lang.String) viewModelVignettePassword.getValue();
            }
        }
        // The value is cast to String, so PassingScore must hold a String or the cast throws
        // ClassCastException.
        if ((dirtyFlags & 0xc0000010L) != 0) {
                if (viewModel != null) {
                    // read viewModel.PassingScore
                    viewModelPassingScore = viewModel.getPassingScore();
                }
            updateLiveDataRegistration(4, viewModelPassingScore);


            if (viewModelPassingScore != null) {
                // read viewModel.PassingScore.getValue()
                viewModelPassingScoreGetValue = (java.lang.String) viewModelPassingScore.getValue();
            }
        }
        if ((dirtyFlags & 0xc0000020L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sectionsAreVisible
                    viewModelSectionsAreVisible = viewModel.getSectionsAreVisible();
                }
            updateLiveDataRegistration(5, viewModelSectionsAreVisible);


            if (viewModelSectionsAreVisible != null) {
                // read viewModel.sectionsAreVisible.getValue()
                viewModelSectionsAreVisibleGetValue = (java.lang.Boolean) viewModelSectionsAreVisible.getValue();
            }
        }
        if ((dirtyFlags & 0xc0000040L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasTimeLimit
                    viewModelHasTimeLimit = viewModel.getHasTimeLimit();
                }
            updateLiveDataRegistration(6, viewModelHasTimeLimit);


            if (viewModelHasTimeLimit != null) {
                // read viewModel.hasTimeLimit.getValue()
                viewModelHasTimeLimitGetValue = (java.lang.Boolean) viewModelHasTimeLimit.getValue();
            }
        }
        if ((dirtyFlags & 0xc0000080L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isStoryVisible
                    viewModelIsStoryVisible = viewModel.getIsStoryVisible();
                }
            updateLiveDataRegistration(7, viewModelIsStoryVisible);


            if (viewModelIsStoryVisible != null) {
                // read viewModel.isStoryVisible.getValue()
                viewModelIsStoryVisibleGetValue = (java.lang.Boolean) viewModelIsStoryVisible.getValue();
            }
        }
        if ((dirtyFlags & 0xc0000100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasRetakeButton
                    viewModelHasRetakeButton = viewModel.getHasRetakeButton();
                }
            updateLiveDataRegistration(8, viewModelHasRetakeButton);


            if (viewModelHasRetakeButton != null) {
                // read viewModel.hasRetakeButton.getValue()
                viewModelHasRetakeButtonGetValue = (java.lang.Boolean) viewModelHasRetakeButton.getValue();
            }
        }
        // hasVignetteWarningMessageText is true only when Utils.sanitizeString returns non-null
        // for the current value. With a null view model the value is null and that call decides
        // the result.
        if ((dirtyFlags & 0xc0000200L) != 0) {
                if (viewModel != null) {
                    // read viewModel.vignetteWarningMessageText
                    viewModelVignetteWarningMessageText = viewModel.getVignetteWarningMessageText();
                }
            updateLiveDataRegistration(9, viewModelVignetteWarningMessageText);


            if (viewModelVignetteWarningMessageText != null) {
                // read viewModel.vignetteWarningMessageText.getValue()
                viewModelVignetteWarningMessageTextGetValue = (java.lang.String) viewModelVignetteWarningMessageText.getValue();
            }


                // read core.schoox.utils.Utils.sanitizeString(viewModel.vignetteWarningMessageText.getValue()) != null
                hasVignetteWarningMessageText = core.schoox.utils.Utils.sanitizeString(viewModelVignetteWarningMessageTextGetValue) != null;
        }
        // The mask also includes bit 1, so a change to hasNextButtonEnabled re-reads hasNextButton
        // too. nextButtonEnabled needs both values in the same pass.
        if ((dirtyFlags & 0xc0000402L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasNextButton
                    viewModelHasNextButton = viewModel.getHasNextButton();
                }
            updateLiveDataRegistration(10, viewModelHasNextButton);


            if (viewModelHasNextButton != null) {
                // read viewModel.hasNextButton.getValue()
                viewModelHasNextButtonGetValue = (java.lang.Boolean) viewModelHasNextButton.getValue();
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButton.getValue())
                safeUnboxViewModelHasNextButtonGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasNextButtonGetValue);
                // The unboxed hasNextButton picks a branch bit in the local snapshot only: bit 33
                // (0x200000000) when true, bit 32 (0x100000000) when false. The bit-33 block
                // further down then reads hasNextButtonEnabled if that block at bit 1 did not run.
                if((dirtyFlags & 0xc0000402L) != 0) {
                    // hasNextButtonEnabled is only read when the next button is shown
                    if(safeUnboxViewModelHasNextButtonGetValue) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            // The narrower mask 0xc0000400 leaves out bit 1, so the negated value is computed only
            // when nextContainerFrameLayout will actually be rewritten under the same mask.
            if ((dirtyFlags & 0xc0000400L) != 0) {
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButton.getValue())
                notSafeUnboxViewModelHasNextButtonGetValue = !safeUnboxViewModelHasNextButtonGetValue;
            }
        }
        // StoryNameText feeds both the title text and hasStoryNameText, which is true only when
        // Utils.sanitizeString returns non-null.
        if ((dirtyFlags & 0xc0000800L) != 0) {
                if (viewModel != null) {
                    // read viewModel.StoryNameText
                    viewModelStoryNameText = viewModel.getStoryNameText();
                }
            updateLiveDataRegistration(11, viewModelStoryNameText);


            if (viewModelStoryNameText != null) {
                // read viewModel.StoryNameText.getValue()
                viewModelStoryNameTextGetValue = (java.lang.String) viewModelStoryNameText.getValue();
            }


                // read core.schoox.utils.Utils.sanitizeString(viewModel.StoryNameText.getValue()) != null
                hasStoryNameText = core.schoox.utils.Utils.sanitizeString(viewModelStoryNameTextGetValue) != null;
        }
        if ((dirtyFlags & 0xc0001000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.elapsedTimeText
                    viewModelElapsedTimeText = viewModel.getElapsedTimeText();
                }
            updateLiveDataRegistration(12, viewModelElapsedTimeText);


            if (viewModelElapsedTimeText != null) {
                // read viewModel.elapsedTimeText.getValue()
                viewModelElapsedTimeTextGetValue = (java.lang.String) viewModelElapsedTimeText.getValue();
            }
        }
        // Only the raw Boolean is kept; visibleGone receives it without safeUnbox, so a null value
        // is passed through.
        if ((dirtyFlags & 0xc0002000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasFinishButton
                    viewModelHasFinishButton = viewModel.getHasFinishButton();
                }
            updateLiveDataRegistration(13, viewModelHasFinishButton);


            if (viewModelHasFinishButton != null) {
                // read viewModel.hasFinishButton.getValue()
                viewModelHasFinishButtonGetValue = (java.lang.Boolean) viewModelHasFinishButton.getValue();
            }
        }
        if ((dirtyFlags & 0xc0004000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.UserScore
                    viewModelUserScore = viewModel.getUserScore();
                }
            updateLiveDataRegistration(14, viewModelUserScore);


            if (viewModelUserScore != null) {
                // read viewModel.UserScore.getValue()
                viewModelUserScoreGetValue = (java.lang.String) viewModelUserScore.getValue();
            }
        }
        if ((dirtyFlags & 0xc0008000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.SectionText
                    viewModelSectionText = viewModel.getSectionText();
                }
            updateLiveDataRegistration(15, viewModelSectionText);


            if (viewModelSectionText != null) {
                // read viewModel.SectionText.getValue()
                viewModelSectionTextGetValue = (java.lang.String) viewModelSectionText.getValue();
            }
        }
        // hasStoryMessageText later hides or shows both the message view and the separator, so
        // they change together.
        if ((dirtyFlags & 0xc0010000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.storyMessageText
                    viewModelStoryMessageText = viewModel.getStoryMessageText();
                }
            updateLiveDataRegistration(16, viewModelStoryMessageText);


            if (viewModelStoryMessageText != null) {
                // read viewModel.storyMessageText.getValue()
                viewModelStoryMessageTextGetValue = (java.lang.String) viewModelStoryMessageText.getValue();
            }


                // read core.schoox.utils.Utils.sanitizeString(viewModel.storyMessageText.getValue()) != null
                hasStoryMessageText = core.schoox.utils.Utils.sanitizeString(viewModelStoryMessageTextGetValue) != null;
        }
        // The review text is cast to String; a LiveData holding another type makes the cast throw
        // ClassCastException.
        if ((dirtyFlags & 0xc0020000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.resultReviewText
                    viewModelResultReviewText = viewModel.getResultReviewText();
                }
            updateLiveDataRegistration(17, viewModelResultReviewText);


            if (viewModelResultReviewText != null) {
                // read viewModel.resultReviewText.getValue()
                viewModelResultReviewTextGetValue = (java.lang.String) viewModelResultReviewText.getValue();
            }
        }
        // The label and value views share hasAssumptionText, so an assumption that sanitizes to
        // null hides both.
        if ((dirtyFlags & 0xc0040000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.assumptionText
                    viewModelAssumptionText = viewModel.getAssumptionText();
                }
            updateLiveDataRegistration(18, viewModelAssumptionText);


            if (viewModelAssumptionText != null) {
                // read viewModel.assumptionText.getValue()
                viewModelAssumptionTextGetValue = (java.lang.String) viewModelAssumptionText.getValue();
            }


                // read core.schoox.utils.Utils.sanitizeString(viewModel.assumptionText.getValue()) != null
                hasAssumptionText = core.schoox.utils.Utils.sanitizeString(viewModelAssumptionTextGetValue) != null;
        }
        // progress is read as an Integer and safeUnbox turns null into 0. For example, a LiveData
        // with no value yet sets the bar to 0.
        if ((dirtyFlags & 0xc0080000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.getProgress();
                }
            updateLiveDataRegistration(19, viewModelProgress);


            if (viewModelProgress != null) {
                // read viewModel.progress.getValue()
                viewModelProgressGetValue = (java.lang.Integer) viewModelProgress.getValue();
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.progress.getValue())
                safeUnboxViewModelProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressGetValue);
        }
        // Both the plain and the negated forms are computed because the same pass writes
        // previousButton.setEnabled and previousContainerFrameLayout's visibility.
        if ((dirtyFlags & 0xc0100000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasPreviousButton
                    viewModelHasPreviousButton = viewModel.getHasPreviousButton();
                }
            updateLiveDataRegistration(20, viewModelHasPreviousButton);

                if (viewModelHasPreviousButton != null) {
                    // read viewModel.hasPreviousButton.getValue()
                    viewModelHasPreviousButtonGetValue = (java.lang.Boolean) viewModelHasPreviousButton.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasPreviousButton.getValue())
                safeUnboxViewModelHasPreviousButtonGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasPreviousButtonGetValue);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasPreviousButton.getValue())
                notSafeUnboxViewModelHasPreviousButtonGetValue = !safeUnboxViewModelHasPreviousButtonGetValue;
        }
        if ((dirtyFlags & 0xc0200000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.ResultsAreVisible
                    viewModelResultsAreVisible = viewModel.getResultsAreVisible();
                }
            updateLiveDataRegistration(21, viewModelResultsAreVisible);


            if (viewModelResultsAreVisible != null) {
                // read viewModel.ResultsAreVisible.getValue()
                viewModelResultsAreVisibleGetValue = (java.lang.Boolean) viewModelResultsAreVisible.getValue();
            }
        }
        // isLoading goes to visibleGone as a raw Boolean, so a null value is passed through
        // unchanged.
        if ((dirtyFlags & 0xc0400000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.getIsLoading();
                }
            updateLiveDataRegistration(22, viewModelIsLoading);

                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.getValue()
                    viewModelIsLoadingGetValue = (java.lang.Boolean) viewModelIsLoading.getValue();
                }
        }
        if ((dirtyFlags & 0xc0800000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.scoreIsVisible
                    viewModelScoreIsVisible = viewModel.getScoreIsVisible();
                }
            updateLiveDataRegistration(23, viewModelScoreIsVisible);


            if (viewModelScoreIsVisible != null) {
                // read viewModel.scoreIsVisible.getValue()
                viewModelScoreIsVisibleGetValue = (java.lang.Boolean) viewModelScoreIsVisible.getValue();
            }
        }
        if ((dirtyFlags & 0xc1000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.HasPasswordRequired
                    viewModelHasPasswordRequired = viewModel.getHasPasswordRequired();
                }
            updateLiveDataRegistration(24, viewModelHasPasswordRequired);


            if (viewModelHasPasswordRequired != null) {
                // read viewModel.HasPasswordRequired.getValue()
                viewModelHasPasswordRequiredGetValue = (java.lang.Boolean) viewModelHasPasswordRequired.getValue();
            }
        }
        if ((dirtyFlags & 0xc2000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.backToSectionText
                    viewModelBackToSectionText = viewModel.getBackToSectionText();
                }
            updateLiveDataRegistration(25, viewModelBackToSectionText);


            if (viewModelBackToSectionText != null) {
                // read viewModel.backToSectionText.getValue()
                viewModelBackToSectionTextGetValue = (java.lang.String) viewModelBackToSectionText.getValue();
            }
        }
        // Only the unboxed form is used, so a null HasFinishButtonEnabled disables finishButton.
        if ((dirtyFlags & 0xc4000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.HasFinishButtonEnabled
                    viewModelHasFinishButtonEnabled = viewModel.getHasFinishButtonEnabled();
                }
            updateLiveDataRegistration(26, viewModelHasFinishButtonEnabled);


            if (viewModelHasFinishButtonEnabled != null) {
                // read viewModel.HasFinishButtonEnabled.getValue()
                viewModelHasFinishButtonEnabledGetValue = (java.lang.Boolean) viewModelHasFinishButtonEnabled.getValue();
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.HasFinishButtonEnabled.getValue())
                safeUnboxViewModelHasFinishButtonEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasFinishButtonEnabledGetValue);
        }
        if ((dirtyFlags & 0xc8000000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.HasResumeButton
                    viewModelHasResumeButton = viewModel.getHasResumeButton();
                }
            updateLiveDataRegistration(27, viewModelHasResumeButton);

                if (viewModelHasResumeButton != null) {
                    // read viewModel.HasResumeButton.getValue()
                    viewModelHasResumeButtonGetValue = (java.lang.Boolean) viewModelHasResumeButton.getValue();
                }
        }
        // This mask is 0xd0000000 = 0x10000000 | 0xc0000000, so it follows the same pattern as the
        // others even though it is written differently.
        if ((dirtyFlags & 0xd0000000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.topContainerIsVisible
                    viewModelTopContainerIsVisible = viewModel.getTopContainerIsVisible();
                }
            updateLiveDataRegistration(28, viewModelTopContainerIsVisible);


            if (viewModelTopContainerIsVisible != null) {
                // read viewModel.topContainerIsVisible.getValue()
                viewModelTopContainerIsVisibleGetValue = (java.lang.Boolean) viewModelTopContainerIsVisible.getValue();
            }
        }
        // 0xe0000000 = 0x20000000 | 0xc0000000, which covers bit 29 with the shared view-model and
        // invalidate bits.
        if ((dirtyFlags & 0xe0000000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasRestartButton
                    viewModelHasRestartButton = viewModel.getHasRestartButton();
                }
            updateLiveDataRegistration(29, viewModelHasRestartButton);

                if (viewModelHasRestartButton != null) {
                    // read viewModel.hasRestartButton.getValue()
                    viewModelHasRestartButtonGetValue = (java.lang.Boolean) viewModelHasRestartButton.getValue();
                }
        }
        // Needed when only hasNextButton changed to true. For example, the snapshot 0x400 skips
        // the bit-1 block, the hasNextButton block sets bit 33, and this block reads
        // hasNextButtonEnabled so nextButtonEnabled is correct. The negated enabled value is not
        // recomputed here because its view is rewritten only under bit 1.
        if ((dirtyFlags & 0x200000000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasNextButtonEnabled
                    viewModelHasNextButtonEnabled = viewModel.getHasNextButtonEnabled();
                }
            updateLiveDataRegistration(1, viewModelHasNextButtonEnabled);

                if (viewModelHasNextButtonEnabled != null) {
                    // read viewModel.hasNextButtonEnabled.getValue()
                    viewModelHasNextButtonEnabledGetValue = (java.lang.Boolean) viewModelHasNextButtonEnabled.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButtonEnabled.getValue())
                safeUnboxViewModelHasNextButtonEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasNextButtonEnabledGetValue);
        }

        // Worked cases: hasNextButton true and enabled true gives true; true and null gives false
        // after safeUnbox; hasNextButton false or null gives false whatever the enabled value is.
        if ((dirtyFlags & 0xc0000402L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButton.getValue()) ? androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasNextButtonEnabled.getValue()) : false
            nextButtonEnabled = safeUnboxViewModelHasNextButtonGetValue ? safeUnboxViewModelHasNextButtonEnabledGetValue : false;
        }

        // From here on, each block writes views under the same mask that gated the read of their
        // value, so a view is touched only when its input was refreshed in this pass.
        if ((dirtyFlags & 0xc2000000L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.backToSectionButton, viewModelBackToSectionTextGetValue);
        }
        if ((dirtyFlags & 0xc0000001L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.backToSectionButton, viewModelHasBackToSectionGetValue);
        }
        // One value shows or hides two views, so the clock icon and the elapsed time are always
        // shown or hidden together.
        if ((dirtyFlags & 0xc0000040L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.clockImageView, viewModelHasTimeLimitGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.elapsedTimeTextView, viewModelHasTimeLimitGetValue);
        }
        if ((dirtyFlags & 0xc0001000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elapsedTimeTextView, viewModelElapsedTimeTextGetValue);
        }
        // Uses the unboxed value, so finishButton is disabled while HasFinishButtonEnabled is
        // null.
        if ((dirtyFlags & 0xc4000000L) != 0) {
            this.finishButton.setEnabled(safeUnboxViewModelHasFinishButtonEnabledGetValue);
        }
        // These labels are fixed strings checked against bit 31 alone. They are applied on the
        // constructor's first pass and on any invalidateAll, but not on setViewModel or on
        // property changes.
        if ((dirtyFlags & 0x80000000L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.finishButton, "Finish");
            core.schoox.utils.Adapter_Binding.mobileText(this.leaveButton, "Leave");
            core.schoox.utils.Adapter_Binding.mobileText(this.yourScoreLabelTextView, "Your Score");
            core.schoox.utils.Adapter_Binding.mobileText(this.passingScoreLabelTextView, "Passing Score");
            core.schoox.utils.Adapter_Binding.mobileText(this.resultsLabelTextView, "Results");
            core.schoox.utils.Adapter_Binding.mobileText(this.previousLabelTextView, "Prev");
            core.schoox.utils.Adapter_Binding.mobileText(this.nextLabelTextView, "Next");
            core.schoox.utils.Adapter_Binding.mobileText(this.assumptionLabelTextView, "Vignette Assumption");
            core.schoox.utils.Adapter_Binding.mobileText(this.restartButton, "Restart");
            core.schoox.utils.Adapter_Binding.mobileText(this.resumeButton, "Resume");
            core.schoox.utils.Adapter_Binding.mobileText(this.retakeButton, "Retake");
            core.schoox.utils.Adapter_Binding.mobileText(this.startButton, "Start");
            core.schoox.utils.Adapter_Binding.mobileText(this.viewStoryButton, "View Story");
        }
        if ((dirtyFlags & 0xc0002000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.finishButton, viewModelHasFinishButtonGetValue);
        }
        if ((dirtyFlags & 0xc0400000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.loadingContainerLinearLayout, viewModelIsLoadingGetValue);
        }
        // setText and both visibility calls share one block, so the assumption text and the
        // visibility of its label and value change together.
        if ((dirtyFlags & 0xc0040000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.assumptionTextView, viewModelAssumptionTextGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.assumptionTextView, hasAssumptionText);
            core.schoox.utils.Adapter_Binding.visibleGone(this.assumptionLabelTextView, hasAssumptionText);
        }
        if ((dirtyFlags & 0xc0000010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passingScoreTextView, viewModelPassingScoreGetValue);
        }
        if ((dirtyFlags & 0xc1000000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.passwordRelativeLayout, viewModelHasPasswordRequiredGetValue);
        }
        // A null hasPreviousButton unboxes to false, which disables previousButton and passes true
        // to visibleGone for its container.
        if ((dirtyFlags & 0xc0100000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.previousContainerFrameLayout, notSafeUnboxViewModelHasPreviousButtonGetValue);
            this.previousButton.setEnabled(safeUnboxViewModelHasPreviousButtonGetValue);
        }
        // The container's visibility depends only on hasNextButton, while nextButton's enabled
        // state below also depends on hasNextButtonEnabled.
        if ((dirtyFlags & 0xc0000400L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.nextContainerFrameLayout, notSafeUnboxViewModelHasNextButtonGetValue);
        }
        if ((dirtyFlags & 0xc0000002L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.nextEnabledContainerFrameLayout, notSafeUnboxViewModelHasNextButtonEnabledGetValue);
        }
        // The warning view gets its text and its visibility from the same value, computed under
        // bit 9.
        if ((dirtyFlags & 0xc0000200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vignetteWarningTextView, viewModelVignetteWarningMessageTextGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.vignetteWarningTextView, hasVignetteWarningMessageText);
        }
        // Applies the combined value computed above; the mask matches the block that read
        // hasNextButton.
        if ((dirtyFlags & 0xc0000402L) != 0) {
            this.nextButton.setEnabled(nextButtonEnabled);
        }
        // Receives the unboxed progress, which is 0 when the value is null.
        if ((dirtyFlags & 0xc0080000L) != 0) {
            this.progressBar.setProgress(safeUnboxViewModelProgressGetValue);
        }
        if ((dirtyFlags & 0xe0000000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.restartButton, viewModelHasRestartButtonGetValue);
        }
        if ((dirtyFlags & 0xc0200000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.resultRelativeLayout, viewModelResultsAreVisibleGetValue);
        }
        if ((dirtyFlags & 0xc0020000L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.resultTextView, viewModelResultReviewTextGetValue);
        }
        if ((dirtyFlags & 0xc8000000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.resumeButton, viewModelHasResumeButtonGetValue);
        }
        if ((dirtyFlags & 0xc0000100L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.retakeButton, viewModelHasRetakeButtonGetValue);
        }
        if ((dirtyFlags & 0xc0800000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.scoreLinearLayout, viewModelScoreIsVisibleGetValue);
        }
        // One isStoryVisible value drives both the scroll view and the story container.
        if ((dirtyFlags & 0xc0000080L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.scrollView, viewModelIsStoryVisibleGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.storyContainerLinearLayout, viewModelIsStoryVisibleGetValue);
        }
        // All four section views get the same raw Boolean, so they always share one visibility
        // state.
        if ((dirtyFlags & 0xc0000020L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.sectionsHeaderLinearLayout, viewModelSectionsAreVisibleGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.sectionsBodyLinearLayout, viewModelSectionsAreVisibleGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.sectionsFooterLinearLayout, viewModelSectionsAreVisibleGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.sectionRecyclerView, viewModelSectionsAreVisibleGetValue);
        }
        if ((dirtyFlags & 0xc0008000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionTextView, viewModelSectionTextGetValue);
        }
        if ((dirtyFlags & 0xc0000004L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.startButton, viewModelHasStartButtonGetValue);
        }
        // The separator follows the message: when the message sanitizes to null, both are hidden.
        if ((dirtyFlags & 0xc0010000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyMessageTextView, viewModelStoryMessageTextGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.storyMessageTextView, hasStoryMessageText);
            core.schoox.utils.Adapter_Binding.visibleGone(this.storySeparatorView, hasStoryMessageText);
        }
        // The title view is hidden when Utils.sanitizeString returns null for the story name,
        // whatever raw text was set.
        if ((dirtyFlags & 0xc0000800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitleTextView, viewModelStoryNameTextGetValue);
            core.schoox.utils.Adapter_Binding.visibleGone(this.storyTitleTextView, hasStoryNameText);
        }
        if ((dirtyFlags & 0xd0000000L) != 0) {
            core.schoox.utils.Adapter_Binding.visibleGone(this.topContainerRelativeLayout, viewModelTopContainerIsVisibleGetValue);
        }
        // tvMessagePassword gets the vignettePassword value through mobileText, not through
        // TextViewBindingAdapter.setText.
        if ((dirtyFlags & 0xc0000008L) != 0) {
            core.schoox.utils.Adapter_Binding.mobileText(this.tvMessagePassword, viewModelVignettePasswordGetValue);
        }
        // This is the last write of the pass; nothing in this method depends on the order of the
        // view writes among themselves.
        if ((dirtyFlags & 0xc0004000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userScoreTextView, viewModelUserScoreGetValue);
        }
    }

}
