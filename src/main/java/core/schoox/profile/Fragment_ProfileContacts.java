/*
 * Shows a profile's academy friends and academy team members, using data from a ViewModel_Profile
 * shared with the host activity. onCreateView reads the user id, academy id and own-profile flag,
 * binds the views and sets translated labels, with the root hidden. onViewCreated observes
 * profileContactsResponseLiveData, and a finished response with status 200 goes to setData, which
 * fills both lists and reveals the root. No request is issued here; the fragment only reacts to
 * what the ViewModel emits. The two View More buttons open Activity_MemberList for friends or for
 * members.
 */
package core.schoox.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_ProfileContacts extends SchooxFragment {

    private ViewModel_Profile viewModel;
    private ScrollView root;
    private RelativeLayout listViewUserFriendsContainer;
    private RelativeLayout containerAcademyFriends;
    private RelativeLayout membersContainer;
    private TextView tvFriends;
    private TextView tvMembers;
    private TextView tvFriendsCount;
    private TextView tvEmptyStateUserFriends;
    private RecyclerView listViewUserFriends;
    private RecyclerView listViewAcademyMembers;
    private Adapter_Persons adapterUserFriends;
    private Adapter_Persons adapterAcademyMembers;
    private Button btnViewMoreFriends;
    private Button btnViewMoreMembers;

    private ProgressBar loadingBar;
    private ArrayList<S_Person> userFriends;
    private ArrayList<S_Person> academyMembers;

    /**
     * These three values come from saved state or the fragment arguments, and onSaveInstanceState
     * writes them back under the keys "userId", "acadId" and "me".
     */
    private long userId;
    private boolean isMyProfile;
    private long academyId;
    private View rootView;

    /**
     * Friends open with mode true and members with mode false; both pass the ids held when the
     * button is tapped.
     */
    private void initializeListeners() {
        btnViewMoreFriends.setOnClickListener(v -> openMembers(true, userId, academyId));
        btnViewMoreMembers.setOnClickListener(v -> openMembers(false, userId, academyId));
    }

    /**
     * Each label is looked up through Utils.getMobileText by its English key, so a missing
     * translation depends on that helper's fallback.
     */
    private void initializeTranslations() {
        final String mobileViewMore = Utils.getMobileText("View More");
        btnViewMoreFriends.setText(mobileViewMore);
        btnViewMoreMembers.setText(mobileViewMore);
        tvFriends.setText(Utils.getMobileText("Academy Friends"));
        tvMembers.setText(Utils.getMobileText("Academy Team Members"));
        tvEmptyStateUserFriends.setText(Utils.getMobileText("No Friends to show"));
    }

    private void initializeUI() {
        loadingBar = rootView.findViewById(R.id.loading_bar);
        root = rootView.findViewById(R.id.root);
        // The root stays hidden until setData runs, so a loading or failed response leaves only
        // the loading bar or an error visible.
        root.setVisibility(View.GONE);
        listViewUserFriendsContainer = rootView.findViewById(R.id.list_view_user_friends_container);
        containerAcademyFriends = rootView.findViewById(R.id.container_academy_friends);
        membersContainer = rootView.findViewById(R.id.members_container);
        tvFriends = rootView.findViewById(R.id.tv_friends);
        tvMembers = rootView.findViewById(R.id.tv_members);
        tvFriendsCount = rootView.findViewById(R.id.tv_friends_count);
        tvEmptyStateUserFriends = rootView.findViewById(R.id.tv_empty_state_user_friends);
        listViewUserFriends = rootView.findViewById(R.id.list_view_user_friends);
        listViewAcademyMembers = rootView.findViewById(R.id.list_view_academy_members);
        btnViewMoreFriends = rootView.findViewById(R.id.btn_view_more_friends);
        btnViewMoreMembers = rootView.findViewById(R.id.btn_view_more_members);
    }

    /**
     * These argument keys must match the ones read in onCreateView ("userId", "me", "acadId").
     */
    public static Fragment_ProfileContacts newInstance(long acadId, long userId, boolean isme) {
        Fragment_ProfileContacts fragment = new Fragment_ProfileContacts();

        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putBoolean("me", isme);
        args.putLong("acadId", acadId);
        fragment.setArguments(args);
        return fragment;
    }

    private void openMembers(boolean mode, long userId, long academyId) {
        Intent i = new Intent(getActivity(), Activity_MemberList.class);
        Bundle b = new Bundle();
        // The boolean becomes an int extra, 1 for friends and 0 for members, and the academy id
        // goes out under "academyId" rather than "acadId".
        b.putInt("mode", mode ? 1 : 0);
        b.putLong("userId", userId);
        b.putLong("academyId", academyId);
        i.putExtras(b);
        startActivity(i);
    }

    private void setData(S_ProfileContactsResponse response) {
        // Both View More buttons follow the server's has-more flags before any section is shown or
        // hidden.
        btnViewMoreFriends.setVisibility(response.isHasMoreFriends() ? View.VISIBLE : View.GONE);
        btnViewMoreMembers.setVisibility(response.isHasMoreAcademyMembers() ? View.VISIBLE : View.GONE);

        userFriends = response.getUserFriends();

        // Other users' friends are shown only if they also allow showing them to others
        if (isMyProfile ? !response.isCanShowFriends() : (!response.isCanShowFriends() || !response.isCanShowFriendsToOthers()))
            containerAcademyFriends.setVisibility(View.GONE);
        else {
            // The friends section shows on one's own profile when isCanShowFriends is true; on
            // another user's profile isCanShowFriendsToOthers must also be true.
            containerAcademyFriends.setVisibility(View.VISIBLE);
            // An empty friends list shows the empty-state text instead of the list, and the count
            // label is left unchanged.
            if (userFriends.size() == 0) {
                listViewUserFriendsContainer.setVisibility(View.GONE);
                tvEmptyStateUserFriends.setVisibility(View.VISIBLE);
            } else {
                listViewUserFriendsContainer.setVisibility(View.VISIBLE);
                tvEmptyStateUserFriends.setVisibility(View.GONE);
                // The count comes from getCountFriends, not from the list size: 5 listed friends
                // with a count of 23 shows "(23)".
                tvFriendsCount.setText(String.format("(%d)", response.getCountFriends()));
                btnViewMoreFriends.setVisibility(response.isHasMoreFriends() ? View.VISIBLE : View.GONE);

                // A new adapter and layout manager replace the earlier ones on each call, so each
                // response replaces what was shown before.
                adapterUserFriends = new Adapter_Persons(userFriends);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                listViewUserFriends.setLayoutManager(layoutManager);
                listViewUserFriends.setAdapter(adapterUserFriends);
            }
        }

        // The members section has no empty state; if it is allowed but the list is empty, it shows
        // an empty list.
        if (response.isCanShowAcadMembers()) {
            academyMembers = response.getAcademyMembers();
            membersContainer.setVisibility(View.VISIBLE);
            adapterAcademyMembers = new Adapter_Persons(academyMembers);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            listViewAcademyMembers.setLayoutManager(layoutManager);
            listViewAcademyMembers.setAdapter(adapterAcademyMembers);
        } else {
            membersContainer.setVisibility(View.GONE);
        }
        // This is the only place the root becomes visible, so it appears after the first
        // successful response.
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_members, container, false);
        // Saved state takes priority over the arguments; if both are missing, the ids stay 0 and
        // the flag stays false.
        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getLong("userId");
            this.academyId = savedInstanceState.getLong("acadId");
            this.isMyProfile = savedInstanceState.getBoolean("me");
        } else {
            if (getArguments() != null) {
                this.userId = getArguments().getLong("userId");
                this.academyId = getArguments().getLong("acadId");
                this.isMyProfile = getArguments().getBoolean("me");
            }
        }

        initializeUI();
        initializeTranslations();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("userId", userId);
        outState.putLong("acadId", academyId);
        outState.putBoolean("me", this.isMyProfile);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity() gives this fragment the same ViewModel_Profile and LiveData
        // as the activity's other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Profile.class);

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // gets the latest value again when a new view is created.
        viewModel.profileContactsResponseLiveData.observe(getViewLifecycleOwner(), s_profileContactsResponse -> {
            // A null value shows an error and leaves the loading bar as it was.
            if(s_profileContactsResponse == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            loadingBar.setVisibility(s_profileContactsResponse.isLoading() ? View.VISIBLE : View.GONE);
            // While loading, only the spinner changes; once finished, status 200 fills the screen
            // and any other status shows an error.
            if (!s_profileContactsResponse.isLoading()) {
                if (s_profileContactsResponse.getStatus() == 200) {
                    setData(s_profileContactsResponse);
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
        // Listeners can be attached here because the buttons were bound in onCreateView.
        initializeListeners();
    }
}
