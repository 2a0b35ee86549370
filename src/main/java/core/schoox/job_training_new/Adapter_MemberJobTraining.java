/*
 * Shows a list of S_Member entries as rows with name, photo, progress and an optional average
 * score, using one row layout for every item. getView inflates a row only when no recycled view is
 * given, caches its child views in a ViewHolder stored as the row's tag, and rebinds every member
 * field on each call. Tapping the photo opens that member's profile from the id stored in the
 * photo's tag. Tapping the row passes the member at the holder's position to
 * OnEmployeeSelectedListener and then redraws the list. updateCompletedStatus edits matching
 * members in place and redraws.
 */
package core.schoox.job_training_new;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;


import java.util.List;

public class Adapter_MemberJobTraining extends ArrayAdapter<S_Member>{
	private Context thisContext;
	/**
	 * This is the same list given to the superclass, and it is not copied. getCount and getView
	 * read it directly, and updateCompletedStatus changes its elements, so the caller shares every
	 * change.
	 */
	private List<S_Member> employees;
	/**
	 * Self-reference so clickListener can call notifyDataSetChanged from inside its anonymous
	 * class.
	 */
	private Adapter_MemberJobTraining thisAdapter;
	private LayoutInflater inflater; 
	/**
	 * May be null; clickListener checks it before calling it.
	 */
	private OnEmployeeSelectedListener listener;
		   
	public Adapter_MemberJobTraining(Context context,List<S_Member> employees,  OnEmployeeSelectedListener listener) {
	    super(context, 0,employees);
	    this.thisContext=context;
	    this.employees=employees;
	    this.listener=listener;
	    thisAdapter = this;
		inflater = LayoutInflater.from(context); 
	}

