/*
 * Shows a goal's management menu (edit image, delete, archive or restore) and turns confirmed
 * choices into calls on a view model shared through the host activity. The view starts with every
 * option disabled and the loader showing. Once the view exists, two observers wait: one for the
 * goal, which hides the loader and fills in and enables the options, and one for loader
 * visibility. Tapping delete, archive or restore opens a confirmation dialog whose id comes back
 * through onDialogActionClicked, and only a positive answer reaches the view model. Editing the
 * image is passed straight to the host through ActionListener.
 */
package core.schoox.goalCard;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.goalListing.S_Goal;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;


import java.io.Serializable;

/**
 * Acts as the listener for its own confirmation dialogs, which are shown on the child fragment
 * manager.
 */
public class Fragment_Manage extends SchooxFragment implements SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Image editing is not handled here; the host decides what uploading a new image means.
     */
    public interface ActionListener {
        void onUploadSelected();
    }

    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance that other
     * components of that activity use for the goal.
     */
    private ViewModel_GoalCard viewModel;
    /**
     * Set by newInstance, or otherwise by onAttach from the host. It is not stored in the
     * arguments, so a fragment the system recreates relies on the host implementing
     * ActionListener.
     */
    private ActionListener callback;
    private ProgressBar loadingBar;
    /**
     * The last non-null goal received; setData reads its archive flags.
     */
    private S_Goal goal;
    /**
     * These outer containers are the ones whose visibility changes. The *Menu layouts inside them
     * hold the enabled state and click handling.
     */
    private RelativeLayout editLogoLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout archiveLayout;
    private RelativeLayout restoreLayout;
    private RelativeLayout editLogo_MenuLayout;
    private ImageView editLogo_MenuIcon;
    private TextView editLogo_MenuText;
    private RelativeLayout deleteMenuLayout;
    private ImageView deleteMenuIcon;
    private TextView deleteMenuText;
    private RelativeLayout archiveMenuLayout;
    private ImageView archiveMenuIcon;
    private TextView archiveMenuText;
    private RelativeLayout restoreMenuLayout;
    private ImageView restoreMenuIcon;
    private TextView restoreMenuText;

    public static Fragment_Manage newInstance(ActionListener callback){
        Fragment_Manage fragment = new Fragment_Manage();
        // The Bundle is empty; it only gives the fragment arguments to carry.
        fragment.setArguments(new Bundle());
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A callback given to newInstance takes priority. The host is used only when it implements
        // the interface.
        if (callback == null && context instanceof ActionListener) {
            callback = (ActionListener) context;
        }
        // Uses the activity scope so that goal and loader data are shared rather than private to
        // this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_GoalCard.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_goal_manage, container, false);
        initializeUI(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifecycle, so the observers stop when the view is destroyed and never
        // touch views that have been released.
        viewModel.getGoalItemLiveData().observe(getViewLifecycleOwner(), new Observer<S_Goal>() {
            @Override
            public void onChanged(S_Goal goal) {
                // postValue hands the change to the main thread later, so the loader hides after
                // setData has run rather than before.
                viewModel.getLoadersVisibleLiveData().postValue(false);
                setData(goal);
            }
        });
        viewModel.getLoadersVisibleLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                loadingBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initializeUI(View rootView){
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        // Stays visible until the first goal arrives or the view model changes the loader state.
        loadingBar.setVisibility(View.VISIBLE);
        editLogoLayout = (RelativeLayout) rootView.findViewById(R.id.edit_goal_image_layout);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.delete_goal_layout);
        archiveLayout = (RelativeLayout) rootView.findViewById(R.id.archive_goal_layout);
        restoreLayout = (RelativeLayout) rootView.findViewById(R.id.restore_goal_layout);
        // options stay disabled until goal data has been loaded
        editLogo_MenuLayout = (RelativeLayout) rootView.findViewById(R.id.edit_goal_image_option_layout);
        // Clearing listeners and disabling the rows stops any action from firing before setData
        // has a goal to act on.
        editLogo_MenuLayout.setOnClickListener(null);
        editLogo_MenuLayout.setEnabled(false);
        deleteMenuLayout = (RelativeLayout) rootView.findViewById(R.id.delete_goal_option_layout);
        deleteMenuLayout.setOnClickListener(null);
        deleteMenuLayout.setEnabled(false);
        archiveMenuLayout = (RelativeLayout) rootView.findViewById(R.id.archive_goal_option_layout);
        archiveMenuLayout.setOnClickListener(null);
        archiveMenuLayout.setEnabled(false);
        restoreMenuLayout = (RelativeLayout) rootView.findViewById(R.id.restore_goal_option_layout);
        restoreMenuLayout.setOnClickListener(null);
        restoreMenuLayout.setEnabled(false);
        editLogo_MenuIcon = (ImageView) rootView.findViewById(R.id.edit_goal_image_option_icon);
        editLogo_MenuIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.edit_goal_image_icon));
        deleteMenuIcon = (ImageView) rootView.findViewById(R.id.delete_goal_option_icon);
        deleteMenuIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.delete_goal_icon_dark));
        archiveMenuIcon = (ImageView) rootView.findViewById(R.id.archive_goal_option_icon);
        archiveMenuIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.archive_goal_icon));
        restoreMenuIcon = (ImageView) rootView.findViewById(R.id.restore_goal_option_icon);
        restoreMenuIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.restore_goal_icon));
        editLogo_MenuText = (TextView) rootView.findViewById(R.id.edit_goal_image_option_text);
        editLogo_MenuText.setText(Utils.getMobileText("Edit image"));
        deleteMenuText = (TextView) rootView.findViewById(R.id.delete_goal_option_text);
        deleteMenuText.setText(Utils.getMobileText("Delete goal"));
        archiveMenuText = (TextView) rootView.findViewById(R.id.archive_goal_option_text);
        archiveMenuText.setText(Utils.getMobileText("Archive"));
        restoreMenuText = (TextView) rootView.findViewById(R.id.restore_goal_option_text);
        restoreMenuText.setText(Utils.getMobileText("Restore"));
    }

    /**
     * Runs on every goal emission. Each run replaces the click listeners instead of adding new
     * ones, so repeated updates never stack handlers.
     */
    private void setData(S_Goal goal){
        if (goal != null) {
            this.goal = goal;
            editLogo_MenuLayout.setVisibility(View.VISIBLE);
            editLogo_MenuLayout.setEnabled(true);
            editLogo_MenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes to the host with no goal data; the host is expected to know which goal
                    // is open.
                    callback.onUploadSelected();
                }
            });
            deleteMenuLayout.setVisibility(View.VISIBLE);
            deleteMenuLayout.setEnabled(true);
            deleteMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id "deleteGoal" is what onDialogActionClicked matches to call deleteGoal
                    // on the view model.
                    new SchooxAlertDialogFragment.Builder()
                            .setId("deleteGoal")
                            .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                            .setOk(Utils.getMobileText("OK"))
                            .setCancel(Utils.getMobileText("Cancel"))
                            .setData(null)
                            .build().show(getChildFragmentManager(), "deleteGoal");
                }
            });
            // show either the archive or the restore option, depending on the goal's state
            archiveLayout.setVisibility(View.GONE);
            restoreLayout.setVisibility(View.GONE);
            // For example, a goal with canArchive true shows only Archive. One with canArchive
            // false and archived true shows only Restore. One with both flags false shows neither,
            // because of the reset just above.
            if (this.goal.isCanArchive()){
                archiveLayout.setVisibility(View.VISIBLE);
                restoreLayout.setVisibility(View.GONE);
                archiveMenuLayout.setEnabled(true);
            }else{
                if (this.goal.isArchived()){
                    restoreLayout.setVisibility(View.VISIBLE);
                    archiveLayout.setVisibility(View.GONE);
                    restoreMenuLayout.setEnabled(true);
                }
            }
            // This listener is attached whatever the state. It can only be reached while
            // archiveLayout is visible.
            archiveMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchooxAlertDialogFragment.Builder()
                            .setId("archiveGoal")
                            .setMessage(Utils.getMobileText("You will no longer be able to update progress or complete tasks for this goal. Are you sure?"))
                            .setOk(Utils.getMobileText("OK"))
                            .setCancel(Utils.getMobileText("Cancel"))
                            .setData(null)
                            .build().show(getChildFragmentManager(), "archiveGoal");
                }
            });
            // Like archive, the dialog id "restoreGoal" is what routes a confirmation to
            // restoreGoal.
            restoreMenuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchooxAlertDialogFragment.Builder()
                            .setId("restoreGoal")
                            .setMessage(Utils.getMobileText("Are you sure?"))
                            .setOk(Utils.getMobileText("OK"))
                            .setCancel(Utils.getMobileText("Cancel"))
                            .setData(null)
                            .build().show(getChildFragmentManager(), "restoreGoal");
                }
            });
        }else{
            // A null goal keeps the options disabled from initializeUI and keeps the previous goal
            // field unchanged.
            Utils.showErrorCrouton(getActivity());
        }
    }

    @Override
    public void onDialogActionClicked(String id, boolean isPositiveButtonClick, Serializable data) {
        // A cancel does nothing. The view model is only called after a positive click.
        if (isPositiveButtonClick) {
            if (id.equalsIgnoreCase("deleteGoal")) {
                viewModel.deleteGoal();
            }else{
                if (id.equalsIgnoreCase("archiveGoal")){
                    viewModel.archiveGoal();
                }else{
                    // Ids are compared without regard to case. An id that matches none of the
                    // three is ignored.
                    if (id.equalsIgnoreCase("restoreGoal")){
                        viewModel.restoreGoal();
                    }
                }
            }
        }
    }
}
