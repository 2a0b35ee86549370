/*
 * Lets the user pick instructors of an event and send them a message. newInstance stores a
 * serializable State (academy id, event id, event type) in the arguments, and onCreate reads it
 * back and gets a fragment-scoped ViewModel_ContactInstructor. onViewCreated binds the layout,
 * requests the instructor list and observes two LiveData streams: received instructors fill the
 * adapter, and any non-null send response finishes the host activity. Selection changes go from
 * the adapter to the view model, and the enroll button sends the message using the same academy,
 * event and type. SeparatorDecoration draws a thin line under each row.
 */
package core.schoox.events.eventBundle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.FragmentEventContactInstructorBinding;
import core.schoox.events.Response_ContactInstructor;
import core.schoox.events.S_Receiver;
import core.schoox.events.ViewModel_ContactInstructor;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class Fragment_ContactInstructor extends Fragment implements Adapter_Instructors.ActionListener{

    private View rootView;
    private ViewModel_ContactInstructor viewModel;
    private State state;
    private RecyclerView mRecyclerView;
    private Adapter_Instructors adapter;
    private FragmentEventContactInstructorBinding binding;
    private static final String STATE = "state";



    /**
     * Carries State in the arguments because onCreate reads it from there rather than from any
     * field set by a caller.
     */
    public static Fragment_ContactInstructor newInstance(State state){
        Fragment_ContactInstructor fragment_contactInstructor = new Fragment_ContactInstructor();
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        fragment_contactInstructor.setArguments(bundle);
        return fragment_contactInstructor;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are used, which the framework keeps across recreation. They are
        // expected to hold STATE, because initView reads state.
        parseBundle(getArguments());

        // Scoped to this fragment, so it survives recreation but is not shared with the activity.
        viewModel = new ViewModelProvider(this).get(ViewModel_ContactInstructor.class);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.log("onCreateView");
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_contact_instructor, container, false);
        rootView = binding.getRoot();



        return rootView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets layout expressions bound to the view model's LiveData refresh with this fragment's
        // lifecycle.
        binding.setLifecycleOwner(this);
        // Runs before the observers are attached, so the adapter exists when the first instructor
        // list arrives.
        initView(binding);

        viewModel.getContactInstructorLiveData().observe(getViewLifecycleOwner(), new Observer<Response_ContactInstructor>() {
            @Override public void onChanged(Response_ContactInstructor response_contactInstructor) {
                if (response_contactInstructor != null) {
                    adapter.setInstructorList(response_contactInstructor.getReceiverList());

                }
            }


        });

        viewModel.getSendMessageLiveData().observe(getViewLifecycleOwner(), new Observer<Response_SendMessage>() {
            @Override public void onChanged(Response_SendMessage response_sendMessage) {
                if (response_sendMessage != null) {
                    // Any non-null response closes the activity; its content is not inspected.
                    getActivity().finish();
                }
            }
        });


    }


    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Serializable so it can be stored in the argument Bundle; its fields are final and
     * package-visible for initView.
     */
    public static class State implements Serializable {

        final long academyId;
        final int eventId, eventType;

        public State(long academyId, int eventId, int eventType) {
            this.academyId = academyId;
            this.eventId = eventId;
            this.eventType = eventType;
        }
    }

    /**
     * Event type 0 maps to "live" and every other value to "virtual"; for example, eventType 1
     * requests virtual-event instructors. The same mapping is used for fetching and sending, so
     * both calls target the same event kind.
     */
    private void initView(FragmentEventContactInstructorBinding fragmentEventContactInstructorBinding){

        mRecyclerView = fragmentEventContactInstructorBinding.recyclerView;

        adapter = new Adapter_Instructors();


        mRecyclerView.setAdapter(adapter);
        adapter.setActionListener(this);

        // A 1dp separator in the courses background color.
        SeparatorDecoration decoration = new SeparatorDecoration(getContext(), ContextCompat.getColor(getContext(), R.color.courses_background), 1f);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        fragmentEventContactInstructorBinding.setViewModel(viewModel);

        viewModel.getInstructors(state.academyId, state.eventId, state.eventType == 0 ? "live" : "virtual");

        fragmentEventContactInstructorBinding.enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                viewModel.sendMessage(state.academyId, state.eventId, state.eventType == 0 ? "live" : "virtual");
            }
        });



    }

    @Override
    public void onSelectInstructor(List<S_Receiver> s_receivers) {
        // Forwards the adapter's whole current selection each time, rather than single changes.
        viewModel.setSelectedInstructor(s_receivers);
    }


    /**
     * getItemOffsets reserves stroke-width pixels below each item, and onDraw draws the line
     * centered in that gap. For example, 1dp at density 2 gives a 2px thickness and a yOffset of
     * 1, so the line sits at bottom + 1 and covers pixels bottom to bottom + 2.
     */
    public class SeparatorDecoration extends RecyclerView.ItemDecoration {

        private final Paint mPaint;

        /**
         * Constructor for the SeparatorDecoration.
         *
         * @param context The current Context.
         * @param color   The desired color of the separator.
         * @param heightDp  The desired height of the separator in DP. For instance, 1dp.
         */
        public SeparatorDecoration(@NonNull Context context, @ColorInt int color,
                                   @FloatRange(from = 0, fromInclusive = false) float heightDp) {
            mPaint = new Paint();
            mPaint.setColor(color);
            // Converts the dp height to pixels using the display density.
            final float thickness = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, heightDp,
                    context.getResources().getDisplayMetrics());
            mPaint.setStrokeWidth(thickness);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams.getViewAdapterPosition() < state.getItemCount()) {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            } else {
                outRect.setEmpty();
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Half the stroke width, so the line is centered inside the reserved bottom gap.
            final int yOffset = (int) (mPaint.getStrokeWidth() / 2);
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View v = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
                if (layoutParams.getViewAdapterPosition() < state.getItemCount()) {
                    c.drawLine(v.getLeft(), v.getBottom() + yOffset, v.getRight(), v.getBottom() + yOffset, mPaint);
                }
            }
        }
    }

}
