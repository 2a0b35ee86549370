/*
 * Shows a terms-acceptance screen where the user can open the privacy and terms pages in an
 * external viewer and must tick a checkbox before Continue is enabled. Continue sends a
 * Network_Login.AcceptSchooxTerms request with this activity as its TermsResultListener. On
 * success the callback starts Activity_LoggingIn and finishes this screen. On failure an error
 * crouton is shown and the user stays. The view model is attached to the data-binding layout, and
 * a State is read from the saved instance or the launching intent under the STATE key.
 */
package core.schoox.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.databinding.MySchooxTermsBinding;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.login.Network_Login;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Activity_MySchooxTerms extends SchooxActivity implements Network_Login.TermsResultListener {
    /**
     * Key under which a State is read, from the saved instance state first and otherwise from the
     * intent extras.
     */
    public static final String STATE = "state";
    private ViewModel_MySchooxTerms viewModel;
    private MySchooxTermsBinding binding;
    /**
     * The saved instance takes precedence over the intent extra, and the value is null when
     * neither carries one.
     */
    private State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep the orientation the system chooses.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.my_schoox_terms);
        viewModel = new ViewModelProvider(this).get(ViewModel_MySchooxTerms.class);
        // The lifecycle owner lets LiveData expressions in the layout update on their own.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        // Continue starts disabled, and only the checkbox listener below enables it, so terms
        // cannot be accepted without ticking the box.
        binding.continueButton.setEnabled(false);

        //noinspection ConstantConditions
        state = savedInstanceState != null ? (State) savedInstanceState.getSerializable(STATE) : (State) getIntent()
                .getSerializableExtra(STATE);

        initializeActionBar("My Acme Terms");

        // OR-ing in the underline flag keeps the existing paint flags while making both labels
        // look like links.
        binding.privacyClick.setPaintFlags(binding.privacyClick.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.termsClick.setPaintFlags(binding.termsClick.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        binding.privacyClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Application variant 5 opens its own privacy page, and every other variant opens
                // the default one; the terms link below makes the same choice.
                if (Utils.getApplication(Application_Schoox.getInstance()) == 5)
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.partner-one.example/privacy.php"));
                else
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/privacy.php"));
                startActivity(intent);
            }
        });

        binding.termsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (Utils.getApplication(Application_Schoox.getInstance()) == 5)
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.partner-one.example/terms.php"));
                else
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/terms.php"));
                startActivity(intent);
            }
        });

        binding.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sw, boolean isChecked) {
                // The button's enabled state mirrors the checkbox, so unticking it disables
                // Continue again.
                binding.continueButton.setEnabled(isChecked);
            }
        });

        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel behaves exactly like the system back action.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request reports back through onTermsAccepted or onTermsAcceptanceFailed on
                // this activity.
                new Network_Login.AcceptSchooxTerms(Activity_MySchooxTerms.this).execute();
            }
        });
    }

    @Override
    public void onTermsAccepted(int academyId, int acceptanceTime) {
        Intent intent = new Intent(getApplicationContext(), Activity_LoggingIn.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("light", true);
        bundle.putInt("academyId", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTermsAcceptanceFailed() {
        Utils.showErrorCrouton(this);
    }

    @SuppressWarnings("unused")
    public static class State implements Serializable {
        public final boolean isChecked;

        public State(boolean isChecked) {
            this.isChecked = isChecked;
        }

    }
}
