/*
 * Lists the user's downloaded offline courses and their lectures, opens fully downloaded lectures
 * in the viewer for their file type, and passes download, pause, delete and sync actions to
 * ViewModel_CourseCardDownloads. A serializable State is passed in through newInstance and saved
 * in onSaveInstanceState. It carries the academy, course, user, download permission, the expanded
 * course keys and the hashes of downloads finished while the fragment lives. While the fragment is
 * resumed, a one-thread scheduler asks the view model for the offline course every second. Results
 * come back through offlineCourseLiveData, are cached and are pushed to the adapter. onCreate must
 * read State and create the view model before onCreateView builds the adapter from them.
 */
package core.schoox.offline.course_card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.course_card.image_viewer.Activity_OfflineImageViewer;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.pdfPlayer.Activity_PdfPlayer;
import core.schoox.players.Player;
import core.schoox.players.Player_Audio;
import core.schoox.players.Player_ScormOffline;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Fragment_CourseCardDownloads extends SchooxFragment implements SchooxAlertDialogFragment.DialogActionListener {
    /**
     * One key serves both the arguments and the saved instance state, so onCreate reads State the
     * same way from either.
     */
    public static final String STATE = "state";
    private static final int REFRESH_INTERVAL = 1000;
    private Adapter_MultipleCourseCardDownloads adapter;
    /**
     * Last non-empty list delivered by offlineCourseLiveData; it stays null until the first one
     * arrives. Expand and shrink redraw from it without a new query.
     */
    private List<R_Course> cachedCourses;
    /**
     * Set while the watcher is scheduled and null after stopWatchingDB; startWatchingDB checks it
     * so it never schedules twice.
     */
    private ScheduledFuture<?> dbWatcherFuture;
    private RecyclerView recyclerView;
    private ScheduledExecutorService scheduledExecutorService;
    private State state;
    private ViewModel_CourseCardDownloads viewModel;

    private void gotoAudioPlayer(R_Course course, R_Lecture lecture) {
        // Marks that a lecture was opened, so the next onResume passes true to viewModel.sync and
        // then clears the flag; every goto method does this before starting its activity.
        state.setLectureOpened(true);

        Bundle extras = new Bundle();
        extras.putInt("lecture_id", (int) lecture.getId());
        extras.putInt("lecture_index", lecture.getIndex());
        extras.putFloat("lecture_time", (float) lecture.getTime());
        extras.putString("lecture_title", lecture.getTitle());
        extras.putString("path", lecture.getDownload().getFilePath());
        if (lecture.getLectureSync() != null) {
            lecture.setProgress(lecture.getProgress());
        }
        extras.putBoolean("isOffline", true);
        extras.putFloat("lecture_time", (float) lecture.getTime());
        extras.putBoolean("isAudio", true);
        extras.putInt("courseid", (int) course.getId());
        // fast_forward is the inverse of shouldPreventFastForward, so the player may seek ahead
        // unless the course forbids it and the lecture is unfinished.
        extras.putBoolean("fast_forward", !shouldPreventFastForward(course, lecture));
        extras.putLong("userId", Utils.getUserId());
        extras.putBoolean("isAudio", true);
        Intent intent = new Intent(getContext(), Player_Audio.class);

        intent.putExtras(extras);
        startActivity(intent);
    }

    private void gotoImageViewer(R_Lecture lecture) {
        state.setLectureOpened(true);

        Bundle extras = new Bundle();
        // The image viewer gets a single serializable state built from the lecture instead of
        // separate extras; the PDF player below does the same, adding the user id.
        extras.putSerializable("state", new Activity_OfflineImageViewer.State(lecture));
        Intent intent = new Intent(getContext(), Activity_OfflineImageViewer.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void gotoPDF(R_Lecture lecture) {
        state.setLectureOpened(true);

        Bundle extras = new Bundle();
        extras.putSerializable("state", new Activity_PdfPlayer.State(lecture, state.userId));
        Intent intent = new Intent(getContext(), Activity_PdfPlayer.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void gotoScorm(R_Course course, R_Lecture lecture) {
        state.setLectureOpened(true);

        Intent intent = new Intent(getContext(), Player_ScormOffline.class);
        Bundle bundle = new Bundle();
        bundle.putLong("courseId", course.getId());
        bundle.putLong("lectureId", lecture.getId());
        bundle.putString("registrationId", lecture.getScormRegistrationId());
        bundle.putString("nolecture", String.format(Utils.getMobileText("Lecture %d"), lecture.getIndex()));

        // The player is pointed at the unpacked folder, not the zip: a download path ending in
        // abc.zip gives the folder abc inside the app's private offline-content directory.
        String filename = new File(lecture.getDownload().getFilePath()).getName().replace(".zip", "");
        bundle.putString("fileUrl", Application_Schoox.getInstance().getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath() + "/" + filename);
        bundle.putBoolean("openFromDownloads", true);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void gotoVideoPlayer(R_Course course, R_Lecture lecture) {
        state.setLectureOpened(true);

        Bundle extras = new Bundle();
        extras.putInt("lecture_id", (int) lecture.getId());
        extras.putInt("lecture_index", lecture.getIndex());
        extras.putFloat("lecture_time", (float) lecture.getTime());
        extras.putString("lecture_url", lecture.getImageURL());
        extras.putString("lecture_title", lecture.getTitle());
        extras.putString("path", lecture.getDownload().getFilePath());
        extras.putInt("courseid", (int) lecture.getCourseId());
        extras.putBoolean("fast_forward", !shouldPreventFastForward(course, lecture));
        extras.putBoolean("isOffline", true);
        extras.putLong("userId", Utils.getUserId());
        Intent intent = new Intent(getContext(), Player.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void initialize(View view) {
        Context context = getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter is built from State, so this needs onCreate to have run first. It gets
        // expansion support, the download permission and the saved expanded keys.
        adapter = new Adapter_MultipleCourseCardDownloads(state.supportExpansion(), state.canDownload, state.expandedCourseIds, new Adapter_MultipleCourseCardDownloads.ActionListener() {
            @Override
            public void onCourseExpanded(String courseKey) {
                // Expanded keys live in State so they survive recreation; the adapter gets the new
                // list and redraws from cachedCourses without querying the database.
                state.expandedCourseIds.add(courseKey);
                adapter.setNonShrinkedCourseKeys(state.expandedCourseIds);
                adapter.refresh(cachedCourses);
            }

            @Override
            public void onCourseShrinked(String courseKey) {
                state.expandedCourseIds.remove(courseKey);
                adapter.setNonShrinkedCourseKeys(state.expandedCourseIds);
                adapter.refresh(cachedCourses);
            }

            @Override
            public void onLectureDelete(R_Course course, R_Lecture lecture) {
                // Expired lectures get a different message. The lecture travels as dialog data and
                // comes back to onDialogActionClicked, which deletes it only when OK is pressed.
                String alertMessage = lecture.isExpired() ? Utils.getMobileText("Expired offline item. Download it again to continue") : Utils.getMobileText("Lecture won’t be available for offline usage. Continue?");
                show(new SchooxAlertDialogFragment.Builder().setMessage(alertMessage).setCancel("Cancel").setOk("OK").setId("SchooxAlertDialogFragment").setData(lecture).build());
            }

            @Override
            public void onLectureDownload(R_Course course, R_Lecture lecture) {
                // Starts a download only when exactly one course is cached, and uses that cached
                // course rather than the one passed in. With no network, an error crouton is shown
                // instead, and SCORM lectures go through their own download call.
                if (cachedCourses.size() == 1) {
                    if (!Utils.isNetworkAvailable()) {
                        Utils.showErrorCrouton(getActivity());
                    } else if (lecture.getFileType().equals("scorm")) {
                        viewModel.downloadScormLecture(cachedCourses.get(0), lecture);
                    } else {
                        viewModel.downloadLecture(cachedCourses.get(0), lecture);
                    }
                }
            }

            @Override
            public void onLecturePaused(R_Course course, R_Lecture lecture) {
                viewModel.pauseDownloadLecture(lecture);
            }

            @Override
            public void onLectureSelected(R_Course course, R_Lecture lecture) {
                openLecture(course, lecture);
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Without an item animator, the once-per-second refreshes redraw rows without any change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    public static Fragment_CourseCardDownloads newInstance(State state) {
        Fragment_CourseCardDownloads fragment = new Fragment_CourseCardDownloads();

        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sends a finished download to a viewer by file type: pdf, ppt, word and excel go to the PDF
     * player, while audio, image, video and SCORM each have their own. Unknown types do nothing.
     */
    private void openLecture(R_Course course, R_Lecture lecture) {
        // Only fully downloaded lectures can be opened
        if (lecture.getDownload().getProgress() >= 100) {
            String fileType = lecture.getFileType();
            switch (fileType) {
                case "pdf":
                case "ppt":
                case "word":
                case "excel":
                    gotoPDF(lecture);
                    return;
                case "audio":
                    gotoAudioPlayer(course, lecture);
                    return;
                case "image":
                    gotoImageViewer(lecture);
                    return;
                case "scorm":
                    // SCORM opens at once when there is no sync record or isScormSynced is
                    // non-zero. When it is zero, a dialog warns that progress not yet submitted
                    // will be lost. OK opens the player and Cancel only dismisses.
                    if (lecture.getLectureSync() == null || lecture.getLectureSync().isScormSynced() != 0) {
                        gotoScorm(course, lecture);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setMessage(Utils.getMobileText("Go online to sync the unsubmitted progress for this lecture. If you continue the previous progress will be lost. Continue?")).setCancelable(false).setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoScorm(course, lecture);
                        }
                    }).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                case "video":
                    gotoVideoPlayer(course, lecture);
                    return;
                default:
                    break;
            }
        }
    }

    private void parseBundle(Bundle savedInstanceState) {
        // The bundle holds the same State that newInstance stored or onSaveInstanceState saved,
        // under the STATE key.
        state = (State) savedInstanceState.getSerializable(STATE);
    }

    private boolean shouldPreventFastForward(R_Course course, R_Lecture lecture) {
        // Fast forward is blocked only when the course disallows it and the lecture's progress is
        // not 100; a disallowed course with progress 100 still allows it.
        return !course.isFastForwardAllowed() && lecture.getProgress() != 100;
    }

    // Reloads the offline course from the database every second while the fragment is resumed
    private void startWatchingDB() {
        // A new executor is made on each start because stopWatchingDB shuts the old one down. The
        // first run has zero delay, so data loads as soon as the fragment resumes.
        if (dbWatcherFuture == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            dbWatcherFuture = scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Utils.log("DB Watcher Running");
                    // A periodic task that throws is not run again by ScheduledExecutorService, so
                    // everything is caught to keep the one-second polling going.
                    try {
                        viewModel.getOfflineCourse(state.academy, state.course, state.userId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopWatchingDB() {
        // Needs an earlier startWatchingDB, because both fields are used directly. cancel(true)
        // interrupts a query in progress and shutdown lets the thread end.
        dbWatcherFuture.cancel(true);
        dbWatcherFuture = null;
        scheduledExecutorService.shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so State comes from the arguments set by
        // newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        parseBundle(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment; adapter callbacks, the watcher and onResume all use it.
        viewModel = new ViewModelProvider(this).get(ViewModel_CourseCardDownloads.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_offline_course_card, menu);

        menu.findItem(R.id.download).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.download_phone, Utils.getToolbarTitleColor()));
        menu.findItem(R.id.download).getIcon().setTint(Utils.getToolbarTitleColor());
        menu.findItem(R.id.sync).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.synching, Utils.getToolbarSelectedItemColor()));

        // Download-all shows only when downloading is allowed, and sync otherwise. The course
        // observer may hide download again while any SCORM lecture is listed.
        menu.findItem(R.id.download).setVisible(state.canDownload);
        menu.findItem(R.id.sync).setVisible(!state.canDownload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_card_downloads, null);
        initialize(view);
        return view;
    }

    @Override
    public void onDialogActionClicked(String id, boolean positive, Serializable data) {
        // Only a positive answer from the delete dialog built in onLectureDelete deletes the
        // lecture that came back as data.
        if ("SchooxAlertDialogFragment".equals(id) && positive) {
            viewModel.deleteLecture((R_Lecture) data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.download) {
            // Acts only when downloading is allowed and exactly one course is cached, yet reports
            // the item handled in every case.
            if (state.canDownload && cachedCourses != null && cachedCourses.size() == 1) {
                if (!Utils.isNetworkAvailable()) {
                    Utils.showErrorCrouton(getActivity());
                } else {
                    viewModel.downloadAllLectures(cachedCourses.get(0));
                }
            }
            return true;
        } else if (itemId != R.id.sync) {
            return super.onOptionsItemSelected(item);
        } else {
            // Manual sync passes true as the first flag, where onResume passes false; a manual
            // sync that reaches state 0 makes syncStateLiveData reload the course.
            viewModel.sync(true, false);
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment leaves the foreground and starts again in onResume.
        stopWatchingDB();
    }

    @Override
    public void onResume() {
        super.onResume();
        startWatchingDB();
        // Each resume starts a non-manual sync, telling it whether a lecture was opened since the
        // last resume. Clearing the flag afterwards stops a later resume from reporting it again.
        viewModel.sync(false, state.isLectureOpened());
        state.setLectureOpened(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the expanded keys and finished-download hashes across recreation, because both are
        // held inside State.
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SchooxActivity activity = getSchooxActivity();
        final Application_Schoox schoox = Application_Schoox.getInstance();
        final S_Academy currentAcademy = schoox.getCurrentAcademy();
        viewModel.offlineCourseLiveData.observe(getViewLifecycleOwner(), new Observer<List<R_Course>>() {
            @Override
            public void onChanged(List<R_Course> courses) {
                int numberOfScorms = 0;
                // An empty or null result inside Activity_Home, when the current academy is not
                // the user's own, switches home to that academy's courses. In that case
                // cachedCourses and the adapter keep their previous data.
                if (courses == null || courses.isEmpty()) {
                    if ((activity instanceof Activity_Home) && !currentAcademy.isMeInSchoox()) {
                        ((Activity_Home) activity).showAcademyCoursesFromDownloads(currentAcademy);
                    }
                } else {
                    for (R_Course course : courses) {
                        for (R_Lecture lecture : course.getLectures()) {
                            R_LectureDownload download = lecture.getDownload();
                            // A download is deletable only if its S3 hash was not reported
                            // complete while this fragment lived; hashes come from
                            // downloadCompleteLiveData.
                            download.setDeletable(!state.downloadedPairs.contains(download.getS3Hash()));
                            if (lecture.getFileType().equalsIgnoreCase("scorm")) {
                                numberOfScorms++;
                            }
                        }
                    }
                    cachedCourses = courses;
                    adapter.refresh(courses);

                    if (getActivity() != null) {
                        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                        if (toolbar != null) {
                            MenuItem item = toolbar.getMenu().findItem(R.id.download);
                            if (item != null && state.canDownload) {
                                // Download-all is hidden while any SCORM lecture is listed, shown
                                // when there are none, and left alone when downloading isn't
                                // allowed.
                                item.setVisible(numberOfScorms == 0);
                            }
                        }
                    }
                }
            }
        });

        viewModel.downloadCompleteLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s3Hash) {
                // Hashes build up in State for the fragment's life and are read by the course
                // observer to decide deletability.
                state.downloadedPairs.add(s3Hash);
            }
        });

        viewModel.syncStateLiveData.observe(getViewLifecycleOwner(), new Observer<ViewModel_CourseCardDownloads.SyncState>() {
            @Override
            public void onChanged(ViewModel_CourseCardDownloads.SyncState syncState) {
                // Only a manual sync ending in state 0 forces a reload outside the one-second
                // polling.
                if (syncState != null && syncState.state == 0 && syncState.manualSync) {
                    viewModel.getOfflineCourse(state.academy, state.course, state.userId);
                }
            }
        });
    }

    /**
     * Serializable so it fits in arguments and saved state. The fragment changes its lists and
     * flag in place, so this same instance is what gets saved.
     */
    public static class State implements Serializable {
        public final S_Academy academy;
        public final boolean canDownload;
        public final S_Course course;
        public final long userId;
        private boolean lectureOpened;
        final List<String> downloadedPairs;
        final List<String> expandedCourseIds;

        public State(S_Academy academy, S_Course course, long userId, boolean canDownload) {
            this.academy = academy;
            this.course = course;
            this.userId = userId;
            this.canDownload = canDownload;
            downloadedPairs = new ArrayList<>();
            expandedCourseIds = new ArrayList<>();
        }

        public boolean isLectureOpened() {
            return lectureOpened;
        }

        public void setLectureOpened(boolean lectureOpened) {
            this.lectureOpened = lectureOpened;
        }

        boolean supportExpansion() {
            // Expansion is offered exactly when downloading is not, so each screen has only one of
            // the two modes.
            return !canDownload;
        }
    }
}
