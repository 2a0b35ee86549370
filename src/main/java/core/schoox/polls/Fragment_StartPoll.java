/*
 * Shows a poll's title, description, a Start button and an optional View Results area, with both
 * controls disabled until enableButton is called. newInstance stores the values in the arguments
 * Bundle, onCreate reads them back, and onCreateView puts them on screen. Taps are passed to a
 * FragmentPollListener, taken in onAttach from the host context or else the parent fragment, and
 * cleared in onDetach. enableButton touches views, so it works only after onCreateView has run.
 */
package core.schoox.polls;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Fragment_StartPoll extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * key.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_DESC = "description";
    public static final String ARG_SHOW_STATS = "showStats";

    private String title;
    private String description;
    private boolean showStats;
    private FragmentPollListener mListener;
    private Button btnStart;
    private FrameLayout viewResults;
    private TextView viewResultsLabel;

    public Fragment_StartPoll() {
        // Required empty public constructor
    }

    /**
     * Values go through the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment with the empty constructor.
     */
    public static Fragment_StartPoll newInstance(String title, String description, boolean showStats) {
        Fragment_StartPoll fragment = new Fragment_StartPoll();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, description);
        args.putBoolean(ARG_SHOW_STATS, showStats);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * btnStart and viewResults are assigned in onCreateView, so calling this earlier throws
     * NullPointerException. The results area is enabled even when showStats has hidden it.
     */
    public void enableButton() {
        btnStart.setEnabled(true);
        viewResults.setEnabled(true);
        btnStart.setBackgroundResource(R.drawable.post_button_background_pressed);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context wins; the parent fragment is checked only when the context is not a
        // listener, and attaching fails with RuntimeException when neither is.
        if (context instanceof FragmentPollListener) {
            mListener = (FragmentPollListener) context;
        } else {
            if (getParentFragment() instanceof FragmentPollListener) {
                mListener = (FragmentPollListener) getParentFragment();
            } else {
                throw new RuntimeException(context.toString() + " must implement FragmentPollListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title and description stay null and showStats stays false, so the
        // results area is hidden.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            description = getArguments().getString(ARG_DESC);
            showStats = getArguments().getBoolean(ARG_SHOW_STATS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.poll_start, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.tv_poll_title);
        TextView desctitle = (TextView) view.findViewById(R.id.tv_desc_title);
        desctitle.setText(Utils.getMobileText("Description"));
        TextView txtDescription = (TextView) view.findViewById(R.id.tv_desc);
        btnStart = (Button) view.findViewById(R.id.btn_start);
        // Both controls start disabled here and are only turned on by enableButton.
        btnStart.setEnabled(false);
        btnStart.setText(Utils.getMobileText("Start"));
        viewResultsLabel = (TextView) view.findViewById(R.id.tv_view_results);
        viewResultsLabel.setText(Utils.getMobileText("View Results"));
        viewResults = (FrameLayout) view.findViewById(R.id.fm_view_results);
        // showStats only decides visibility; enabling is still left to enableButton.
        viewResults.setVisibility(showStats ? View.VISIBLE : View.GONE);
        viewResults.setEnabled(false);

        txtTitle.setText(title);
        Utils.addUrlEnabledMessage(txtDescription, description, true);

        // Both listeners read mListener when tapped, and onDetach sets it to null.
        viewResults.setOnClickListener(v -> mListener.onShowResults());
        btnStart.setOnClickListener(view1 -> {
            mListener.onPollStart(Fragment_StartPoll.this);
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host implements; the fragment itself calls only onPollStart and onShowResults.
     */
    interface FragmentPollListener {
        void onPollStart(Fragment_StartPoll startPoll);

        void onQuestionAnswered(int oldAnswer, int newAnswer, int questionId, boolean isOpenEnded, String openAnswer);

        void goToQuestion(int questionId);

        void onShowEnd();

        void onShowResults();

        void onPollContinued();

        void onPollEnded();
    }
}