    /**
     * Row callbacks; within this adapter only onEmployeeSelected is ever called.
     */
    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_Member member);
        void onEmployeeRemoved(S_Member member);
    }

    /**
     * Reads the member id that getView stores on the photo view; the cast relies on that tag being
     * a Long.
     */
    private OnClickListener visitProfileLitsener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils_Profile.goToProfile(getContext(), (Long) v.getTag());
        }
    };

	@Override
	public int getItemViewType(int position) {
	    // Every row uses the same layout, so any recycled view can be reused for any position.
	    return 0;
	}

	@Override
	public int getViewTypeCount() {
	    return 1;
	}

    @Override
    public int getCount() {
        // Counts the held list directly rather than asking the superclass.
        return employees.size();
    }
    
    
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View ConvertredView, ViewGroup parent) {
    	View myView = ConvertredView;
    	// The fixed labels and the zero defaults are set only once, when the row is inflated.
    	// Everything that depends on the member is set below on every call, so a recycled row
    	// never keeps the previous member's values.
    	if (ConvertredView==null) {
             myView = inflater.inflate(R.layout.job_training_member_row, null);
             holder = new ViewHolder();
 	        	holder.mView = myView; 
 	        	holder.name = (TextView) myView.findViewById(R.id.name);
            
 	        	holder.profile = (RoundedImageView) myView.findViewById(R.id.icon);
 	        	holder.progressContainer = (LinearLayout) myView.findViewById(R.id.progress_container);

                TextView tvProgressLabel = myView.findViewById(R.id.tv_progress_label);
				holder.tvProgressLabel = tvProgressLabel;
				tvProgressLabel.setText(Utils.getMobileText("Progress:"));
				
 	        	ProgressBar progress = myView.findViewById(R.id.progress);
				holder.progress = progress;
				progress.setProgress(0);

				TextView tvProgress = myView.findViewById(R.id.tv_progress);
				holder.tvProgress = tvProgress;
				tvProgress.setText("0%");

				holder.averageScoreContainer = (LinearLayout) myView.findViewById(R.id.average_score_container);

				TextView tvAverageScoreLabel = myView.findViewById(R.id.tv_average_score_label);
				holder.tvAverageScoreLabel = tvAverageScoreLabel;
				tvAverageScoreLabel.setText(Utils.getMobileText("Overall Score:"));
				holder.tvAverageScore = (TextView) myView.findViewById(R.id.tv_average_score);

        
             
             // The holder travels with the view as its tag, and clickListener reads it back to
             // find the position.
             myView.setTag(holder);
        	}
    	S_Member employee = employees.get(position);
        // Reads the holder back for both new and recycled rows into the shared holder field.
        holder = (ViewHolder) myView.getTag();
        // Saved so clickListener can turn a tapped row back into its member.
        holder.position=position;
		holder.getNameView().setText(employee.getName());
        // Setting the placeholder before the load keeps a recycled row from showing the old photo
        // while Picasso loads. The error image falls back to the same placeholder.
        holder.getProfile().setImageResource(R.drawable.no_user_image);
        Picasso.get().load(employee.getPhoto()).error(R.drawable.no_user_image).into(holder.getProfile());
        holder.getProfile().setTag(employee.getId());
		holder.getProfile().setOnClickListener(visitProfileLitsener);
		holder.getProgressBar().setProgress(employee.getProgress());
		holder.getProgressText().setText(employee.getProgress() + "%");
		// Progress 0 shows grey text; any other value, for example 45, shows "45%" in green.
		holder.getProgressText().setTextColor(myView.getContext().getResources().getColor(employee.getProgress() == 0 ? R.color.grey_text : R.color.green_text));
		
		// The score block appears only when the member asks for it. A null score shows "-" in
		// black text with no background; a score of 80 shows "80%" in white text on the score
		// background.
		if (employee.isShowAverageScore()) {
			holder.getAverageScoreContainer().setVisibility(View.VISIBLE);
			if (employee.getAverageScore() != null) {
				holder.getAverageScoreView().setText(employee.getAverageScore() + "%");
				holder.getAverageScoreView().setTextColor(ContextCompat.getColor(myView.getContext(), R.color.white_text));
				holder.getAverageScoreView().setBackground(ContextCompat.getDrawable(myView.getContext(), R.drawable.jt_average_score_background));
			} else {
				holder.getAverageScoreView().setText("-");
				holder.getAverageScoreView().setTextColor(ContextCompat.getColor(myView.getContext(), R.color.black_text));
				holder.getAverageScoreView().setBackground(null);
			}
		} else {
			holder.getAverageScoreContainer().setVisibility(View.GONE);
		}
		
		holder.getItemView().setOnClickListener(clickListener);
		
		myView.setTag(holder);

        return myView;
    }


	/**
	 * Shared by all rows, it holds the holder of whichever row getView bound last.
	 */
	ViewHolder holder; 
    public class ViewHolder {
        private View mView;
        private TextView name;
        private TextView tvProgressLabel;
        private TextView tvProgress;
        private TextView tvAverageScoreLabel;
        private TextView tvAverageScore;
        private RoundedImageView profile;
        private LinearLayout progressContainer;
        private LinearLayout averageScoreContainer;
        private ProgressBar progress;
        
        /**
         * Position of the member last bound to this row.
         */
        int position;
        
		public ProgressBar getProgressBar() {
			return progress;
		}
		
		public TextView getProgressText() {
			return tvProgress;
		}

		public LinearLayout getAverageScoreContainer() {
			return averageScoreContainer;
		}

		public TextView getAverageScoreView() {
			return tvAverageScore;
		}

        
		public View getItemView() {
			return mView;
		}
		public RoundedImageView getProfile() {
			return profile;
		}
		public TextView getNameView() {
			return name;
		}
		
    }	
    
    /**
     * The view's tag must be the ViewHolder set in getView. The list is redrawn even when listener
     * is null.
     */
    private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Utils.log("employee pressed");
			v.setOnClickListener(null);
			if(listener!=null){
				listener.onEmployeeSelected(employees.get(((ViewHolder)v.getTag()).position));
				Utils.log("position"+((ViewHolder)v.getTag()).position);
			}
				
			thisAdapter.notifyDataSetChanged();
			v.setOnClickListener(clickListener);
		}
	};
	
    /**
     * Updates every member whose id matches, so duplicate ids are all changed, and redraws once
     * per match. If no id matches, nothing changes and nothing is redrawn.
     */
    public void updateCompletedStatus (long employeeId, boolean isCompleted, String date) {
    	for (int i = 0; i < employees.size(); i++) {
    		if (employees.get(i).getId() == employeeId) {
    			employees.get(i).setCompletion(isCompleted);
    			employees.get(i).setDate(date);
    			notifyDataSetChanged();
    		}
    	}
    }

}
