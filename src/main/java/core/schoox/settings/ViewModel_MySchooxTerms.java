/*
 * Exposes a loading flag as LiveData. The constructor posts false, so observers receive the
 * initial value asynchronously rather than at construction.
 */
package core.schoox.settings;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ViewModel_MySchooxTerms extends AndroidViewModel {
    private final MutableLiveData loadingLiveData = new MutableLiveData();

    public ViewModel_MySchooxTerms(Application application) {
        super(application);
        loadingLiveData.postValue(false);
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Holds text, a checked flag and two links as immutable fields. The constructor takes the
     * privacy link before the terms link, the reverse of the field order, so callers must pass
     * them in that order.
     */
    private static class Params {
        final String text;
        final boolean isChecked;
        final String termsLink;
        final String privacyLink;

        public Params(String text, boolean isChecked, String privacyLink, String termsLink) {
            this.text = text;
            this.isChecked = isChecked;
            this.termsLink = termsLink;
            this.privacyLink = privacyLink;
        }
    }
}
