/*
 * Shows the closing screen of a poll in one of two modes chosen through newInstance. Review mode
 * says some questions are unanswered, and its button returns to the poll. The normal mode offers
 * Submit, which disables itself and reports the end of the poll, plus a "Review answers" link that
 * returns to the poll. Both actions go through a FragmentPollListener, taken from the host
 * activity or the parent fragment in onAttach and cleared in onDetach.
 */
package core.schoox.polls;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Fragment_EndPoll extends Fragment {
    private Fragment_StartPoll.FragmentPollListener mListener;
    public static final String ARG_MODE = "reviewMode";
    private boolean reviewMode;

    private Button btnSave;

    public static Fragment_EndPoll newInstance(boolean isReviewMode) {
        Fragment_EndPoll fragment = new Fragment_EndPoll();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MODE, isReviewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the enabled state and background that a Submit tap removes; btnSave is assigned
     * only in onCreateView, so this must not run before the view exists.
     */
    public void enableSaveButton() {
        btnSave.setBackgroundResource(R.drawable.post_button_background_pressed);
        btnSave.setEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity is used when it implements the interface, otherwise the parent
        // fragment; if neither does, attaching fails with a RuntimeException.
        if (context instanceof Fragment_StartPoll.FragmentPollListener | (getParentFragment() instanceof Fragment_StartPoll.FragmentPollListener)) {
            if (context instanceof Fragment_StartPoll.FragmentPollListener)
                mListener = (Fragment_StartPoll.FragmentPollListener) context;
            else
                mListener = (Fragment_StartPoll.FragmentPollListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentPollListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments reviewMode stays false, which selects the Submit mode.
        if (getArguments() != null)
            reviewMode = getArguments().getBoolean(ARG_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poll_end, null);
        RelativeLayout root = view.findViewById(R.id.root);
        // setOnClickListener makes the root clickable even with a null listener, so taps on empty
        // areas are consumed here instead of reaching views underneath.
        root.setOnClickListener(null);
        LinearLayout layout = view.findViewById(R.id.layout);
        TextView titleEndPoll = view.findViewById(R.id.title_end_poll);
        TextView messagePoll = view.findViewById(R.id.tv_message);
        TextView tvLeave = view.findViewById(R.id.tv_leave);
        btnSave = view.findViewById(R.id.btn_save);

        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        layout.startAnimation(shake);

        titleEndPoll.setText(Utils.getMobileText("Thank you!"));
        tvLeave.setText(Utils.getMobileText("Review answers"));
        tvLeave.setOnClickListener(v -> mListener.onPollContinued());

        // Review mode hides the "Review answers" link, because its main button already returns to
        // the poll.
        if (reviewMode) {
            tvLeave.setVisibility(View.GONE);
            btnSave.setText(Utils.getMobileText("Review"));
            messagePoll.setText(Utils.getMobileText("You have left unanswered questions. Please revise your answers"));
        } else {
            tvLeave.setVisibility(View.VISIBLE);
            btnSave.setText(Utils.getMobileText("Submit"));
            messagePoll.setText(Utils.getMobileText("You have answered all questions. Please proceed and submit your answers"));
        }

        btnSave.setOnClickListener(v -> {
            // Submit disables itself before notifying the listener, so a second tap cannot report
            // the end twice until enableSaveButton is called.
            if (!reviewMode) {
                btnSave.setBackgroundResource(R.drawable.post_button_background_normal2);
                btnSave.setEnabled(false);
                mListener.onPollEnded();
            } else {
                mListener.onPollContinued();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
