/*
 * Displays the in-progress curricula home-page block as a horizontally scrolling card list with a
 * page-dot indicator, a header and an optional "view more" button. newInstance puts a serializable
 * State into the arguments bundle. onCreate restores it from saved state or from the arguments,
 * and onSaveInstanceState writes it back under the same key. onCreateView then builds all views
 * from that state. Tapping a card launches the curriculum card activity, and "view more" is
 * forwarded to HomePageActionListener.
 */
package core.schoox.home_page.curriculum_in_progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.CirclePagerIndicatorDecoration;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Fragment_CurriculumInProgress extends Fragment implements Adapter_CurriculumInProgress.ActionListener {

	private RecyclerView				mRecyclerView;

	private TextView					header;
	private ImageView					headerIcon;
	private Adapter_CurriculumInProgress	adapter;
	private Fragment_CurriculumInProgress	thisFragment;
	private LinearLayoutManager			linearLayoutManager;
	private HomePageActionListener		listener;
	private FrameLayout					viewMore;
	private TextView					viewMoreLabel;

	/**
	 * Read in onCreate, so it must be in place before onCreateView calls initView.
	 */
	private State	state;

	private static final String STATE = "state";

	/**
	 * Snapshot of the block's data, kept Serializable so it can be stored in a Bundle for
	 * arguments and saved state.
	 */
	public static class State implements Serializable {

		final long				academyId;
		final long				userId;
		final S_CurriculumBlock	data;

		public State(long academyId, long userId, S_CurriculumBlock data) {
			this.academyId = academyId;
			this.userId = userId;
			this.data = data;
		}

	}

	/**
	 * Gives the first item spacing on both sides and every other item spacing only on its right.
	 * With a width of 8 the first card gets left 8 and right 8, and later cards get right 8, so
	 * the gaps at both ends and between cards are equal.
	 */
	private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int	mHorizontalSpaceWidth;

		private HorizontalSpaceItemDecoration( int mHorizontalSpaceWidth ) {
			this.mHorizontalSpaceWidth = mHorizontalSpaceWidth;
		}

		@Override
		public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {
			if ( parent.getChildAdapterPosition( view ) == 0 )
				outRect.right = outRect.left = mHorizontalSpaceWidth;
			else
				outRect.right = mHorizontalSpaceWidth;

		}
	}

	/**
	 * If any step throws, the exception is only logged, and every view after the failing step is
	 * left unconfigured.
	 */
	private void initView( View view ) {
		try {
			Context context = getContext();

			mRecyclerView = (RecyclerView)view.findViewById( R.id.recycler );
			// The adapter receives the block's own curriculum list and this fragment as its action
			// listener. thisFragment is assigned in onCreateView before this method runs.
			adapter = new Adapter_CurriculumInProgress( context, state.data.getCurriculumList(), thisFragment );
			mRecyclerView.setAdapter( adapter );
			// The horizontal orientation makes the cards scroll sideways.
			linearLayoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false );
			mRecyclerView.setLayoutManager( linearLayoutManager );
			RecyclerView.ItemDecoration itemDecorator = new HorizontalSpaceItemDecoration( Utils.dp( context, 0 ) );
			mRecyclerView.addItemDecoration( itemDecorator );
			mRecyclerView.addItemDecoration( new CirclePagerIndicatorDecoration( getContext() ) );

			header = view.findViewById( R.id.tv_header );
			header.setText( state.data.getTitle() );

			headerIcon = view.findViewById( R.id.iv_header );
			headerIcon.setImageDrawable( ContextCompat.getDrawable( context, R.drawable.main_menu_curriculum_icon_phone ) );

			viewMoreLabel = view.findViewById( R.id.tv_view_more );

			viewMore = view.findViewById( R.id.view_more );
			viewMore.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShowCurriculum();
				}
			} );

			// The button is visible only when the parsed block contained a showMore object, and
			// its label comes from that object's title.
			if ( state.data.isHasShowMore() ) {
				viewMore.setVisibility( View.VISIBLE );
				viewMoreLabel.setText( state.data.getShowMoreTitle() );
			} else {
				viewMore.setVisibility( View.GONE );
			}

			// The value returned by Utils.getApplication chooses the button style: for 6 it uses
			// white text on a red rounded background, and for any other value blue text on the
			// other rounded background.
			if ( Utils.getApplication( Application_Schoox.getInstance() ) == 6 ) {
				viewMoreLabel.setTextColor( ContextCompat.getColor( getActivity(), R.color.white ) );
				viewMore.setBackground( ContextCompat.getDrawable( getActivity(), R.drawable.rounded_corners_background_red ) );
			} else {
				viewMoreLabel.setTextColor( ContextCompat.getColor( getActivity(), R.color.blue_france ) );
				viewMore.setBackground( ContextCompat.getDrawable( getActivity(), R.drawable.career_path_rounded_corners_background ) );
			}

		} catch ( Exception e ) {
			Utils.log( e );
		}
	}

	/**
	 * The state goes into the arguments bundle, but the listener is only assigned to a field on
	 * the new instance.
	 */
	public static Fragment_CurriculumInProgress newInstance( State state, HomePageActionListener listener ) {
		Bundle b = new Bundle();

		b.putSerializable( STATE, state );

		Fragment_CurriculumInProgress f = new Fragment_CurriculumInProgress();
		f.setArguments( b );
		f.listener = listener;

		return f;
	}

	private void parseBundle( Bundle bundle ) {
		state = (State)bundle.getSerializable( STATE );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Saved state takes priority over the arguments, and both store the State under the same
		// STATE key.
		Bundle b = savedInstanceState == null ? getArguments() : savedInstanceState;
		parseBundle( b );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_hp_announcements, null );
		// Must be assigned before initView, which passes it to the adapter as its action listener.
		thisFragment = this;
		initView( view );
		return view;
	}

	public interface HomePageActionListener {

		void onShowCurriculum();
	}

	@Override
	public void onOpenCurriculum( S_Curriculum curriculum ) {
		Intent intent = new Intent( getActivity(), Activity_CurriculumCardNew.class );
		Bundle b = new Bundle();
		b.putLong( "id", curriculum.getId() );
		b.putDouble( "progress", curriculum.getProgress() );
		intent.putExtras( b );
		startActivity( intent );

	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		// Stored under the key that onCreate looks for when the fragment is recreated.
		outState.putSerializable( STATE, state );
		super.onSaveInstanceState( outState );
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
