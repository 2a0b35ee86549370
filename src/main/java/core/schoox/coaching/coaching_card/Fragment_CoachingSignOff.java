/*
 * Renders and drives the sign-off step of a coaching session card, where the coach, the learner or
 * an admin signs off by checkbox or by drawn signature and sees who has already signed. The
 * fragment shares an activity-scoped ViewModel_CoachingCard with its host. User actions call
 * signOff, removeSignOff or getSessionProgress on it, and three LiveData observers route the
 * results back. A finished sign-off or removal notifies the ActionListener and refetches progress.
 * A finished progress result is rendered by setData, and a pending user action then fires a local
 * broadcast. onAttach must supply viewModel and listener, onCreateView reads the ids and binds
 * views, and onViewCreated attaches the observers.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

/**
 * Implements Dialog_Intro.ActionListener so the signature dialog opened by addSignatureListener
 * can call back into onSignClicked.
 */
public class Fragment_CoachingSignOff extends SchooxFragment implements Dialog_Intro.ActionListener {
    /**
     * These keys name the entries in the arguments bundle and also the entries that onCreateView
     * looks for in savedInstanceState, which it prefers when present.
     */
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_COACH_ID = "coachId";
    private static final String ARG_COACHEE_ID = "coacheeId";
    private static final String ARG_SIGN_OFF_TYPE = "signOffType";
    private static final String ARG_SIGN_OFF_REQUIREMENT_TYPE = "signOffRequirementType";
    /**
     * Filled in onCreateView; signOffType is resolved through S_SignOffType.findBy and
     * signOffRequirementType through S_SignOffRequirementType.findBy.
     */
    private long sessionId;
    private long coachId;
    private long coacheeId;
    private int signOffType;
    private int signOffRequirementType;
    /**
     * Set in onAttach and used for colours and for reading the refresh token when building the
     * signature URL.
     */
    private Context context;
    /**
     * Computed in onCreateView before initializeUI, because the section headers depend on isCoach
     * and isCoachee. Both can be true if coachId equals coacheeId.
     */
    private boolean isAdmin;
    private boolean isCoach;
    private boolean isCoachee;
    private ActionListener listener;
    /**
     * Obtained from the activity's ViewModelProvider in onAttach, so its LiveData is shared with
     * anything else in the same activity.
     */
    private ViewModel_CoachingCard viewModel;
    private RelativeLayout loadingBar;
    private RelativeLayout emptyState;
    private LinearLayout coachContainer;
    private LinearLayout coacheeContainer;
    private TextView coachStatus;
    private TextView coacheeStatus;
    private CheckBox coachCheckbox;
    private CheckBox coacheeCheckbox;
    private RelativeLayout coachSignatureContainer;
    private RelativeLayout coacheeSignatureContainer;
    private Button coachSignature;
    private Button coacheeSignature;
    private Button coachResetSignature;
    private Button coacheeResetSignature;
    /**
     * Copied from the last fully loaded progress response in setData. An empty removal URL means a
     * sign-off cannot be undone from here, which disables the checkbox and hides the reset
     * buttons.
     */
    private String signOffServiceURL;
    private String removeSignOffServiceURL;
    /**
     * Set to true by every user action (checkbox, reset, signature dialog). It is cleared by the
     * next finished progress response, so one local broadcast goes out per action.
     */
    private boolean sendCardUpdateBroadcast;
    /**
     * Compared by identity. LiveData hands its latest value to a newly attached observer, so
     * remembering the handled instance stops a recreated view from calling the listener and
     * refetching again for an old result.
     */
    private S_CoachingSignOffResponse handledSignOffResponse;
    private S_CoachingSignOffResponse handledRemoveSignOffResponse;


