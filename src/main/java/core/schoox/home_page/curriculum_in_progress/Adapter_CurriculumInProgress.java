package core.schoox.home_page.curriculum_in_progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_CurriculumInProgress extends RecyclerView.Adapter<Adapter_CurriculumInProgress.ViewHolder> {

	/**
	 * One listener instance serves every row, so it finds the clicked curriculum through the view
	 * tag that onBindViewHolder sets. A row without a tag is ignored instead of being passed to
	 * the action listener.
	 */
	View.OnClickListener		curriculumListener	= new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															S_Curriculum curriculum = (S_Curriculum)v.getTag();
															if ( curriculum != null ) {
																actionListener.onOpenCurriculum( curriculum );
															}
														}
													};
	private Context				context;
	/**
	 * Stored exactly as given to the constructor, and getItemCount reads its size directly.
	 */
	private List<S_Curriculum>	curriculumList;
	private ActionListener		actionListener;

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		final S_Curriculum curriculum = curriculumList.get( position );

		holder.title.setText( curriculum.getName() );

		// A null or empty photo path becomes null, so no image is requested and the curriculum
		// placeholder drawable is shown in its place.
		Picasso.get().load( curriculum.getPhoto() == null || curriculum.getPhoto().isEmpty() ? null : curriculum.getPhoto() ).placeholder( R.drawable.curriculum_default_image ).into( holder.image );

		String completedTitle = Utils.getMobileText( "Completed:" );

		holder.completedTitle.setText( completedTitle );
		// The bar takes the percentage truncated to an int, so 66.7 shows as 66. Any failure while
		// reading it resets the bar to 0, which keeps a recycled row from showing the previous
		// card's progress.
		try {
			Double percent = Double.valueOf( curriculum.getCompletion().getPercent() );
			holder.progressBar.setProgress( percent.intValue() );
		} catch ( Exception e ) {
			holder.progressBar.setProgress( 0 );
		}
		// Together with the next lines this shows done and all as "3", "/", "8 Courses" for 3 of 8
		// courses finished.
		holder.completedValue1.setText( String.valueOf( curriculum.getCompletion().getDone() ) );
		holder.completedSubTitle1.setText( "/" );

		holder.completedValue2.setText( String.valueOf( curriculum.getCompletion().getAll() ) );
		holder.completedSubTitle2.setText( Utils.getMobileText( "Courses" ) );

		// This tag is what curriculumListener reads when the row is clicked.
		holder.itemView.setTag( curriculum );
		holder.itemView.setOnClickListener( curriculumListener );

		// The due-date area is shown only when Utils.sanitizeString returns non-null for the raw
		// due date.
		if ( Utils.sanitizeString( curriculum.getDueDate() ) != null ) {
			holder.dueDateContainer.setVisibility( View.VISIBLE );
			// A due date of "0" keeps the container visible but with empty text. Any other value
			// is formatted as an RFC 3339 timestamp with timezone.
			String dueDate = curriculum.getDueDate().equalsIgnoreCase( "0" ) ? "" : Utils_DateTime.getDateFormattedFromRFC3339WithTimezone( curriculum.getDueDate() );
			holder.dueDate.setText( dueDate );
			// The overdue flag chooses the expired icon over the normal due-date icon.
			holder.dueDateImage.setImageDrawable( curriculum.isOverdue() ? ContextCompat.getDrawable( context, R.drawable.ic_expired ) : ContextCompat.getDrawable( context, R.drawable.ic_due_date ) );
		} else {
			// INVISIBLE rather than GONE keeps the due-date area's space in the row layout.
			holder.dueDateContainer.setVisibility( View.INVISIBLE );
		}

	}

	@Override
	public int getItemCount() {
		return curriculumList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		// Inflating against the parent gives correct layout params, and false leaves attaching the
		// row to RecyclerView.
		View v = LayoutInflater.from( context ).inflate( R.layout.row_hp_curriculum, parent, false );
		return new ViewHolder( v );
	}

	/**
	 * Implemented by the hosting fragment to open a curriculum when its card is tapped.
	 */
	interface ActionListener {

		void onOpenCurriculum(S_Curriculum curriculum);

	}

	public Adapter_CurriculumInProgress(Context context, List<S_Curriculum> curriculumList, ActionListener actionListener) {
		this.context = context;
		this.curriculumList = curriculumList;
		this.actionListener = actionListener;
	}

	/**
	 * Looks up each child view once per inflated row, so binding does not repeat findViewById.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView	image;
		TextView	title;
		TextView	completedTitle;
		TextView	completedValue1;
		TextView	completedValue2;
		TextView	completedSubTitle1;
		TextView	completedSubTitle2;
		ImageView	dueDateImage;
		TextView	dueDate;
		LinearLayout	dueDateContainer;
		ProgressBar	progressBar;

		public ViewHolder( View itemView ) {
			super( itemView );

			image = (ImageView)itemView.findViewById( R.id.course_picture );
			title = (TextView)itemView.findViewById( R.id.tv_title );
			completedTitle = (TextView)itemView.findViewById( R.id.tv_completed_title );
			completedValue1 = (TextView)itemView.findViewById( R.id.tv_completed_value_1 );
			completedValue2 = (TextView)itemView.findViewById( R.id.tv_completed_value_2 );
			completedSubTitle1 = (TextView)itemView.findViewById( R.id.tv_completed_subtitle_1 );
			completedSubTitle2 = (TextView)itemView.findViewById( R.id.tv_completed_subtitle_2 );
			dueDateImage = (ImageView)itemView.findViewById( R.id.due_date_image );
			dueDate = (TextView)itemView.findViewById( R.id.tv_due_date_value );
			dueDateContainer = (LinearLayout)itemView.findViewById( R.id.due_date );

			progressBar = (ProgressBar)itemView.findViewById( R.id.progress );

		}

	}
}
