/*
 * Hosts one quick-link block as a three-column grid and turns each tap into navigation. Its State
 * (academy id, user id and the parsed block) comes from the arguments bundle, or from saved state
 * when present, and is saved again under the same key. It must therefore be parsed in onCreate
 * before onCreateView builds the adapter. Taps come back through onQuickLink, which dispatches on
 * the link's internal URL key. Some keys go to the HomePageActionListener, others start activities
 * using ids pulled from the link URL by splitQuery, and unknown keys open the URL in Chrome.
 */
package core.schoox.home_page.quick_links;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.dashboard.employees.general.Activity_GeneralDashboard;
import core.schoox.emails.Activity_EmailSingleContent;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.settings.Activity_HelpPathway;
import core.schoox.settings.Activity_UltiSupport;
import core.schoox.support.Activity_Help;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Fragment_QuickLinks extends Fragment implements Adapter_QuickLinks.ActionListener {

    private static final String STATE = "state";

    private Adapter_QuickLinks adapter;
    private State state;
    private HomePageActionListener listener;
    /**
     * Set to this fragment in onCreateView and handed to the adapter as its ActionListener.
     */
    private Fragment_QuickLinks thisFragment;
    private RecyclerView mRecyclerView;
    private TextView header;
    private ImageView headerIcon;

    /**
     * Leaves a horizontal gap between grid cells.
     */
    private class RightOffsetItemDecoration extends RecyclerView.ItemDecoration {

        private final int mRightOffset;

        private RightOffsetItemDecoration(int mRightOffset) {
            this.mRightOffset = mRightOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the right edge gets an offset, so every cell, including the last column, is
            // followed by the same gap.
            outRect.right = mRightOffset;
        }
    }


    private void initView(View v) {
        try {
            Context ctx = getContext();
            mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
            // Requires state and state.data to be non-null. Any exception in this block is only
            // logged, which leaves the widgets after the failing step unset.
            adapter = new Adapter_QuickLinks(ctx, state.data.getQuickLinkList(), thisFragment);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            mRecyclerView.addItemDecoration(new RightOffsetItemDecoration(Utils.dp(ctx, 2)));

            header = (TextView) v.findViewById(R.id.tv_header);
            header.setText(state.data.getTitle());

            headerIcon = (ImageView) v.findViewById(R.id.iv_header);
            headerIcon.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.main_menu_groups_icon_up_phone));

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * The listener is kept only in a field, not in the arguments bundle; a fragment the system
     * recreates from saved state takes its parent fragment as listener in onAttach.
     */
    public static Fragment_QuickLinks newInstance(State state, HomePageActionListener listener) {
        Bundle extras = new Bundle();
        extras.putSerializable(STATE, state);

        Fragment_QuickLinks fragment = new Fragment_QuickLinks();
        fragment.setArguments(extras);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener supplied through newInstance is kept. Otherwise the parent fragment is used,
        // but only if it implements the interface. If neither applies, listener stays null and the
        // taps that call it need one.
        if (listener == null && getParentFragment() instanceof HomePageActionListener) {
            listener = (HomePageActionListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        // Saved state is preferred over the arguments. Both bundles hold State under the same
        // STATE key, so parseBundle reads either one the same way.
        if (savedInstanceState != null)
            args = savedInstanceState;
        else
            args = getArguments();
        parseBundle(args);
    }

    private void parseBundle(Bundle args) {
        // If the key is absent, state becomes null and initView's use of state.data fails inside
        // its catch.
        state = (State) args.getSerializable(STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's XML layout params; the fragment manager
        // attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_hp_courses, null);
        thisFragment = this;
        initView(v);
        return v;
    }

    @Override
    public void onQuickLink(S_QuickLink link) {
        // Switching on the key needs it non-null. "empty" does nothing; any key not listed here
        // falls to showExternal and opens the raw URL.
        switch (link.getInternalUrl()) {
            case "help":
                showHelp();
                break;
            case "my-training":
                showMyTraining();
                break;
            case "courses":
                showAcademyCourses();
                break;
            case "course":
                showCourse(link);
                break;
            case "library":
            case "library-category":
                showLibrary(link, true);
                break;
            case "my-content":
                showLibrary(link, false);
                break;
            case "library-item":
                showLibraryItem(link);
                break;
            case "curriculum":
            case "start":
                showCurriculum(link);
                break;
            case "wall":
            case "new":
                showWall();
                break;
            case "reporting":
                showDashboard(link);
                break;

            case "empty":
                break;
            default:
                showExternal(link);
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate reads back, so a recreated fragment gets the
        // same block.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    private void showAcademyCourses() {
        listener.showAcademyCourses();
    }

    private void showHelp() {
        // Every help tap reports the "ticket send" action through Utils.sendGAAction before any
        // branch is chosen.
        Utils.sendGAAction(Application_Schoox.getInstance(), "app", "ticket send", "");
        // Checked in this order: login method 2 together with application 0 opens the in-app web
        // view with noAuth set. Otherwise the application number decides: 5, 22 or 26 open
        // Activity_UltiSupport, 6 opens Activity_HelpPathway, 1 opens a support site through
        // ACTION_VIEW, and any other value opens Activity_Help with origin "Mobile".
        if (Utils.getLoginMethod(Application_Schoox.getInstance()) == 2 && Utils.getApplication(getActivity()) == 0) {
            Bundle extras = new Bundle();
            extras.putBoolean("wall", true);
            extras.putString("nolecture", Utils.getMobileText("Help and Support"));
            extras.putString("url", "https://help.partner-one.example/hc/en-us/categories/360000485591-Contact-Us");
            extras.putBoolean("noAuth", true);

            Intent i = new Intent(getActivity(), WebsiteViewLollipop.class);
            i.putExtras(extras);
            getActivity().startActivity(i);
        } else {
            if (Utils.getApplication(getActivity()) == 5 || Utils.getApplication(getActivity()) == 22 || Utils.getApplication(getActivity()) == 26)
                startActivity(new Intent(getActivity(), Activity_UltiSupport.class));
            else if (Utils.getApplication(getActivity()) == 6)
                startActivity(new Intent(getActivity(), Activity_HelpPathway.class));
            else if (Utils.getApplication(getActivity()) == 1) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.partner-two.example/"));
                startActivity(webIntent);
            } else {
                Intent i = new Intent(getActivity(), Activity_Help.class);
                Bundle extras = new Bundle();
                extras.putString("origin", "Mobile");
                i.putExtras(extras);
                startActivity(i);
            }
        }
    }

    private void showMyTraining() {
        listener.onShowMyTraining();
    }

    private void showWall() {
        listener.onShowWall();
    }

    private void showCurriculum(S_QuickLink link) {
        try {
            URL url = new URL(link.getUrl());
            Map<String, List<String>> query = splitQuery(url);
            // Without tpId the link opens externally. A non-numeric tpId makes Long.parseLong
            // throw, and the broad catch below shows the error crouton. For example, "...?tpId=42"
            // starts Activity_CurriculumCardNew with id 42L.
            if (query != null && query.containsKey("tpId")) {
                String tpId = query.get("tpId").get(0);

                Intent i = new Intent(getActivity(), Activity_CurriculumCardNew.class);
                Bundle extras = new Bundle();
                extras.putLong("id", (Long.parseLong(tpId)));
                i.putExtras(extras);
                startActivity(i);
            } else
                showExternal(link);
        } catch (Exception e) {
            Utils.showErrorCrouton(getActivity());
            Utils.log(e);
        }
    }

    private void showDashboard(S_QuickLink link) {
        // Opens the general dashboard without extras, whatever the link holds.
        Intent i = new Intent(getActivity(), Activity_GeneralDashboard.class);

        startActivity(i);
    }

    private void showCourse(S_QuickLink link) {
        try {
            URL url = new URL(link.getUrl());
            Map<String, List<String>> query = splitQuery(url);
            // Both keys must be present, or the tap does nothing. coupon can still be null for
            // "couponCode" or "couponCode=" because splitQuery stores null values. For example,
            // "?courseId=12&couponCode=ABC" gives courseId 12 and coupon "ABC".
            if (query != null && query.containsKey("courseId") && query.containsKey("couponCode")) {
                String courseId = query.get("courseId").get(0);
                String coupon = query.get("couponCode").get(0);

                Intent i = new Intent(getActivity(), Activity_CourseCard.class);
                Bundle extras = new Bundle();
                // A non-numeric id, or one outside int range, throws NumberFormatException, which
                // is caught below.
                extras.putInt("courseId", Integer.parseInt(courseId));
                if (coupon != null)
                    extras.putString("coupon", coupon);
                i.putExtras(extras);
                startActivity(i);
            }
        } catch (MalformedURLException | NumberFormatException e) {
            Utils.showErrorCrouton(getActivity());
            Utils.log(e);
        }
    }

    private void showLibrary(S_QuickLink link, boolean byCategory) {
        if (byCategory) {
            try {
                URL url = new URL(link.getUrl());
                Map<String, List<String>> query = splitQuery(url);
                if (query != null) {
                    // Any homepage value other than "0" (compared ignoring case) shows all content
                    // with a null category. This includes a null value, because
                    // equalsIgnoreCase(null) is false. For example, "homepage=0&category=7" calls
                    // onShowContent("7"); if neither key is present, nothing happens.
                    if (query.containsKey("homepage") && !"0".equalsIgnoreCase(query.get("homepage").get(0))) {
                        listener.onShowContent(null);
                    } else if (query.containsKey("category")) {
                        String category = query.get("category").get(0);
                        listener.onShowContent(category);
                    }
                }
            } catch (MalformedURLException e) {
                Utils.showErrorCrouton(getActivity());
                Utils.log(e);
            }
        } else {
            // "my-content" always opens content with a null category and never reads the URL.
            listener.onShowContent(null);
        }

    }

    private void showLibraryItem(S_QuickLink link) {
        try {
            URL url = new URL(link.getUrl());
            Map<String, List<String>> query = splitQuery(url);
            if (query != null && query.containsKey("id")) {
                int id = Integer.parseInt(query.get("id").get(0));

                // acadId wins over academyId; acdId stays 0 when neither key is present. Only id
                // is required.
                int acdId = 0;
                if (query.containsKey("acadId"))
                    acdId = Integer.parseInt(query.get("acadId").get(0));
                else if (query.containsKey("academyId"))
                    acdId = Integer.parseInt(query.get("academyId").get(0));

                Intent iEmail = new Intent(getActivity(), Activity_EmailSingleContent.class);
                Bundle extras = new Bundle();
                extras.putInt("id", id);
                extras.putInt("acadId", acdId);
                iEmail.putExtras(extras);
                startActivity(iEmail);
            }
        } catch (MalformedURLException | NumberFormatException e) {
            Utils.showErrorCrouton(getActivity());
            Utils.log(e);
        }

    }

    private void showExternal(S_QuickLink link) {
        // Restricted to the Chrome package, so on a device without it startActivity throws
        // ActivityNotFoundException, which is not caught here.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.android.chrome");
        startActivity(i);
    }

    public static Map<String, List<String>> splitQuery(URL url) {
        final Map<String, List<String>> query_pairs = new LinkedHashMap<>();
        try {
            final String[] pairs;
            final ArrayList<String> tempList = new ArrayList<>();
            final String query = url.getQuery();
            tempList.addAll(Arrays.asList(query.split("&")));
            // The fragment's pairs are added only when Utils.sanitizeString returns non-null for
            // getRef().
            if (Utils.sanitizeString(url.getRef()) != null) {
                pairs = url.getRef().split("&");
                tempList.addAll(Arrays.asList(pairs));
            }

            for (String pair : tempList) {
                final int idx = pair.indexOf("=");
                // A pair with no "=" or with "=" at index 0 keeps the whole raw, undecoded pair as
                // its key.
                final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
                if (!query_pairs.containsKey(key)) {
                    query_pairs.put(key, new LinkedList<String>());
                }
                // "key=" and a bare "key" both store null instead of an empty string, which is why
                // callers check coupon for null.
                final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                query_pairs.get(key).add(value);
            }
        } catch (Exception e) {
            Utils.log(e);
            return new LinkedHashMap<>();
        }

        return query_pairs;
    }

    /**
     * Stored whole in the bundle with putSerializable, so every field's type must be Serializable
     * as well.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        final S_QuickLinkBlock data;

        public State(long academyId, long userId, S_QuickLinkBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    public interface HomePageActionListener {
        void showAcademyCourses();

        void onShowMyTraining();

        void onShowWall();

        /**
         * Receives a category read from the link URL, or null for all content.
         */
        void onShowContent(String category);
    }
}
