/*
 * Lists a curriculum's instructors by full name. Each row may show a "View profile" button, and
 * tapping it passes the instructor's user id to the ActionListener. The list is fixed at
 * construction.
 */
package core.schoox.curricula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_Instructors extends RecyclerView.Adapter {

	private ArrayList<S_Instructor>  instructors  = new ArrayList<S_Instructor>();
	private ActionListener listener;

	public interface ActionListener {
		void onSelectInstructor(long userId);
	}

	public Adapter_Instructors(ActionListener listener, ArrayList<S_Instructor> instructors) {
		this.listener = listener;
		this.instructors = instructors;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int  position) {

		if(holder instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) holder;

			// The row is inflated without a parent, so full-width layout params are applied on
			// each bind.
			holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			final S_Instructor instructor = instructors.get(position);
			// Joins first and last name with one space. Null parts show as "null" through string
			// concatenation.
			viewHolder.tvInstructionName.setText(instructor.getFirstname() + " "+ instructor.getLastname());

			// The button shows only when the instructor has a positive id and the current academy
			// allows profiles to be shown. An id of 0 hides the button.
			viewHolder.viewProfileButton.setVisibility(instructor.getId()>0 && Application_Schoox.getInstance().getCurrentAcademy().isCanShowProfile()? View.VISIBLE : View.GONE);

			// The long id is boxed into a Long for the tag and unboxed by the cast in onClick, so
			// the listener receives the id bound to this row.
			viewHolder.viewProfileButton.setTag(instructor.getId());
			viewHolder.viewProfileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long instructorId = (long) v.getTag();
					listener.onSelectInstructor(instructorId);

				}
			});

		}

	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View               view;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(R.layout.instructor_list_item, null);

		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvInstructionName, tvViewProfile;
		private LinearLayout viewProfileButton;

		public ViewHolder(View view) {
			super(view);

			this.tvInstructionName = (TextView) view.findViewById(R.id.tv_instruction_name);
			this.viewProfileButton = (LinearLayout) view.findViewById(R.id.view_profile_button);
			this.tvViewProfile = (TextView) view.findViewById(R.id.tv_view_profile);

			// The button label is set once per holder from the localized text, since it does not
			// depend on the instructor.
			tvViewProfile.setText(Utils.getMobileText("View profile"));

		}
	}

	@Override
	public int getItemCount() {
		return instructors.size();
	}
}
