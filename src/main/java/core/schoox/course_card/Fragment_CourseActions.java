/*
 * Presents a bottom sheet of actions for one course and forwards the chosen action to a host that
 * implements ActionListener. newInstance packs the course and a mode value into the arguments.
 * onAttach, or onCreate as a fallback, resolves the listener, and onCreate then reads the
 * arguments back. onCreateView builds the rows and shows or hides each one from flags on the
 * course. A tap calls the matching listener method with the course and then dismisses the sheet,
 * so both fields must be set before the view is created.
 */
package core.schoox.course_card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.utils.Utils;

/**
 * Holds no action logic of its own; every row only forwards the course to the listener, so
 * behaviour lives in whichever parent fragment, target fragment or activity implements
 * ActionListener.
 */
public class Fragment_CourseActions extends BottomSheetDialogFragment {
    /**
     * Argument key prefixed with the class's simple name, so the stored course cannot clash with
     * other keys in the same Bundle.
     */
    private static final String COURSE          = Fragment_CourseActions.class.getSimpleName() + ".course";
    public static final String TAG = "Fragment_CourseActions";

    /**
     * Callbacks for the rows built in onCreateView. Each row calls one of these with the course
     * shown in this sheet.
     */
    public interface ActionListener {
        void onInviteToEnroll(S_Course course);
        void onEditCourse(S_Course course);
        void onAssignCourse(S_Course course);
        void onUnassignCourse(S_Course course);
        void onSendAnnouncement(S_Course course);
        void onViewCertificate(S_Course course);
        void onDropOutCourse(S_Course course);
        void onStepConfigurator(S_Course course);
        void onPendingEnrollmentRequests(S_Course course);
        void onDownloadDocumentLectures(S_Course course);
    }

    /**
     * Read from the arguments in onCreate, so it is rebuilt from the Bundle whenever the fragment
     * is recreated.
     */
    private S_Course course;
    private ActionListener listener;
    /**
     * Read from the arguments under the literal key "mode" in onCreate.
     */
    private int mode;