    /**
     * Binds the coach and learner sections. It reads isCoach and isCoachee, so it must run after
     * onCreateView computes them.
     */
    private void initializeUI(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_sign_off_header)).setText(Utils.getMobileText("Signoff"));
        ((TextView) rootView.findViewById(R.id.tv_title_required)).setText(Utils.getMobileText("Required"));
        ((TextView) rootView.findViewById(R.id.tv_sign_off_message)).setText(Utils.getMobileText("Once you have filled out the form, sign off to complete the session"));
        coachContainer = (LinearLayout) rootView.findViewById(R.id.ln_sign_off_coach_container);
        ((TextView) rootView.findViewById(R.id.tv_coach_header)).setText(Utils.getMobileText(isCoach ? "You (Coach)" : "Coach"));
        coachStatus = (TextView) rootView.findViewById(R.id.tv_coach_signoff_status);
        coachCheckbox = (CheckBox) rootView.findViewById(R.id.coach_check_box);
        coachSignatureContainer = (RelativeLayout) rootView.findViewById(R.id.rl_coach_signature_container);
        coachSignature = (Button) rootView.findViewById(R.id.btn_coach_signature);
        coachResetSignature = (Button) rootView.findViewById(R.id.btn_reset_signature_coach);
        coachResetSignature.setText(Utils.getMobileText("Reset"));
        // Both reset buttons share one listener, which removes the sign-off through the single
        // removal URL whichever section was tapped.
        coachResetSignature.setOnClickListener(resetSignatureListener);
        coacheeContainer = (LinearLayout) rootView.findViewById(R.id.ln_sign_off_coachee_container);
        ((TextView) rootView.findViewById(R.id.tv_coachee_header)).setText(Utils.getMobileText(isCoachee ? "You (Learner)" : "Learner"));
        coacheeStatus = (TextView) rootView.findViewById(R.id.tv_coachee_signoff_status);
        coacheeCheckbox = (CheckBox) rootView.findViewById(R.id.coachee_check_box);
        coacheeSignatureContainer = (RelativeLayout) rootView.findViewById(R.id.rl_coachee_signature_container);
        coacheeSignature = (Button) rootView.findViewById(R.id.btn_coachee_signature);
        coacheeResetSignature = (Button) rootView.findViewById(R.id.btn_reset_signature_coachee);
        coacheeResetSignature.setText(Utils.getMobileText("Reset"));
        coacheeResetSignature.setOnClickListener(resetSignatureListener);
    }

    /**
     * A null response shows the error state. While loading, only the spinner changes. A finished
     * response is rendered and then, if a user action is pending, broadcast once. Example: ticking
     * the box sets the flag, and signOff leads to onSignOffResponse, which calls
     * getSessionProgress. A loading response shows the spinner, and the finished one calls
     * setData, clears the flag and sends the broadcast.
     */
    private void onSessionProgressResponse(S_CoachingSignOffResponse response) {
        if (response == null) {
            setData(null);
        } else {
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (!response.isLoading()) {
                setData(response);
                if (sendCardUpdateBroadcast) {
                    sendCardUpdateBroadcast = false;
                    sendCoachingCardDetailsTabBroadcast();
                }
            }
        }
    }

    /**
     * The spinner is shown for every new response, including loading ones, and stays up until the
     * refetched progress response hides it. Only finished responses are recorded as handled, so a
     * loading value followed by its finished value still triggers the listener once. The listener
     * receives false here.
     */
    private void onSignOffResponse(S_CoachingSignOffResponse response) {
        if (response == null) {
            setData(null);
        } else if (response != handledSignOffResponse) {
            loadingBar.setVisibility(View.VISIBLE);
            if (!response.isLoading()) {
                handledSignOffResponse = response;
                listener.onSignOffAction(false);
                viewModel.getSessionProgress(sessionId);
            }
        }
    }

    /**
     * Mirrors onSignOffResponse for removals: it also refetches progress, but the listener
     * receives true.
     */
    private void onRemoveSignOffResponse(S_CoachingSignOffResponse response) {
        if (response == null) {
            setData(null);
        } else if (response != handledRemoveSignOffResponse) {
            loadingBar.setVisibility(View.VISIBLE);
            if (!response.isLoading()) {
                handledRemoveSignOffResponse = response;
                listener.onSignOffAction(true);
                viewModel.getSessionProgress(sessionId);
            }
        }
    }


    /**
     * A checked box requests a sign-off and an unchecked box requests its removal.
     * setupSignOffData detaches this listener around its own setChecked calls so that restoring
     * the box state sends no request.
     */
    private final CompoundButton.OnCheckedChangeListener signOffListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            sendCardUpdateBroadcast = true;
            if (isChecked) {
                viewModel.signOff(signOffServiceURL);
            } else {
                viewModel.removeSignOff(removeSignOffServiceURL);
            }
        }
    };


    /**
     * Opens the signing page in Dialog_Intro. The URL carries the proxy domain, current academy
     * id, session id and the JWT refresh token read from context. This fragment is passed as the
     * dialog's callback, so onSignClicked can refresh the card afterwards.
     */
    private final View.OnClickListener addSignatureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_Intro di_intro = Dialog_Intro.newInstance(
                    Utils.proxyDomain
                            + "academy/mobile/sign-off/coaching"
                            + "?academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()
                            + "&sessionId=" + sessionId
                            + "&token=" + Utils.getJWTRefreshToken(context),

                    Utils.getMobileText("Sign"),

                    true,
                    Fragment_CoachingSignOff.this);


            show(di_intro);
        }
    };

    /**
     * Resetting a signature uses the same removal request as unticking the checkbox. The flag
     * makes the follow-up progress response send the card-update broadcast.
     */
    private final View.OnClickListener resetSignatureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendCardUpdateBroadcast = true;
            viewModel.removeSignOff(removeSignOffServiceURL);
        }
    };


    /**
     * Reads the signature URL from the view's tag, which setupSignOffData sets on the View button
     * before attaching this listener.
     */
    private final View.OnClickListener viewSignatureListener = v -> {
        listener.onShowSignature((String) v.getTag());
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound to the view lifecycle, so they stop with the view and are attached
        // again to a new one. Each receives the LiveData's current value on attaching, which is
        // why the handled-response fields exist.
        viewModel.coachingSessionProgressLiveData.observe(getViewLifecycleOwner(),
                (response -> onSessionProgressResponse(response)));
        viewModel.coachingCardSignOffLiveData.observe(getViewLifecycleOwner(),
                (response -> onSignOffResponse(response)));
        viewModel.coachingCardRemoveSignOffLiveData.observe(getViewLifecycleOwner(),
                (response -> onRemoveSignOffResponse(response)));
    }

    /**
     * A null response means failure: an error crouton plus the empty state. Only a progress value
     * of exactly 100 unlocks sign-off. For example, 80 shows the empty state with its "fill the
     * form" message, while 100 hides it, stores both service URLs, reveals the required sections
     * and fills them.
     */
    private void setData(S_CoachingSignOffResponse response) {
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            emptyState.setVisibility(View.VISIBLE);
        } else {
            if (response.getProgress() == 100) {
                emptyState.setVisibility(View.GONE);
                signOffServiceURL = response.getSignOffServiceURL();
                removeSignOffServiceURL = response.getRemoveSignOffServiceURL();
                setupSignOffSections();
                setupSignOffData(response);
            } else {
                emptyState.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fills the coach half and then the learner half independently. A sign-off time that
     * Utils.sanitizeString turns into null counts as not signed. Which controls appear depends on
     * the viewer's role, on signOffType (checkbox or signature) and, for unsigned slots, on the
     * requirement type.
     */
    private void setupSignOffData(S_CoachingSignOffResponse response) {
        if (Utils.sanitizeString(response.getCoachSignOffAt()) != null) {
            // Signed
            coachStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            coachStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);

            // The viewer is the session's coach. The text says "You" only when the stored user is
            // the recorded signer; otherwise it names the signer, for example someone else who
            // signed in the coach's slot.
            if (isCoach) {
                if (Application_Schoox.getInstance().getStoredUserId() == response.getCoachSignerId()) {
                    coachStatus.setText(Utils.getMobileText("You Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoachSignOffAt())));
                } else {
                    coachStatus.setText(response.getCoachSignerFirstname() + " " + response.getCoachSignerLastname() + " " + Utils.getMobileText("Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoachSignOffAt())));
                }
                // For SIGN_OFF, with no removal URL the box is shown with the check_controler
                // drawable and disabled. With a removal URL it is ticked quietly and armed, so
                // unticking removes the sign-off. For SIGNATURE, a View button opens the stored
                // signature and Reset appears only when removal is possible.
                switch (S_SignOffType.findBy(signOffType)) {
                    case SIGN_OFF:
                        coachCheckbox.setVisibility(View.VISIBLE);
                        if (Utils.sanitizeString(removeSignOffServiceURL) == null) {
                            coachCheckbox.setButtonDrawable(R.drawable.check_controler);
                            coachCheckbox.setEnabled(false);
                        } else {
                            coachCheckbox.setOnCheckedChangeListener(null);
                            coachCheckbox.setChecked(true);
                            coachCheckbox.setOnCheckedChangeListener(signOffListener);
                        }

                        break;
                    case SIGNATURE:

                        coachSignatureContainer.setVisibility(View.VISIBLE);
                        coachSignature.setText(Utils.getMobileText("View"));
                        coachSignature.setTag(response.getCoachSignatureURL());
                        coachSignature.setOnClickListener(viewSignatureListener);
                        // Reads the removal URL from the response, which is the same value setData
                        // has just stored in removeSignOffServiceURL.
                        coachResetSignature.setVisibility(Utils.sanitizeString(response.getRemoveSignOffServiceURL()) != null ? View.VISIBLE : View.GONE);
                        break;
                }
            } else {
                // Any other viewer sees "You" if they are the signer, "Coach" if the signer is the
                // session's coach (coachId), and otherwise the signer's full name.
                if (Application_Schoox.getInstance().getStoredUserId() == response.getCoachSignerId()) {
                    coachStatus.setText(Utils.getMobileText("You Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoachSignOffAt())));
                } else if (coachId == response.getCoachSignerId()) {
                    coachStatus.setText(Utils.getMobileText("Coach Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoachSignOffAt())));
                } else {
                    coachStatus.setText(response.getCoachSignerFirstname() + " " + response.getCoachSignerLastname() + " " + Utils.getMobileText("Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoachSignOffAt())));
                }
                // Admins get the same controls as the coach over the coach's slot.
                if (isAdmin) {
                    switch (S_SignOffType.findBy(signOffType)) {
                        case SIGN_OFF:
                            coachCheckbox.setVisibility(View.VISIBLE);
                            if (Utils.sanitizeString(removeSignOffServiceURL) == null) {
                                coachCheckbox.setButtonDrawable(R.drawable.check_controler);
                                coachCheckbox.setEnabled(false);
                            } else {
                                coachCheckbox.setOnCheckedChangeListener(null);
                                coachCheckbox.setChecked(true);
                                coachCheckbox.setOnCheckedChangeListener(signOffListener);
                            }


                            break;
                        case SIGNATURE:
                            coachSignatureContainer.setVisibility(View.VISIBLE);
                            coachSignature.setText(Utils.getMobileText("View"));
                            coachSignature.setTag(response.getCoachSignatureURL());
                            coachSignature.setOnClickListener(viewSignatureListener);
                            coachResetSignature.setVisibility(Utils.sanitizeString(response.getRemoveSignOffServiceURL()) != null ? View.VISIBLE : View.GONE);
                            break;
                    }
                } else {
                    // A plain viewer who is neither coach nor admin can only view a coach
                    // signature, without Reset. For the checkbox type nothing extra is shown.
                    if (signOffType == S_SignOffType.SIGNATURE.getType()) {
                        coachSignatureContainer.setVisibility(View.VISIBLE);
                        coachSignature.setText(Utils.getMobileText("View"));
                        coachSignature.setTag(response.getCoachSignatureURL());
                        coachSignature.setOnClickListener(viewSignatureListener);
                        coachResetSignature.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Not signed
            if (isCoach) {

                // Under COACH_OR_COACHEE one signature completes the session. So when the learner
                // has already signed, the coach slot is shown as done ("Signed by Learner") and no
                // sign-off control is offered. With any other requirement type this is false and
                // the coach must still sign.
                boolean canSignOffDueToRequirementType = signOffRequirementType == S_SignOffRequirementType.COACH_OR_COACHEE.geType() && Utils.sanitizeString(response.getCoacheeSignOffAt()) != null;

                if (canSignOffDueToRequirementType) {
                    coachStatus.setText(Utils.getMobileText("Signed by Learner"));
                    coachStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                    coachStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);

                } else {
                    // Pending slot: grey text with an hourglass, then the control that matches the
                    // sign-off type.
                    coachStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    coachStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.hour_glass_small_gray), null);
                    switch (S_SignOffType.findBy(signOffType)) {
                        case SIGN_OFF:
                            coachStatus.setText(Utils.getMobileText("Check this to sign off"));
                            coachCheckbox.setVisibility(View.VISIBLE);
                            // The listener is detached before unticking, so resetting the box does
                            // not call removeSignOff, and then it is reattached for the user's
                            // tap.
                            coachCheckbox.setOnCheckedChangeListener(null);
                            coachCheckbox.setChecked(false);
                            coachCheckbox.setOnCheckedChangeListener(signOffListener);
                            break;
                        case SIGNATURE:
                            coachStatus.setText(Utils.getMobileText("Tap here to sign off"));
                            coachSignatureContainer.setVisibility(View.VISIBLE);
                            // In the signature case the button opens the signing dialog instead of
                            // a stored signature, and Reset stays hidden because there is nothing
                            // to remove.
                            coachSignature.setVisibility(View.VISIBLE);
                            coachSignature.setText(Utils.getMobileText("Sign"));
                            coachSignature.setOnClickListener(addSignatureListener);
                            coachResetSignature.setVisibility(View.GONE);
                            break;
                    }
                }


            } else {

                // Same rule as for the coach viewer: a learner's sign-off under COACH_OR_COACHEE
                // marks the coach slot done for everyone.
                boolean canSignOffDueToRequirementType = signOffRequirementType == S_SignOffRequirementType.COACH_OR_COACHEE.geType() && Utils.sanitizeString(response.getCoacheeSignOffAt()) != null;

                if (canSignOffDueToRequirementType) {
                    coachStatus.setText(Utils.getMobileText("Signed by Learner"));
                    coachStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));
                    coachStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);

                } else {
                    coachStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    coachStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.hour_glass_small_gray), null);
                    // Only admins may sign the coach slot on the coach's behalf. Everyone else
                    // just sees the waiting text.
                    if (isAdmin) {
                        switch (S_SignOffType.findBy(signOffType)) {
                            case SIGN_OFF:
                                coachStatus.setText(Utils.getMobileText("Check this to sign off"));
                                coachCheckbox.setVisibility(View.VISIBLE);
                                coachCheckbox.setOnCheckedChangeListener(null);
                                coachCheckbox.setChecked(false);
                                coachCheckbox.setOnCheckedChangeListener(signOffListener);
                                break;
                            case SIGNATURE:
                                coachStatus.setText(Utils.getMobileText("Tap here to sign off"));
                                coachSignatureContainer.setVisibility(View.VISIBLE);
                                coachSignature.setVisibility(View.VISIBLE);
                                coachSignature.setText(Utils.getMobileText("Sign"));
                                coachSignature.setOnClickListener(addSignatureListener);
                                coachResetSignature.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        coachStatus.setText(Utils.getMobileText("Coach hasn't signed off yet"));
                    }
                }

            }
        }

        // Learner half. Only the learner themselves gets learner controls here; unlike the coach
        // half, an admin is not given controls for this slot.
        if (Utils.sanitizeString(response.getCoacheeSignOffAt()) != null) {
            // Signed
            coacheeStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));
            coacheeStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);

            // Same control rules as the coach's own slot: a disabled box without a removal URL, or
            // a quietly ticked and armed box with one; for signatures, View plus Reset when
            // removal is possible.
            if (isCoachee) {
                coacheeStatus.setText(Utils.getMobileText("You Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoacheeSignOffAt())));
                switch (S_SignOffType.findBy(signOffType)) {
                    case SIGN_OFF:
                        coacheeCheckbox.setVisibility(View.VISIBLE);
                        if (Utils.sanitizeString(removeSignOffServiceURL) == null) {
                            coacheeCheckbox.setEnabled(false);
                            coacheeCheckbox.setButtonDrawable(R.drawable.check_controler);
                        } else {
                            coacheeCheckbox.setOnCheckedChangeListener(null);
                            coacheeCheckbox.setChecked(true);
                            coacheeCheckbox.setOnCheckedChangeListener(signOffListener);
                        }


                        break;
                    case SIGNATURE:
                        coacheeSignatureContainer.setVisibility(View.VISIBLE);
                        coacheeSignature.setText(Utils.getMobileText("View"));
                        coacheeSignature.setTag(response.getCoacheeSignatureURL());
                        coacheeSignature.setOnClickListener(viewSignatureListener);
                        coacheeResetSignature.setVisibility(Utils.sanitizeString(response.getRemoveSignOffServiceURL()) != null ? View.VISIBLE : View.GONE);
                        break;
                }
            } else {
                coacheeStatus.setText(Utils.getMobileText("Learner Signed Off on") + " " + Utils_DateTime.getDateFormatted(Utils_DateTime.parseTimestampFromStringRFC3339(response.getCoacheeSignOffAt())));
                // Other viewers can only open the learner's signature when the type is SIGNATURE,
                // and Reset stays hidden.
                if (signOffType == S_SignOffType.SIGNATURE.getType()) {
                    coacheeSignatureContainer.setVisibility(View.VISIBLE);
                    coacheeSignature.setText(Utils.getMobileText("View"));
                    coacheeSignature.setTag(response.getCoacheeSignatureURL());
                    coacheeSignature.setOnClickListener(viewSignatureListener);
                    coacheeResetSignature.setVisibility(View.GONE);
                }
            }
        } else {
            // Not signed
            if (isCoachee) {

                // Mirror of the coach rule: under COACH_OR_COACHEE a coach-slot sign-off completes
                // the learner slot too. The text says "Coach" when the signer is coachId,
                // otherwise it gives the signer's name.
                boolean canSignOffDueToRequirementType = signOffRequirementType == S_SignOffRequirementType.COACH_OR_COACHEE.geType() && Utils.sanitizeString(response.getCoachSignOffAt()) != null;

                if (canSignOffDueToRequirementType) {

                    coacheeStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));

                    if (response.getCoachSignerId() == coachId) {
                        coacheeStatus.setText(Utils.getMobileText("Signed by Coach"));
                    } else {
                        coacheeStatus.setText(Utils.getMobileText("Signed by " + response.getCoachSignerFirstname() + " " + response.getCoachSignerLastname()));
                    }

                    coacheeStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);
                } else {
                    coacheeStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    coacheeStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.hour_glass_small_gray), null);
                    // Pending learner slot for the learner: the checkbox or the sign button, each
                    // armed to start a sign-off.
                    switch (S_SignOffType.findBy(signOffType)) {
                        case SIGN_OFF:
                            coacheeStatus.setText(Utils.getMobileText("Check this to sign off"));
                            coacheeCheckbox.setVisibility(View.VISIBLE);
                            coacheeCheckbox.setOnCheckedChangeListener(null);
                            coacheeCheckbox.setChecked(false);
                            coacheeCheckbox.setOnCheckedChangeListener(signOffListener);
                            break;
                        case SIGNATURE:
                            coacheeStatus.setText(Utils.getMobileText("Tap here to sign off"));
                            coacheeSignatureContainer.setVisibility(View.VISIBLE);
                            coacheeSignature.setText(Utils.getMobileText("Sign"));
                            coacheeSignature.setOnClickListener(addSignatureListener);
                            coacheeResetSignature.setVisibility(View.GONE);
                            break;
                    }
                }

            } else {

                // Viewers other than the learner never get learner controls, only the completed or
                // waiting text.
                boolean canSignOffDueToRequirementType = signOffRequirementType == S_SignOffRequirementType.COACH_OR_COACHEE.geType() && Utils.sanitizeString(response.getCoachSignOffAt()) != null;

                if (canSignOffDueToRequirementType) {

                    coacheeStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text));

                    if (response.getCoachSignerId() == coachId) {
                        coacheeStatus.setText(Utils.getMobileText("Signed by Coach"));
                    } else {
                        coacheeStatus.setText(Utils.getMobileText("Signed by " + response.getCoachSignerFirstname() + " " + response.getCoachSignerLastname()));
                    }

                    coacheeStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_green_check_small), null);
                } else {
                    coacheeStatus.setText(Utils.getMobileText("Learner hasn't signed off yet"));
                    coacheeStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                    coacheeStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.hour_glass_small_gray), null);
                }

            }
        }
    }

    /**
     * Reveals the sections the requirement type asks for: coach only, learner only, or both for
     * COACH_OR_COACHEE and BOTH. It only sets VISIBLE, so a section not listed keeps the
     * visibility the layout gave it.
     */
    private void setupSignOffSections() {
        switch (S_SignOffRequirementType.findBy(signOffRequirementType)) {
            case COACH_ONLY:
                coachContainer.setVisibility(View.VISIBLE);
                break;
            case COACHEE_ONLY:
                coacheeContainer.setVisibility(View.VISIBLE);
                break;
            case COACH_OR_COACHEE:
            case BOTH:
                coachContainer.setVisibility(View.VISIBLE);
                coacheeContainer.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Ids and type codes go into the arguments bundle, so they survive the fragment being
     * recreated, and onCreateView reads them back.
     */
    public static Fragment_CoachingSignOff newInstance(long sessionId, long coachId, long coacheeId, int signOffType, int signOffRequirementType, ActionListener listener) {
        Fragment_CoachingSignOff fragment = new Fragment_CoachingSignOff();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);
        args.putLong(ARG_COACH_ID, coachId);
        args.putLong(ARG_COACHEE_ID, coacheeId);
        args.putInt(ARG_SIGN_OFF_TYPE, signOffType);
        args.putInt(ARG_SIGN_OFF_REQUIREMENT_TYPE, signOffRequirementType);
        fragment.setArguments(args);
        // The listener is held only on this instance and is not put into the arguments bundle;
        // after a rebuild onAttach takes it from the host activity.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The activity-scoped provider returns the same ViewModel_CoachingCard instance to every
        // fragment of the activity, so responses posted for the card reach this fragment as well.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
        // A listener given to newInstance takes precedence; the host activity is used only when
        // none is set and it implements ActionListener.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_coaching_sign_off, null);

        // Saved state wins when it holds the session id; otherwise the arguments are used. If
        // neither is present, the ids stay 0 and the type codes stay 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_SESSION_ID)) {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
            coachId = savedInstanceState.getLong(ARG_COACH_ID);
            coacheeId = savedInstanceState.getLong(ARG_COACHEE_ID);
            signOffType = savedInstanceState.getInt(ARG_SIGN_OFF_TYPE);
            signOffRequirementType = savedInstanceState.getInt(ARG_SIGN_OFF_REQUIREMENT_TYPE);
        } else if (getArguments() != null) {
            sessionId = getArguments().getLong(ARG_SESSION_ID);
            coachId = getArguments().getLong(ARG_COACH_ID);
            coacheeId = getArguments().getLong(ARG_COACHEE_ID);
            signOffType = getArguments().getInt(ARG_SIGN_OFF_TYPE);
            signOffRequirementType = getArguments().getInt(ARG_SIGN_OFF_REQUIREMENT_TYPE);
        }

        // Roles are derived once per view from the stored user id and the current academy. Being
        // coach, learner and admin are checked separately and can overlap.
        isAdmin = Application_Schoox.getInstance().getCurrentAcademy().isAdminRole();

        isCoach = Application_Schoox.getInstance().getStoredUserId() == coachId;

        isCoachee = Application_Schoox.getInstance().getStoredUserId() == coacheeId;

        loadingBar = (RelativeLayout) rootView.findViewById(R.id.progress_bar);
        emptyState = (RelativeLayout) rootView.findViewById(R.id.empty_state);
        ((TextView) rootView.findViewById(R.id.tv_empty_state_message)).setText(Utils.getMobileText("Fill the Form to make signoff available"));


        initializeUI(rootView);


        return rootView;
    }

    /**
     * Called back by the signing dialog. The new signature is stored through the web page rather
     * than by this fragment, so it only refetches progress and flags the broadcast that follows
     * the next finished progress response.
     */
    @Override
    public void onSignClicked() {
        sendCardUpdateBroadcast = true;
        viewModel.getSessionProgress(sessionId);
    }

    /**
     * Sends the "update-coaching-card-details" action with no extras through
     * LocalBroadcastManager, so only receivers registered in this process for that action get it.
     */
    private void sendCoachingCardDetailsTabBroadcast() {
        Intent intentBroadCast = new Intent("update-coaching-card-details");
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intentBroadCast);
    }


    /**
     * onShowSignature receives the signature URL taken from the tapped View button's tag.
     * onSignOffAction receives false after a finished sign-off and true after a finished removal.
     */
    public interface ActionListener {
        void onShowSignature(String coachSignatureURL);

        void onSignOffAction(boolean add);
    }

}
