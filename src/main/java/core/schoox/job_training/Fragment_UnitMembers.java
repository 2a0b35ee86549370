/*
 * Shows the trainees of one unit or one job within a training. The type, display value, id,
 * training id, title and evaluation flag come from the arguments on first creation, or from the
 * saved bundle after recreation. These values build a list_trainees URL filtered by that unit or
 * job, label a disabled search box, and configure an embedded Fragment_Members child.
 * onSaveInstanceState writes all six values under the same keys that onCreateView reads back.
 */
package core.schoox.job_training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Fragment_UnitMembers extends Fragment {
    private String type;
    private String value;
    private int id;
    private int trainingId;
    EditText search;
    ImageView cancel;
    private String trainingTitle;
    private boolean canSeeEvaluation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_unit_members_results, container, false);
        String url;
        // First creation reads the arguments; recreation reads the values saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            type = getArguments().getString("type");
            value = getArguments().getString("value");
            id = getArguments().getInt("id");
            trainingId = getArguments().getInt("trainingid");
            trainingTitle = getArguments().getString("training");
            canSeeEvaluation = getArguments().getBoolean("canseeevaluation");
        } else {
            type = savedInstanceState.getString("type");
            value = savedInstanceState.getString("value");
            trainingId = savedInstanceState.getInt("trainingid");
            id = savedInstanceState.getInt("id");
            trainingTitle = savedInstanceState.getString("training");
            canSeeEvaluation = savedInstanceState.getBoolean("canseeevaluation");

        }
        // type must not be null. For type "unit", trainingId 42 and id 7, the query ends
        // "...sDropDowns%5BsUnit%5D=7&sDropDowns%5BsJob%5D=0"; for "job", the id goes into sJob
        // and sUnit stays 0. Any other type leaves url null, and that null is passed to the child.
        if (type.equals("job"))
            url = Utils.proxyDomain + "course/training/actions.php?action=list_trainees&all=0&page=course_card&training_id=" + trainingId + "&sDropDowns%5BsType%5D=0&sDropDowns%5BsAboveUnit%5D=0&sDropDowns%5BsUnit%5D=0&sDropDowns%5BsJob%5D=" + id;
        else if (type.equals("unit"))
            url = Utils.proxyDomain + "course/training/actions.php?action=list_trainees&all=0&page=course_card&training_id=" + trainingId + "&sDropDowns%5BsType%5D=0&sDropDowns%5BsAboveUnit%5D=0&sDropDowns%5BsUnit%5D=" + id + "&sDropDowns%5BsJob%5D=0";
        else url = null;

		       /*
That's the cancel button and search views
		        */
        cancel = (ImageView) rootView.findViewById(R.id.cancel);

        // Sends a back press through the activity's OnBackPressedDispatcher, so this screen closes
        // the way the system back button would close it.
        cancel.setOnClickListener(v -> getActivity().getOnBackPressedDispatcher().onBackPressed());
        search = (EditText) rootView.findViewById(R.id.search);
        // Disabled so the box serves only as a read-only label for the chosen unit or job.
        search.setEnabled(false);
        search.setHint(Utils.getMobileText("Search"));
        // Any type other than "job" gets the "Unit: %s" label, even when url is null; value fills
        // the localized %s.
        if (type.equals("job"))
            search.setText(String.format(Utils.getMobileText("Job: %s"), value));
        else search.setText(String.format(Utils.getMobileText("Unit: %s"), value));

	/*
    Add the members fragment
	*/
        Fragment_Members f = new Fragment_Members();

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("trainingid", trainingId);
        args.putString("training", trainingTitle);
        args.putBoolean("canseeevaluation", canSeeEvaluation);
        f.setArguments(args);
        // replace runs on every onCreateView, so recreating the view puts a fresh Fragment_Members
        // in content_frame in place of any earlier child.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, f);
        ft.commit();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes all six values so the else branch in onCreateView can restore them.
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("value", value);
        outState.putInt("id", id);
        outState.putInt("trainingid", trainingId);
        outState.putString("training", trainingTitle);
        outState.putBoolean("canseeevaluation", canSeeEvaluation);


    }


}