    /**
     * Use this instead of the constructor, because the course and mode reach onCreate only through
     * the arguments Bundle. The course must therefore be Serializable.
     */
    public static Fragment_CourseActions newInstance(S_Course course, int mode) {
        Fragment_CourseActions fragment = new Fragment_CourseActions();
        Bundle args = new Bundle();
        args.putSerializable(COURSE, course);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves the listener when the fragment is attached. A parent fragment takes priority over
     * the activity, and a host that does not implement ActionListener fails fast with a
     * descriptive ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Skips resolution if a listener is already set, so a reattach keeps the one already
        // chosen.
        if (listener != null) return;

        // The listener is the parent fragment if there is one, otherwise the hosting activity
        Fragment parent = getParentFragment();

        // When nested in a parent fragment, the parent must be the listener; the activity is not
        // tried as a second choice.
        if (parent != null) {
            try {
                listener = (ActionListener) parent;
                return;
            } catch (ClassCastException e) {
                throw new ClassCastException(parent.toString() + " must implement " + ActionListener.class.getCanonicalName());
            }
        }

        // Reached only when there is no parent fragment.
        FragmentActivity mainActivity = getActivity();

        try {
            listener = (ActionListener) mainActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mainActivity + " must implement " + ActionListener.class.getCanonicalName());
        }
    }

    /**
     * Reads the course and mode from the arguments after the listener has been resolved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The target fragment is consulted only if onAttach left the listener unset.
        if (listener == null) {
            Fragment parent = getTargetFragment();
            try {
                listener = (ActionListener) parent;
            } catch (ClassCastException e) {
                throw new ClassCastException(parent.toString() + " must implement " + ActionListener.class.getCanonicalName());
            }
        }

        // The arguments are expected to come from newInstance, which always stores both keys.
        Bundle args = getArguments();
        course = (S_Course) args.getSerializable(COURSE);
        mode = args.getInt("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_actions, null);

        ((TextView)view.findViewById(R.id.invite_to_enroll_name)).setText(Utils.getMobileText("Invite to Enroll"));
        // Each row follows the same pattern: set the translated label, call the listener with the
        // course, then dismiss the sheet.
        view.findViewById(R.id.invite_to_enroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInviteToEnroll(course);
                dismiss();
            }
        });
        // Rows are hidden with GONE rather than INVISIBLE, so hidden actions leave no gap in the
        // sheet.
        view.findViewById(R.id.invite_to_enroll).setVisibility(course.canInviteToEnroll() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.edit_course_name)).setText(Utils.getMobileText("Edit Course Info"));
        view.findViewById(R.id.edit_course).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onEditCourse(course);
                dismiss();
            }
        });
        view.findViewById(R.id.edit_course).setVisibility(course.getCanEdit() ? View.VISIBLE : View.GONE);

        // The assign and unassign labels switch to the employee wording whenever
        // canAssignToEmployees is true, regardless of canAssign.
        TextView tv = (TextView) view.findViewById(R.id.assign_text);
        if (course.canAssignToEmployees()) {
            tv.setText(Utils.getMobileText("Assign course to employees"));
        }
        else {
            tv.setText(Utils.getMobileText("Assign Course"));
        }
        view.findViewById(R.id.assign_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onAssignCourse(course);
                dismiss();
            }
        });

        TextView tv1 = (TextView) view.findViewById(R.id.unassign_text);
        if (course.canAssignToEmployees()) {
            tv1.setText(Utils.getMobileText("Unassign Course from Employees"));
        }
        else {
            tv1.setText(Utils.getMobileText("Unassign Course"));
        }
        view.findViewById(R.id.unassign_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onUnassignCourse(course);
                dismiss();
            }
        });

        // Both assign and unassign use the same condition, so they always appear together. For
        // example, canAssign false with canAssignToEmployees true shows both rows, labelled with
        // the employee wording.
        view.findViewById(R.id.assign_container).setVisibility( (course.canAssign() || course.canAssignToEmployees()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.unassign_container).setVisibility( (course.canAssign() || course.canAssignToEmployees()) ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.send_announcement_text)).setText(Utils.getMobileText("Send Announcements"));
        view.findViewById(R.id.send_announcement_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onSendAnnouncement(course);
                dismiss();
            }
        });
        view.findViewById(R.id.send_announcement_container).setVisibility( course.isCanSendAnnouncements()? View.VISIBLE : View.GONE);

        // This later call sets the edit row's final visibility from getCanEdit2, replacing the
        // value set from getCanEdit above.
        view.findViewById(R.id.edit_course).setVisibility(course.getCanEdit2() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.view_certificate_text)).setText(Utils.getMobileText("View Certificate"));
        view.findViewById(R.id.view_certificate_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onViewCertificate(course);
                dismiss();
            }
        });
        view.findViewById(R.id.view_certificate_container).setVisibility(course.hasCertifications() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.drop_out_text)).setText(Utils.getMobileText("Drop out"));
        view.findViewById(R.id.drop_out_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onDropOutCourse(course);
                dismiss();
            }
        });
        view.findViewById(R.id.drop_out_container).setVisibility(course.canDropOut() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.steps_configurator_name)).setText(Utils.getMobileText("Step Management"));
        view.findViewById(R.id.steps_configurator).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onStepConfigurator(course);
                dismiss();
            }
        });
        // Step Management uses the same getCanEdit2 flag as the edit row, so the two rows appear
        // or hide together.
        view.findViewById(R.id.steps_configurator).setVisibility(course.getCanEdit2() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.pending_approval_text)).setText(Utils.getMobileText("Pending Enrollment Requests"));
        view.findViewById(R.id.pending_approval_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onPendingEnrollmentRequests(course);
                dismiss();
            }
        });
        view.findViewById(R.id.pending_approval_container).setVisibility(course.isShowPendingEnrollRequests() ? View.VISIBLE : View.GONE);

        ((TextView)view.findViewById(R.id.download_document_lectures_text)).setText(Utils.getMobileText("Download Document Lectures"));
        view.findViewById(R.id.download_document_lectures).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDownloadDocumentLectures(course);
                dismiss();
            }
        });
        // Only offered when at least one step is a lecture with a download url
        boolean hasDocumentLectures = false;
        // Stops at the first qualifying lecture. Steps that are not S_CLecture are skipped, and an
        // empty step list leaves the flag false.
        for (S_LectureAbstract lecture : course.getSteps()) {
            if (lecture instanceof S_CLecture) {
                S_CLecture clecture = (S_CLecture) lecture;
                // A lecture counts only when Utils.sanitizeString returns non-null for its
                // download url.
                if (Utils.sanitizeString(clecture.getDownloadUrl()) != null) {
                    hasDocumentLectures = true;
                    break;
                }
            }
        }
        // Needs all three: the course permits document downloads, at least one lecture has a url,
        // and the user is enrolled or manages the course. For example, canDownloadDocumentLectures
        // true, one url-bearing lecture, not enrolled but managed gives VISIBLE. The same course
        // with no such lecture gives GONE.
        view.findViewById(R.id.download_document_lectures).setVisibility(course.canDownloadDocumentLectures() && hasDocumentLectures && (course.isEnrolled() || course.isManaged())? View.VISIBLE : View.GONE);

        return view;
    }

}
