/*
 * Hosts one home-page content block: it restores its State from the arguments or saved state,
 * builds an Adapter_Content over the block's own list with itself as the action listener, and lays
 * the cards out horizontally with a fixed right gap. Card actions come back here: favourite
 * toggles are sent to the view model and applied in place to the shared content list before the
 * adapter is refreshed, taps open the card screen or a web player, and the more tile is passed to
 * the HomePageActionListener. Each non-null favourite response observed from the view model sends
 * a local broadcast asking the home page to refresh.
 */
package core.schoox.home_page.content;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.content_library.home.S_ToggleFavoriteResponse;
import core.schoox.content_library.home.ViewModel_ContentHome;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_Content extends SchooxFragment implements Adapter_Content.ActionListener{

    /**
     * One key for both the creation arguments and the saved instance state, so parseBundle reads
     * either source the same way.
     */
    private static final String STATE = "state";
    private RecyclerView         mRecyclerView;
    private LinearLayoutManager  linearLayoutManager;
    private Adapter_Content      adapter;
    private TextView             header;
    private ImageView            headerIcon;
    private State state;
    private ViewModel_ContentHome viewModel;


    private Fragment_Content thisFragment;
    /**
     * Held only in this field, not in the arguments bundle, so it is set only on instances built
     * through newInstance.
     */
    private HomePageActionListener listener;


    public static Fragment_Content newInstance(State state, HomePageActionListener actionListener) {
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        Fragment_Content  fragment = new Fragment_Content();
        fragment.listener = actionListener;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, so favourite flags changed in place and
        // written back by onSaveInstanceState carry over to the recreated fragment.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ViewModel_ContentHome.class);

    }

    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hp_content, null);
        thisFragment = this;
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again for the next view.
        viewModel.getToggleFavoriteLiveData().observe(getViewLifecycleOwner(), new Observer<S_ToggleFavoriteResponse>() {
            @Override
            public void onChanged(S_ToggleFavoriteResponse aBoolean) {
                // Only null is ignored; any other response, whatever it contains, triggers the
                // home-page refresh.
                if (aBoolean == null) return;
                broadcastHomePageUpdate();
            }
        });
    }

    private void parseBundle(Bundle bundle) {
        this.state = (State) bundle.getSerializable(STATE);
    }

    private void sendHomePageBroadcast() {
        Intent intent = new Intent(Fragment_HomePage.UPDATE_HOME_PAGE);
        intent.putExtra("refresh", true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void initView(View view) {
        // Any failure while building the list or header is logged and swallowed, leaving the view
        // partly set up instead of crashing the host.
        try {
            Context context = getContext();

            mRecyclerView = view.findViewById(R.id.recycler);

            // our adapter
            adapter = new Adapter_Content(context, state.data.getContentList(), state.data, thisFragment);

            // set adapter on recyclerview
            mRecyclerView.setAdapter(adapter);

            linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

            // space between items
            mRecyclerView.addItemDecoration(new RightOffsetItemDecoration(Utils.dp(context, 8)));

            mRecyclerView.setLayoutManager(linearLayoutManager);

            header = (TextView) view.findViewById(R.id.tv_header);
            headerIcon = (ImageView) view.findViewById(R.id.iv_header);

            setupHeader(context);

        }catch (Exception x){
            Utils.log(x);
        }
    }

    private void setupHeader(Context context){
        // Default icon for any block type not matched by the cases below.
        int icon = R.drawable.main_menu_course_icon_phone;
        switch (state.data.getType()){
            case 17:
                icon = R.drawable.recent_hp;
                break;
            case 16:
                icon = R.drawable.heart_dark;
                break;
            case 15:
                icon = R.drawable.popular;
                break;
            case 4:
                icon = R.drawable.folder_content_small;
                break;
            case 27:
                icon = R.drawable.ic_promoted;
                break;
        }
        header.setText(state.data.getTitle());
        headerIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
    }


    @Override
    public void onToggleFavorite(final boolean shouldBeFavorite, final long id) {
        // The request is sent first, then the local items are updated without waiting for the
        // response, so the heart changes at once.
        this.viewModel.toggleFavorite(state.academyId, id, shouldBeFavorite);
        // Every item with a matching id is updated; the analytics event goes out only when an item
        // becomes a favourite, not when one is removed.
        for(S_Content content : state.data.getContentList()){
            if(content.getId() == id){
                content.setFavorite(shouldBeFavorite);
                if(shouldBeFavorite){
                    GTM.sendElementEvent("resource_favorite", content, "Home Page");
                }
            }
        }
        this.adapter.refresh(state.data.getContentList());
    }



    @Override
    public void onOpenContentCard(int id) {
        Intent intent = new Intent(getActivity(), Activity_ElementCard.class);
        intent.putExtra("element_id", id);
        intent.putExtra("current_category", "Home Page");
        startActivity(intent);
    }

    @Override
    public void onOpenMore(S_ContentBlock data) {
        this.listener.onShowContent(data);
    }

    @Override
    public void onOpenContent(S_Content content) {
        Activity c = getActivity();

        if (content.isPlayable()) {
            GTM.sendElementEvent("resource_view", content, "Home");
            String urlString = content.getUrl();
            Bundle bundle = new Bundle();

            // Full brightness is requested when the view class contains "image", or when the
            // provider name contains both "procedure" and "image"; a provider name of "Procedure
            // Image" turns it on even for a video view class.
            boolean startUp = content.getViewClass() != null && content.getViewClass().toLowerCase().contains("image");
            if (content.getProviderName() != null && content.getProviderName().toLowerCase().contains("procedure")  && content.getProviderName().toLowerCase().contains("image")){
                startUp = true;
            }
            bundle.putBoolean("fullBrightness",startUp);
            bundle.putBoolean("wall", true);

            bundle.putString("nolecture",Utils.getMobileText("Library"));
            bundle.putString("sendGA", "content");
            // Only URLs beginning with this one https embed prefix are rewritten to http; any
            // other URL is passed unchanged.
            bundle.putString("url", urlString.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));

            Intent startactivity = new Intent(c, WebsiteViewLollipop.class);
            startactivity.putExtras(bundle);
            c.startActivity(startactivity);
        }else{
            // A non-playable item only shows a message; no screen is opened.
            Utils.showCrouton(c, Utils.getMobileText("Cannot view this item"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the possibly changed State back under the key parseBundle reads.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    private void broadcastHomePageUpdate() {
        sendHomePageBroadcast();
    }

    public interface HomePageActionListener{
        void onShowContent(S_ContentBlock data);
    }

    /**
     * Serializable so it can travel in the arguments bundle and the saved state; data brings the
     * whole block with its content list along with it.
     */
    public static class State implements java.io.Serializable{
        final long academyId;
        final long userId;
        final S_ContentBlock data;

        public State(long academyId, long userId, S_ContentBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }

    /**
     * Spaces the cards in the horizontal list.
     */
    private class RightOffsetItemDecoration extends RecyclerView.ItemDecoration {

        private final int mRightOffset;

        private RightOffsetItemDecoration(int mRightOffset) {
            this.mRightOffset = mRightOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = mRightOffset;
        }

    }


}
