/*
 * Shows a feedback form for one academy and signed-in name, then sends the typed comment and an
 * optional contact e-mail and closes the screen once the send succeeds. A State object arrives as
 * an intent extra, or from the saved bundle after recreation, and is read at once for the name
 * label, so callers must supply it under STATE. Submit runs validate() and then hands the values
 * to ViewModel_AppRatingFeedback. The observer on its result LiveData decides the outcome: finish
 * on true, or an error crouton otherwise.
 */
package core.schoox.app_rating;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionManager;

import core.schoox.R;
import core.schoox.databinding.ActivityAppRatingFeedbackBinding;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Activity_AppRatingFeedback extends SchooxActivity {

    /**
     * Key shared by the launching intent extra and the saved-instance bundle, so both paths below
     * read the same State.
     */
    public static final String STATE = "state";
    private State state;

    private ActivityAppRatingFeedbackBinding binding;
    private ViewModel_AppRatingFeedback viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_rating_feedback);
        viewModel = new ViewModelProvider(this).get(ViewModel_AppRatingFeedback.class);

        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        // After recreation the saved copy is used instead of the intent, mirroring
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            state = (State) savedInstanceState.getSerializable(STATE);
        } else {
            state = (State) getIntent().getSerializableExtra(STATE);
        }

        initializeActionBar("Feedback");
        addXButton();

        binding.nameTextView.setText(String.format(Utils.getMobileText("Name: %s"), state.name));

        binding.emailVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Animates the layout change as the e-mail field appears or collapses.
                TransitionManager.beginDelayedTransition(binding.root);
                binding.emailEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validate()) {
                    return;
                }

                // The e-mail is only sent when the switch is on; otherwise null is passed and the
                // network layer leaves the field out.
                boolean shouldContact = binding.emailVisibleSwitch.isChecked();

                viewModel.sendToUplSupport(state.academyId, binding.commentEditText.getText().toString(),
                        shouldContact, shouldContact ? binding.emailEditText.getText().toString() : null,
                        Utils.getDeviceInfo());
            }
        });

        viewModel.getSendToUplSupportLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Both null and false count as failure, so only a true result closes the screen;
                // the form stays filled for a retry.
                if (success == null || !success) {
                    Utils.showErrorCrouton(Activity_AppRatingFeedback.this);
                    return;
                }

                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore State without the intent.
        outState.putSerializable(STATE, state);
    }

    // Marks the comment and e-mail fields with the error border when their input is invalid.
    private boolean validate() {
        // TextUtils.isEmpty only rejects zero length, so a comment of just spaces, e.g. " ",
        // passes.
        boolean feedbackIsValid = !TextUtils.isEmpty(binding.commentEditText.getText());
        binding.commentEditText.setBackground(Utils.colorDrawable(this, R.drawable.grey_border_radius,
                ContextCompat.getColor(this, feedbackIsValid ? R.color.radius_frame_border : R.color.red_error)));

        // With the switch off the hidden field counts as valid, and its border is reset to the
        // normal colour.
        boolean emailIsValid = true;
        if (binding.emailVisibleSwitch.isChecked()) {
            emailIsValid = Patterns.EMAIL_ADDRESS.matcher(binding.emailEditText.getText().toString()).matches();
        }
        binding.emailEditText.setBackground(Utils.colorDrawable(this, R.drawable.grey_border_radius,
                ContextCompat.getColor(this, emailIsValid ? R.color.radius_frame_border : R.color.red_error)));

        // Both checks run before returning, so both borders are updated in a single pass even when
        // the comment already failed.
        return feedbackIsValid && emailIsValid;
    }

    /**
     * Serializable so the same object can travel in the intent extra and in the saved bundle.
     */
    public static class State implements Serializable {
        public final long academyId;
        public final String name;

        public State(long academyId, String name) {
            this.academyId = academyId;
            this.name = name;
        }
    }
}
