/*
 * Connects screen requests to Network_ContentHome through LiveData. fetchSections and
 * toggleFavorite post inputs, and switchMap turns each new input into a fresh network LiveData,
 * dropping the one before it. The sections pipeline also drives side channels for loading, error
 * and empty state, and emits the response only when there is content to show. switchMap follows
 * its input only while the returned LiveData has an active observer, so the screen must observe
 * the sections and toggle LiveData for requests to go out.
 */
package core.schoox.content_library.home;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

public class ViewModel_ContentHome extends AndroidViewModel {

    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<Long> inputSectionsLiveData = new MutableLiveData<>();
    private final MutableLiveData<ToggleFavoriteArgs> inputToggleFavoriteLiveData = new MutableLiveData<>();
    /**
     * Maps each reply to a UI outcome, and loading is cleared first for every reply. A status
     * other than 200 posts the message to errorLiveData and emits null. Status 200 with no
     * sections and no restrict posts empty state true and emits null; otherwise empty state is set
     * false and the response is emitted. Observers therefore receive null in both the error and
     * empty cases.
     */
    private final LiveData<S_ContentHomeResponse> sectionsLiveData = Transformations.switchMap(
        inputSectionsLiveData,
        new Function1<Long, LiveData<S_ContentHomeResponse>>() {
            @Override
            public LiveData<S_ContentHomeResponse> invoke(Long academyId) {
                LiveData<S_ContentHomeResponse> result = Transformations.map(
                    Network_ContentHome.getAllBlocks(academyId),
                    new Function1<S_ContentHomeResponse, S_ContentHomeResponse>() {
                        @Override
                        public S_ContentHomeResponse invoke(S_ContentHomeResponse response) {
                            loadingLiveData.postValue(false);

                            if (response.getStatus() != 200) {
                                errorLiveData.postValue(response.getMessage());
                                return null;
                            }

                            S_ContentHomeResponse.Data data = response.getData();
                            List<S_ContentHomeSection> sections = data.getSections();

                            // Example: status 200 with sections [] and restrict null goes to the
                            // empty state, while the same reply carrying a restrict object is
                            // emitted as content.
                            if ((sections == null || sections.isEmpty()) && data.getRestrict() == null) {
                                emptyStateLiveData.postValue(true);
                            } else {
                                emptyStateLiveData.postValue(false);
                                return response;
                            }
                            return null;
                        }
                    }
                );

                return result;
            }
        }
    );

    /**
     * Passes the toggle request straight through; the status and the flag are left for the
     * observer of this LiveData to check.
     */
    private final LiveData toggleFavoriteLiveData = Transformations.switchMap(
        inputToggleFavoriteLiveData,
        new Function1<ToggleFavoriteArgs, LiveData<S_ToggleFavoriteResponse>>() {
            @Override
            public LiveData<S_ToggleFavoriteResponse> invoke(ToggleFavoriteArgs args) {
                LiveData result = Network_ContentHome.toggleFavorite(
                    args.academyId,
                    args.id,
                    args.isFavorite
                );
                return result;
            }
        }
    );

    public ViewModel_ContentHome(Application application) {
        super(application);
    }

    /**
     * isBackground true skips turning the loading indicator on, though the reply still clears it.
     * Empty state is reset before each request so an earlier empty result does not linger.
     * postValue delivers on the main thread; if this is called twice before that happens, only the
     * last academyId reaches switchMap.
     */
    public void fetchSections(long academyId, boolean isBackground) {
        if (!isBackground) {
            loadingLiveData.postValue(true);
        }
        emptyStateLiveData.postValue(false);
        inputSectionsLiveData.postValue(academyId);
    }

    public MutableLiveData getEmptyStateLiveData() {
        return emptyStateLiveData;
    }

    public MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getSectionsLiveData() {
        return sectionsLiveData;
    }

    public LiveData getToggleFavoriteLiveData() {
        return toggleFavoriteLiveData;
    }

    /**
     * Each call posts a new args object, so repeating the same values still counts as a new input
     * for switchMap.
     */
    public void toggleFavorite(long academyId, long id, boolean isFavorite) {
        inputToggleFavoriteLiveData.postValue(new ToggleFavoriteArgs(academyId, id, isFavorite));
    }

    /**
     * Holds the three toggle inputs together so they travel as one LiveData value.
     */
    class ToggleFavoriteArgs {
        final long academyId;
        final long id;
        final boolean isFavorite;

        public ToggleFavoriteArgs(long academyId, long id, boolean isFavorite) {
            this.academyId = academyId;
            this.id = id;
            this.isFavorite = isFavorite;
        }
    }
}
