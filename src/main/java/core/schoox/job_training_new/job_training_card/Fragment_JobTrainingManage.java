/*
 * Shows the management actions for a job training (assign, unassign and oblige to retake), each as
 * a row that opens Activity_Assignments. newInstance stores the list of allowed actions in the
 * arguments. onCreateView reads that list back, preferring a saved-state copy, binds the rows in
 * initializeUi and then lets setData reveal the rows named in the list. Clicking a row sends the
 * job training id and type from the activity-scoped ViewModel_JobTraining to the assignments
 * screen, together with an action-specific type string.
 */
package core.schoox.job_training_new.job_training_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_JobTrainingManage extends SchooxFragment {

    private ViewModel_JobTraining viewModel;

    private TextView assignJtTitle, unassignJtTitle, obligeToRetakeTitle;
    /**
     * The allowed actions; each is identified by a string id "0", "1" or "2" and carries the label
     * to show.
     */
    private ArrayList<S_AvailableTab> manageActions;
    private ProgressBar loadingBar;
    private RelativeLayout assignJt, unassignJt, obligeToRetake;

    public Fragment_JobTrainingManage() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_JobTraining.class);
    }

    public static Fragment_JobTrainingManage newInstance(ArrayList<S_AvailableTab> actions) {
        Fragment_JobTrainingManage fragmentManage = new Fragment_JobTrainingManage();
        Bundle args = new Bundle();
        // Stored under the key manageActions, the same key onCreateView reads back.
        args.putSerializable("manageActions", actions);
        fragmentManage.setArguments(args);
        return fragmentManage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_training_manage, null);

        // Starts as an empty list, and a saved-state entry wins over the arguments. If the stored
        // value is null, manageActions ends up null, which setData accepts.
        manageActions = new ArrayList<>();
        if (savedInstanceState != null && savedInstanceState.containsKey("manageActions")) {
            manageActions = (ArrayList<S_AvailableTab>) savedInstanceState.getSerializable("manageActions");
        } else if (getArguments() != null) {
            manageActions = (ArrayList<S_AvailableTab>) getArguments().getSerializable("manageActions");
        }

        // initializeUi must run first because setData writes to the views it binds.
        initializeUi(view);
        setData(manageActions);
        return view;
    }

    private void initializeUi(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);

        assignJt = view.findViewById(R.id.assign_jt);
        // The string "assing" is the key onActionSelected switches on; the two must stay identical
        // or this click does nothing.
        assignJt.setOnClickListener(view1 -> onActionSelected("assing"));

        assignJtTitle = view.findViewById(R.id.assign_jt_title);
        assignJtTitle.setText(Utils.getMobileText("Assign"));

        unassignJt = view.findViewById(R.id.unassign_jt);
        unassignJt.setOnClickListener(view12 -> onActionSelected("unassign"));

        unassignJtTitle = view.findViewById(R.id.unassign_jt_title);
        unassignJtTitle.setText(Utils.getMobileText("Unassign"));

        obligeToRetake = view.findViewById(R.id.oblige_to_retake);
        obligeToRetake.setOnClickListener(view13 -> onActionSelected("obligeToRetake"));

        obligeToRetakeTitle = view.findViewById(R.id.oblige_to_retake_title);
        obligeToRetakeTitle.setText(Utils.getMobileText("Oblige to retake"));
    }

    /**
     * Hides the spinner, then for each action reveals the matching row and replaces its default
     * label with the action's title. Rows are only ever made visible here. Null or empty input
     * returns early, unknown ids are skipped, and a repeated id leaves the last title shown.
     */
    private void setData(ArrayList<S_AvailableTab> actions) {
        loadingBar.setVisibility(View.GONE);

        if (actions == null || actions.isEmpty()) {
            return;
        }

        for (S_AvailableTab action : actions) {
            switch (action.getId()) {
                case "0": {
                    assignJt.setVisibility(View.VISIBLE);
                    assignJtTitle.setText(action.getTitle());

                    break;
                }

                case "1": {
                    unassignJt.setVisibility(View.VISIBLE);
                    unassignJtTitle.setText(action.getTitle());

                    break;
                }

                case "2": {
                    obligeToRetake.setVisibility(View.VISIBLE);
                    obligeToRetakeTitle.setText(action.getTitle());

                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Each known action sends ojtId and jtType as longs, a type of ojt_assign, ojt_unassign or
     * ojt_retake, and the action string itself. Any other string starts nothing.
     */
    private void onActionSelected(String action) {
        Intent intent = new Intent(getContext(), Activity_Assignments.class);
        Bundle b = new Bundle();

        switch (action) {
            case "assing": {
                b.putLong("ojtId", viewModel.getJtId());
                b.putLong("jtType", viewModel.getJtType());
                b.putString("type", "ojt_assign");
                b.putString("action", action);
                intent.putExtras(b);
                startActivity(intent);
                break;
            }

            case "unassign": {
                b.putLong("ojtId", viewModel.getJtId());
                b.putLong("jtType", viewModel.getJtType());
                b.putString("type", "ojt_unassign");
                b.putString("action", action);
                intent.putExtras(b);
                startActivity(intent);
                break;
            }

            case "obligeToRetake": {
                b.putLong("ojtId", viewModel.getJtId());
                b.putLong("jtType", viewModel.getJtType());
                b.putString("type", "ojt_retake");
                b.putString("action", action);
                intent.putExtras(b);
                startActivity(intent);
                break;
            }

            default: {
                break;
            }
        }
    }
}
