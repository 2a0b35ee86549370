/*
 * Exposes one feed post as LiveData driven by the last arguments passed to getPost. Each call sets
 * a new arguments value. switchMap then swaps in the LiveData that Network_NewsFeed.getPost
 * returns for that stream and user, dropping the previous source. Observers must watch
 * getPostLiveData; the inner map returns each stream unchanged.
 */
package core.schoox.home_page.newsfeed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.wall.S_Stream;

import kotlin.jvm.functions.Function1;

public class ViewModel_NewsFeed extends AndroidViewModel {

    private final MutableLiveData inputPostArguments = new MutableLiveData();
    private LiveData postLiveData = Transformations.switchMap(inputPostArguments, new Function1<GetPostArguments, LiveData<S_Stream>>() {
        @Override
        public LiveData<S_Stream> invoke(GetPostArguments getPostArguments) {
            return Transformations.map(Network_NewsFeed.getPost(getPostArguments.streamId, getPostArguments.userId), new Function1<S_Stream, S_Stream>() {
                @Override
                public S_Stream invoke(S_Stream s_stream) {
                    return s_stream;
                }
            });
        }
    });

    public ViewModel_NewsFeed(Application application) {
        super(application);
    }

    /**
     * Uses setValue, so it must be called on the main thread. Each call triggers a fresh network
     * LiveData, even when the arguments are the same.
     */
    public void getPost(int streamId, String userId) {
        inputPostArguments.setValue(new GetPostArguments(streamId, userId));
    }

    public LiveData getPostLiveData() {
        return postLiveData;
    }

    /**
     * Replacing the field does not move observers that are already attached to the earlier
     * LiveData.
     */
    public void setPostLiveData(LiveData postLiveData) {
        this.postLiveData = postLiveData;
    }

    private class GetPostArguments {
        private final int streamId;
        private final String userId;

        GetPostArguments(int streamId, String userId) {
            this.streamId = streamId;
            this.userId = userId;
        }

    }
}
