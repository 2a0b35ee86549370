/*
 * Shows the supplemental-materials list for one lecture, course and curriculum. onCreate locks
 * phones to portrait, sets the layout and title, then reads the lecture and two ids, from the
 * saved state if there is one and otherwise from the launching intent. It then calls makeFragment
 * to put the list fragment in the content frame. onSaveInstanceState writes the same three values
 * under the same keys, so a recreated activity builds the fragment with the same arguments.
 */
package core.schoox.supplemental_materials;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import core.schoox.R;
import core.schoox.course_card.S_CLecture;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_Supplemental extends SchooxActivity {

    public static String TAG_LECTURE = "lecture",
            TAG_COURSE = "course_id",
            ARG_CURRICULUM_ID = "curriculum_id";

    String TAG_SUPPLEMENTAL = "Supplemental";

    private S_CLecture lecture;
    private int courseId;
    private int curriculumId;
    private Fragment_Supplementals fragment;

    /**
     * Uses replace rather than add, so each call leaves a single fragment in the content frame.
     */
    public void makeFragment() {
        fragment = Fragment_Supplementals.newInstance(courseId, lecture, curriculumId);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment, TAG_SUPPLEMENTAL)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_supplemental);
        initializeActionBar(Utils.getMobileText("Supplemental Materials"));
        // A missing int key reads as -1 in both branches, and a missing lecture reads as null.
        lecture = (S_CLecture) (savedInstanceState == null ? getIntent().getSerializableExtra(TAG_LECTURE) : savedInstanceState.getSerializable(TAG_LECTURE));
        courseId = savedInstanceState == null ? getIntent().getIntExtra(TAG_COURSE, -1) : savedInstanceState.getInt(TAG_COURSE, -1);
        curriculumId = savedInstanceState == null ? getIntent().getIntExtra(ARG_CURRICULUM_ID, -1) : savedInstanceState.getInt(ARG_CURRICULUM_ID, -1);
        makeFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TAG_LECTURE, lecture);
        outState.putInt(TAG_COURSE, courseId);
        outState.putInt(ARG_CURRICULUM_ID, curriculumId);
    }
}
