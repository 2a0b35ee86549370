/*
 * Shows the details card of one library element and lets the user favourite it, rate it, copy its
 * share link, download it or delete it. The view model is shared with the host activity: this
 * fragment observes its details, rate and favourite LiveData and sends rate and favourite requests
 * back through it. Download and delete clicks go to the ActionListener passed to newInstance.
 * Views are looked up once and given their static text and click handlers, then each details
 * update decides which sections are visible. The element kept from the last successful update is
 * read later by the click handlers and the result handlers, and the star selection is held in
 * userRating until a rate response confirms it.
 */
package core.schoox.content_library.content_card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Fragment_ElementDetails extends SchooxFragment
{
    //Listener
    private ActionListener listener;

    //View Model
    private ViewModel_ContentCard viewModel;

    //Context
    private Context context;

    //Info Layout References
    private RelativeLayout detailsInfoLayout,elementDeleteLayout;
    private ImageView detailsInfoIcon;
    private TextView detailsInfoMessage,elementDeleteTitle,elementDeleteText;

    //Loading Layout References
    private ProgressBar loadingBar;
    private Button elementDeleteButton;

    //Favorite Layout & Listeners
    private RelativeLayout favoriteLayout;
    private TextView favoriteTitle;
    private Button favoriteButton;

    //Details Layout References
    private LinearLayout elementDetailsLayout;

    //Creator Layout References
    private RelativeLayout elementCreatorLayout;
    private ImageView elementCreatorIcon;
    private TextView elementCreatorTitle,elementCreatorText;

    //Views Layout References
    private RelativeLayout elementViewsLayout;
    private ImageView elementViewsIcon;
    private TextView elementViewsTitle,elementViewsText;

    //File Type Layout References
    private RelativeLayout elementTypeLayout;
    private ImageView elementTypeIcon;
    private TextView elementTypeTitle,elementTypeText;

    //File Size Layout References
    private RelativeLayout elementSizeLayout;
    private ImageView elementSizeIcon;
    private TextView elementSizeTitle,elementSizeText;

    //Duration Layout References
    private RelativeLayout elementDurationLayout;
    private ImageView elementDurationIcon;
    private TextView elementDurationTitle,elementDurationText;

    //Language Layout References
    private RelativeLayout elementLanguageLayout;
    private ImageView elementLanguageIcon;
    private TextView elementLanguageTitle,elementLanguageText;

    //Description Layout References
    private LinearLayout elementDescriptionLayout;
    private TextView elementDescriptionTitle;

    //Upload Date Layout References
    private RelativeLayout elementUploadDateLayout;
    private ImageView elementUploadDateIcon;
    private TextView elementUploadDateTitle,elementUploadDateText;

    //Description Layout Reference
    private TextView elementDescriptionText;

    //Rating Layout References
    private LinearLayout elementRatingLayout;

    //Average Rating Layout References
    private LinearLayout elementAverageRatingLayout;
    private TextView elementAverageRatingTitle,elementAverageRatingText;
    private ImageView elementAverageRatingIcon;

    //User Rating Layout references
    private RelativeLayout elementUserRatingLayout;
    private TextView elementUserRatingTitle;
    /**
     * Each star view is also added to the stars list in initializeUi, in order, so index 0 is the
     * first star and paintUserRating can fill stars from the left.
     */
    private ImageView elementUserStar1,elementUserStar2,elementUserStar3,elementUserStar4,elementUserStar5;
    private Button elementUserRatingSaveButton;
    /**
     * Star count currently selected on screen, from 1 to 5, or 0 when nothing is selected. It can
     * differ from element.getUserRating(), which holds the last saved value, and it is the value
     * rateListener sends.
     */
    private int userRating = 0;

    //User Rating Layout References
    private ArrayList<ImageView> stars = new ArrayList<>();

    //Private Share Link Layout References
    private RelativeLayout elementPrivateShareLayout;
    private TextView elementPrivateShareTitle,elementPrivateShareText;
    private Button elementPrivateShareCopyButton;

    //Download Layout References
    private RelativeLayout elementDownloadLayout;
    private TextView elementDownloadTitle,elementDownloadText;
    private Button elementDownloadButton;

    /**
     * Read once, when the fragment object is constructed, from the current academy, so that
     * academy must already exist when newInstance runs. When true, setUpData hides the creator and
     * rating sections whatever the element says.
     */
    private boolean meInSchoox = Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox();

    //Scroll View
    private NestedScrollView detailsScrollView;

    //Current Element
    private S_LibraryElement element;

    /**
     * The listener is stored directly in a field, not in the arguments Bundle, so only instances
     * built through this method carry it. The download and delete buttons call it, so it must be
     * non-null.
     */
    public static Fragment_ElementDetails newInstance(ActionListener listener)
    {
        Fragment_ElementDetails fragment_homepageUniversities = new Fragment_ElementDetails();
        fragment_homepageUniversities.listener = listener;
        return fragment_homepageUniversities;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A ViewModelProvider scoped to the activity hands out one ViewModel_ContentCard per
        // activity, so this fragment shares its LiveData and processed-element flag with anything
        // else in that activity that uses the same class.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up and given their static setup before the view is returned, so they
        // are ready before onViewCreated attaches observers that may call setData right away.
        View view = inflater.inflate(R.layout.fragment_element_details, null);
        instantiateUiElements(view);
        initializeUi();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed.
        // When a new view is created, LiveData redelivers its latest value, and this refills the
        // new views.
        viewModel.contentDetailsLiveData.observe(getViewLifecycleOwner(), new Observer<S_LibraryElement>()
        {
            @Override
            public void onChanged(S_LibraryElement element)
            {
                setData(element);
            }
        });
        // rateData and favoriteData both read the element field, which only setUpData assigns. The
        // rate and favourite requests come from controls that are filled in once an element has
        // been shown.
        viewModel.contentRateLiveData.observe(getViewLifecycleOwner(), new Observer<S_RateResponse>()
        {
            @Override
            public void onChanged(S_RateResponse rateResponse)
            {
                rateData(rateResponse);
            }
        });
        viewModel.contentFavoriteLiveData.observe(getViewLifecycleOwner(), new Observer<S_FavoriteResponse>()
        {
            @Override
            public void onChanged(S_FavoriteResponse favoriteResponse)
            {
                favoriteData(favoriteResponse);
            }
        });
    }

    /**
     * Finds every view reference in the inflated layout and captures the context that is later
     * used for drawables. It must run before initializeUi and before any observer callback,
     * because those methods use these fields without looking the views up again.
     */
    private void instantiateUiElements(View view)
    {
        context = getContext();

        //Scroll View
        detailsScrollView = view.findViewById(R.id.scroll_view);

        //Info Layout References
        detailsInfoLayout = view.findViewById(R.id.details_info_layout);
        detailsInfoIcon = view.findViewById(R.id.details_info_icon);
        detailsInfoMessage = view.findViewById(R.id.details_info_message);

        //Loading Layout References
        loadingBar = view.findViewById(R.id.loading_bar);

        //Favorite Layout References
        favoriteLayout = view.findViewById(R.id.element_favorite_layout);
        favoriteTitle = view.findViewById(R.id.element_favorite_title);
        favoriteButton = view.findViewById(R.id.element_favorite_button);

        //Details Layout References
        elementDetailsLayout = view.findViewById(R.id.element_details_layout);

        //Creator Layout References
        elementCreatorLayout = view.findViewById(R.id.element_creator_layout);
        elementCreatorIcon = view.findViewById(R.id.element_creator_icon);
        elementCreatorTitle = view.findViewById(R.id.element_creator_title);
        elementCreatorText = view.findViewById(R.id.element_creator_text);

        //Views Layout References
        elementViewsLayout = view.findViewById(R.id.element_views_layout);
        elementViewsIcon = view.findViewById(R.id.element_views_icon);
        elementViewsTitle = view.findViewById(R.id.element_views_title);
        elementViewsText = view.findViewById(R.id.element_views_text);

        //File Type Layout References
        elementTypeLayout = view.findViewById(R.id.element_type_layout);
        elementTypeIcon = view.findViewById(R.id.element_type_icon);
        elementTypeTitle = view.findViewById(R.id.element_type_title);
        elementTypeText = view.findViewById(R.id.element_type_text);

        //File Size Layout References
        elementSizeLayout = view.findViewById(R.id.element_size_layout);
        elementSizeIcon = view.findViewById(R.id.element_size_icon);
        elementSizeTitle = view.findViewById(R.id.element_size_title);
        elementSizeText = view.findViewById(R.id.element_size_text);

        //Duration Layout References
        elementDurationLayout = view.findViewById(R.id.element_duration_layout);
        elementDurationIcon = view.findViewById(R.id.element_duration_icon);
        elementDurationTitle = view.findViewById(R.id.element_duration_title);
        elementDurationText = view.findViewById(R.id.element_duration_text);

        //Language Layout References
        elementLanguageLayout = view.findViewById(R.id.element_language_layout);
        elementLanguageIcon = view.findViewById(R.id.element_language_icon);
        elementLanguageTitle = view.findViewById(R.id.element_language_title);
        elementLanguageText = view.findViewById(R.id.element_language_text);

        //Upload Date Layout References
        elementUploadDateLayout = view.findViewById(R.id.element_upload_date_layout);
        elementUploadDateIcon = view.findViewById(R.id.element_upload_date_icon);
        elementUploadDateTitle = view.findViewById(R.id.element_upload_date_title);
        elementUploadDateText = view.findViewById(R.id.element_upload_date_text);

        //Description Layout References
        elementDescriptionLayout = view.findViewById(R.id.element_description_layout);
        elementDescriptionTitle = view.findViewById(R.id.element_description_title);
        elementDescriptionText = view.findViewById(R.id.element_description_text);

        //Rating Layout References
        elementRatingLayout = view.findViewById(R.id.element_rating_layout);

        //Average Rating Layout References
        elementAverageRatingLayout = view.findViewById(R.id.element_average_rating_layout);
        elementAverageRatingTitle = view.findViewById(R.id.element_average_rating_title);
        elementAverageRatingText = view.findViewById(R.id.element_average_rating_text);
        elementAverageRatingIcon = view.findViewById(R.id.element_average_rating_icon);

        //User Rating Layout references
        elementUserRatingLayout = view.findViewById(R.id.element_user_rating_layout);
        elementUserRatingTitle = view.findViewById(R.id.element_user_rating_title);
        elementUserStar1 = view.findViewById(R.id.element_user_star_1);
        elementUserStar2 = view.findViewById(R.id.element_user_star_2);
        elementUserStar3 = view.findViewById(R.id.element_user_star_3);
        elementUserStar4 = view.findViewById(R.id.element_user_star_4);
        elementUserStar5 = view.findViewById(R.id.element_user_star_5);
        elementUserRatingSaveButton = view.findViewById(R.id.element_user_rating_save_button);

        //Private Share Link Layout References
        elementPrivateShareLayout = view.findViewById(R.id.element_private_share_layout);
        elementPrivateShareTitle = view.findViewById(R.id.element_private_share_title);
        elementPrivateShareText = view.findViewById(R.id.element_private_share_text);
        elementPrivateShareCopyButton = view.findViewById(R.id.element_private_share_copy_button);

        //Download Layout References
        elementDownloadLayout = view.findViewById(R.id.element_download_layout);
        elementDownloadTitle = view.findViewById(R.id.element_download_title);
        elementDownloadText = view.findViewById(R.id.element_download_text);
        elementDownloadButton = view.findViewById(R.id.element_download_button);

        //Delete Layout References
        elementDeleteLayout = view.findViewById(R.id.element_delete_layout);
        elementDeleteTitle = view.findViewById(R.id.element_delete_title);
        elementDeleteText = view.findViewById(R.id.element_delete_text);
        elementDeleteButton = view.findViewById(R.id.element_delete_button);
    }

    private void initializeUi()
    {
        //Info Layout
        detailsInfoIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.info_icon_grey));

        //Favorite Layout
        favoriteTitle.setText(Utils.getMobileText("Mark as favourite"));
        favoriteButton.setText(Utils.getMobileText("Favourite"));
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.favorite_white), null);
        favoriteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_darker_grey_button_background));
        // favoriteListener and the other listener fields are initialised when the fragment is
        // constructed, so they already exist when onCreateView reaches this call.
        favoriteButton.setOnClickListener(favoriteListener);

        //Creator Layout
        elementCreatorIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.creator_black));
        elementCreatorTitle.setText(Utils.getMobileText("Creator:"));

        //Views Layout
        elementViewsIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.views_black));
        elementViewsTitle.setText(Utils.getMobileText("Views:"));

        //File Type Layout
        elementTypeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.file_black));
        elementTypeTitle.setText(Utils.getMobileText("File Type:"));

        //File Size Layout
        elementSizeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.size_black));
        elementSizeTitle.setText(Utils.getMobileText("Size:"));

        //Duration Layout
        elementDurationIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.duration_black));
        elementDurationTitle.setText(Utils.getMobileText("Duration:"));

        //Language Layout
        elementLanguageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.language_black));
        elementLanguageTitle.setText(Utils.getMobileText("Language:"));

        //Upload Date Layout
        elementUploadDateIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.upload_date_black));
        elementUploadDateTitle.setText(Utils.getMobileText("Upload Date:"));

        //Description Layout
        elementDescriptionTitle.setText(Utils.getMobileText("Description"));

        //Average Rating Layout
        elementAverageRatingTitle.setText(Utils.getMobileText("Average Rating"));
        elementAverageRatingIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_star));

        //User Rating Layout references
        elementUserRatingTitle.setText(Utils.getMobileText("Your Rating"));
        // Each star passes its 1-based position to setUserRatingStars, which decides whether the
        // tap selects a new rating, reverts to the saved one or clears the selection.
        elementUserStar1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setUserRatingStars(1);
            }
        });
        elementUserStar2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setUserRatingStars(2);
            }
        });
        elementUserStar3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setUserRatingStars(3);
            }
        });
        elementUserStar4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setUserRatingStars(4);
            }
        });
        elementUserStar5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setUserRatingStars(5);
            }
        });
        // The list is a field that outlives the view. If onCreateView runs again for the same
        // fragment without this clear, the old five views would stay at indices 0 to 4 and the new
        // ones would sit at 5 to 9, which paintUserRating never reaches because ratings stop at 5.
        stars.clear();
        stars.add(elementUserStar1);
        stars.add(elementUserStar2);
        stars.add(elementUserStar3);
        stars.add(elementUserStar4);
        stars.add(elementUserStar5);
        // Paints all stars grey, disables Save and sets userRating to 0, so a fresh view starts
        // with no selection until setUpData paints a saved rating.
        clearUserRating();
        elementUserRatingSaveButton.setText(Utils.getMobileText("Save"));
        // Save starts disabled, set by clearUserRating just above, and is enabled only when
        // setUserRatingStars picks a new value.
        elementUserRatingSaveButton.setOnClickListener(rateListener);

        //Private Share Link Layout References
        elementPrivateShareTitle.setText(Utils.getMobileText("Private Share Link"));
        elementPrivateShareText.setText(Utils.getMobileText("Copy and share this content via a shareable link"));
        elementPrivateShareCopyButton.setText(Utils.getMobileText("Copy Link"));
        elementPrivateShareCopyButton.setOnClickListener(permaLinkListener);

        //Download Layout References
        elementDownloadTitle.setText(Utils.getMobileText("Download"));
        elementDownloadText.setText(Utils.getMobileText("Download this content item"));
        elementDownloadButton.setText(Utils.getMobileText("Download"));
        elementDownloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the click is forwarded. setUpData shows this section only when the element
                // has a download URL that passes Utils.sanitizeString.
                listener.onDownloadClicked();
            }
        });

        //Delete Layout References
        elementDeleteTitle.setText(Utils.getMobileText("Delete this item"));
        elementDeleteText.setText(Utils.getMobileText("Permanently delete this item from the library"));
        elementDeleteButton.setText(Utils.getMobileText("Delete"));
        elementDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The delete request is left to the listener. setUpData shows this section only
                // for an element that is editable, not pending and not deleted.
                listener.onDeleteClicked();
            }
        });
    }

    /**
     * Applies one details update by checking its cases in order. A null element hides both the
     * content and the spinner. A loading element shows the spinner and stops. A status of -1000
     * hides the content and shows the element's message. An id of 0 hides the content with no
     * message. Any other element shows the content and fills it through setUpData.
     */
    private void setData(S_LibraryElement element)
    {
        if(element == null)
        {
            detailsScrollView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        // While loading, the method returns before touching the scroll view, so whatever was
        // visible before stays visible under the spinner.
        loadingBar.setVisibility(element.isLoading() ? View.VISIBLE : View.GONE);
        if(element.isLoading())
            return;

        // This check comes before the id check, so an element with this status is never shown,
        // even if it has a non-zero id.
        if (element.getStatus() == -1000)
        {
            detailsScrollView.setVisibility(View.GONE);
            Utils.showCrouton(getActivity(),element.getStatusMessage());
            return;
        }

        if (element.getId() == 0)
        {
            detailsScrollView.setVisibility(View.GONE);
            return;
        }

        detailsScrollView.setVisibility(View.VISIBLE);
        setUpData(element);
    }

    private void setUpData(S_LibraryElement element)
    {
        // The element is kept so the click handlers and the favourite and rate result handlers can
        // read and update it after this method returns.
        this.element = element;
        //Info Layout
        if(this.element.isPartAsLecture() || this.element.isPartAsMaterial())
        {
            detailsInfoLayout.setVisibility(View.VISIBLE);
            if(this.element.isPartAsMaterial() && this.element.isPartAsLecture())
                detailsInfoMessage.setText(Utils.getMobileText("This item is part of a Course as a Lecture & Supplemental Material"));
            else if(this.element.isPartAsLecture())
                detailsInfoMessage.setText(Utils.getMobileText("This item is part of a Course as a Lecture"));
            else if(this.element.isPartAsMaterial())
                detailsInfoMessage.setText(Utils.getMobileText("This item is part of a Course as a Supplemental Material"));
        }else
            detailsInfoLayout.setVisibility(View.GONE);

        //Favorite Layout
        if(this.element.isCanFavorite())
        {
            favoriteLayout.setVisibility(View.VISIBLE);
            // The button is red when the element is already a favourite and dark grey otherwise.
            // favoriteData repeats the same choice after a toggle.
            favoriteButton.setBackground(ContextCompat.getDrawable(context, this.element.isFavorite() ? R.drawable.rounded_red_button_background : R.drawable.rounded_darker_grey_button_background));
        }else
            favoriteLayout.setVisibility(View.GONE);

        //Creator Layout
        if(meInSchoox)
            elementCreatorLayout.setVisibility(View.GONE);
        else
        {
            elementCreatorLayout.setVisibility(View.VISIBLE);

            // A positive user id is needed for a name. The first name is added when
            // Utils.sanitizeString returns non-null for it, and the last name is added with a
            // leading space, so a last name alone gives text starting with a space. Otherwise the
            // text is emptied so the name of an earlier element does not remain.
            if(this.element.getUserId() > 0)
            {
                StringBuilder name = new StringBuilder();
                if(Utils.sanitizeString(this.element.getUserFirstname()) !=  null)
                    name.append(this.element.getUserFirstname());

                if(Utils.sanitizeString(this.element.getUserLastname()) != null)
                    name.append(" " + this.element.getUserLastname());

                elementCreatorText.setText(name.toString());
            }else
                elementCreatorText.setText("");
        }

        //Views Layout
        if(this.element.getViewCountVisible())
        {
            elementViewsLayout.setVisibility(View.VISIBLE);
            // The view count is shown as its plain string form, with no formatting.
            elementViewsText.setText(String.valueOf(this.element.getViewCount()));
        }else
            elementViewsLayout.setVisibility(View.GONE);

        //File Type Layout
        elementTypeLayout.setVisibility(View.GONE);
        // The section is hidden first, so every path that does not set it ends hidden. A provider
        // icon URL takes priority and shows the provider name. Otherwise the file extension is
        // shown, except for zip. With neither, the section stays hidden.
        if(this.element.getProviderIconUrl() != null)
        {
            elementTypeLayout.setVisibility(View.VISIBLE);
            elementTypeText.setText(this.element.getProviderName());
        }else if(this.element.getFileExtension() != null)
        {
            // The match ignores case, so "ZIP" and "Zip" also keep the section hidden.
            if(this.element.getFileExtension().equalsIgnoreCase("zip"))
                elementTypeLayout.setVisibility(View.GONE);
            else
            {
                elementTypeLayout.setVisibility(View.VISIBLE);
                elementTypeText.setText(this.element.getFileExtension());
            }
        }

        //File Size Layout
        if(Utils.sanitizeString(this.element.getFileSize()) != null)
        {
            elementSizeLayout.setVisibility(View.VISIBLE);
            elementSizeText.setText(this.element.getFileSize());
        }else
            elementSizeLayout.setVisibility(View.GONE);

        //Duration Layout
        if(this.element.getDuration() > 0)
        {
            elementDurationLayout.setVisibility(View.VISIBLE);
            // Only positive durations reach stringFromSeconds, so a zero or negative duration
            // hides the section instead of showing "00:00".
            elementDurationText.setText(stringFromSeconds(this.element.getDuration()));
        }else
            elementDurationLayout.setVisibility(View.GONE);

        //Language Layout
        if(this.element.getLanguage() != null)
        {
            elementLanguageLayout.setVisibility(View.VISIBLE);
            elementLanguageText.setText(this.element.getLanguage().getName());
        }else
            elementLanguageLayout.setVisibility(View.GONE);

        //Upload Date Layout
        if(Utils.sanitizeString(this.element.getUploadedDay()) != null)
        {
            elementUploadDateLayout.setVisibility(View.VISIBLE);
            // The raw upload day is passed to Utils_DateTime as an RFC 3339 timestamp with a
            // timezone, and the formatted result is shown.
            elementUploadDateText.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(this.element.getUploadedDay()));
        }else
            elementUploadDateLayout.setVisibility(View.GONE);

        //Description Layout
        if(Utils.sanitizeString(this.element.getDescription()) != null)
        {
            elementDescriptionLayout.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(elementDescriptionText, this.element.getDescription());
        }else
            elementDescriptionLayout.setVisibility(View.GONE);

        //Rating Layout
        if(meInSchoox)
        {
            // Both rating layouts are hidden here even if the element allows rating.
            elementRatingLayout.setVisibility(View.GONE);
            elementUserRatingLayout.setVisibility(View.GONE);
        }
        else
        {
            if(this.element.isCanRate())
            {
                elementRatingLayout.setVisibility(View.VISIBLE);
                elementUserRatingLayout.setVisibility(View.VISIBLE);
                // An average of 0 hides the average row instead of showing "0".
                if(this.element.getRating() > 0)
                {
                    elementAverageRatingLayout.setVisibility(View.VISIBLE);
                    elementAverageRatingText.setText(String.valueOf(this.element.getRating()));
                }else
                    elementAverageRatingLayout.setVisibility(View.GONE);

                if(this.element.getUserRating() > 0)
                {
                    // A saved rating above 0 is painted and becomes the current selection, so
                    // tapping that same star later reverts to it instead of clearing it. With no
                    // saved rating, the stars are cleared.
                    paintUserRating(this.element.getUserRating());
                    userRating = this.element.getUserRating();
                }else
                    clearUserRating();
                // Save is disabled after loading, so the saved rating just shown cannot be sent
                // again until the user picks a different star.
                elementUserRatingSaveButton.setEnabled(false);
            }else
            {
                elementRatingLayout.setVisibility(View.GONE);
                elementUserRatingLayout.setVisibility(View.GONE);
            }
        }

        //Private Share Link Layout References
        if(Utils.sanitizeString(this.element.getPermaLink()) != null)
            elementPrivateShareLayout.setVisibility(View.VISIBLE);
        else
            elementPrivateShareLayout.setVisibility(View.GONE);

        //Download Layout References
        if(Utils.sanitizeString(this.element.getDownloadUrl()) != null)
            elementDownloadLayout.setVisibility(View.VISIBLE);
        else
            elementDownloadLayout.setVisibility(View.GONE);

        //Delete Layout References
        if (this.element.isEditable() && !this.element.isPending() && !this.element.isDeleted())
            elementDeleteLayout.setVisibility(View.VISIBLE);
        else
            elementDeleteLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the result of a favourite toggle in order. A null result hides the spinner. A
     * loading result shows the spinner and stops. Status -1000 re-enables the button and shows the
     * response's message. Any other status that is not 200 re-enables the button and shows a
     * generic error. Status 200 updates the element and repaints the button.
     */
    private void favoriteData(S_FavoriteResponse favoriteResponse)
    {
        if(favoriteResponse == null)
        {
            loadingBar.setVisibility(View.GONE);
            return;
        }

        loadingBar.setVisibility(favoriteResponse.isLoading() ? View.VISIBLE : View.GONE);
        if(favoriteResponse.isLoading())
            return;

        if (favoriteResponse.getStatus() == -1000)
        {
            favoriteButton.setEnabled(true);
            Utils.showCrouton(getActivity(),favoriteResponse.getStatusMessage());
            return;
        }

        if (favoriteResponse.getStatus() != 200)
        {
            favoriteButton.setEnabled(true);
            Utils.showErrorCrouton(getActivity());
            return;
        }

        // Sets the shared view model's processed-element flag, so other users of the view model
        // can see that this element changed.
        viewModel.setProcessedElement(true);
        // The new state is taken from the response, not from the value that was requested, so the
        // button colour follows what the server reports.
        element.setFavorite(favoriteResponse.isFavorite());
        favoriteButton.setBackground(ContextCompat.getDrawable(context, element.isFavorite() ? R.drawable.rounded_red_button_background : R.drawable.rounded_darker_grey_button_background));
    }

    /**
     * Follows the same order as favoriteData up to the -1000 case. After that, success is judged
     * only by a non-zero average. In that case the pending userRating becomes the element's saved
     * rating, the processed flag is set and the new average is shown. A zero average changes
     * nothing and leaves Save disabled.
     */
    private void rateData(S_RateResponse rateResponse)
    {
        if (rateResponse == null)
        {
            loadingBar.setVisibility(View.GONE);
            return;
        }

        loadingBar.setVisibility(rateResponse.isLoading() ? View.VISIBLE : View.GONE);
        if (rateResponse.isLoading())
            return;

        if (rateResponse.getStatus() == -1000)
        {
            elementUserRatingSaveButton.setEnabled(true);
            Utils.showCrouton(getActivity(), rateResponse.getStatusMessage());
            return;
        }

        if(rateResponse.getAverage() != 0)
        {
            // For example, if the user picked 4 and the response has a non-zero average, the saved
            // rating becomes 4. Tapping the fourth star again then keeps 4 with Save disabled,
            // instead of clearing it.
            element.setUserRating(userRating);
            viewModel.setProcessedElement(true);
            elementAverageRatingText.setText(String.valueOf(rateResponse.getAverage()));
        }
    }

    /**
     * Handles a tap on star n. A tap on a star other than the current selection paints n stars and
     * enables Save. A tap on the currently selected star toggles back. With a saved rating, the
     * saved rating is restored and Save is disabled. Without one, everything is cleared.
     */
    private void setUserRatingStars(int star)
    {
        if(star == userRating)
        {
            // Tapped stars are always 1 to 5 and equal userRating here, so this condition is true
            // exactly when the saved rating is above 0. For example, with saved 3, selecting 5 and
            // tapping 5 again restores 3. With saved 0, selecting 2 and tapping 2 again clears the
            // stars.
            if((star != element.getUserRating() && element.getUserRating() > 0) || star == element.getUserRating())
            {
                paintUserRating(element.getUserRating());
                elementUserRatingSaveButton.setEnabled(false);
            }
            else
                clearUserRating();
            return;
        }

        // Only the values 1 to 5 are painted. Any other value leaves the stars as they are but
        // still reaches the line that enables Save.
        switch(star)
        {
            case 1:
                paintUserRating(1);
                break;
            case 2:
                paintUserRating(2);
                break;
            case 3:
                paintUserRating(3);
                break;
            case 4:
                paintUserRating(4);
                break;
            case 5:
                paintUserRating(5);
                break;
        }
        elementUserRatingSaveButton.setEnabled(true);
    }

    /**
     * Clears first and then fills the first rating stars. clearUserRating resets userRating to 0
     * and disables Save, so userRating is assigned after it, and callers that want Save enabled
     * must enable it themselves. A rating above 5 fills all five stars. A rating of 0 or below
     * leaves them all grey but still stores the value.
     */
    private void paintUserRating(int rating)
    {
        clearUserRating();
        for (int i = 0; i < stars.size(); i++)
        {
            if (i < rating)
                stars.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.rating_star));
        }

        this.userRating = rating;
    }

    private void clearUserRating()
    {
        // Every star gets the grey background, whatever was painted before.
        for (int i = 0; i < stars.size(); i++)
            stars.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.star_grey));

        elementUserRatingSaveButton.setEnabled(false);
        userRating = 0;
    }

    /**
     * Formats a duration as [HH:]MM:SS, with each part padded to two digits. Hours appear only
     * when above zero, and ten or more hours are not truncated. For example, 3725 gives 1 hour, a
     * remainder of 125, 2 minutes and 5 seconds, so "01:02:05". 45 gives "00:45". 90000 gives
     * "25:00:00".
     */
    private String stringFromSeconds(int rawSeconds)
    {
        int hours = rawSeconds / 3600;
        // Subtracting the whole hours gives the same result as rawSeconds % 3600 for non-negative
        // input, which setUpData guarantees by passing only positive durations.
        int remainder = rawSeconds - hours * 3600;
        int minutes = remainder / 60;
        int seconds = remainder - minutes * 60;

        StringBuilder result = new StringBuilder("");

        if (hours > 0)
        {
            if (hours < 10)
                result.append("0" + hours + ":");
            else
                result.append(hours + ":");
        }
        if (minutes > 0)
        {
            if (minutes < 10)
                result.append("0" + minutes + ":");
            else
                result.append(minutes + ":");
        } else
            result.append("00" + ":");

        if (seconds > 0)
        {
            if (seconds < 10)
                result.append("0" + seconds);
            else
                result.append(seconds);
        } else
            result.append("00");

        return result.toString();
    }

    //Listener for the download and delete actions
    public interface ActionListener
    {
        /**
         * onDownloadClicked is called by the download button and onDeleteClicked by the delete
         * button. Neither is passed the element, so the implementer has to get it elsewhere.
         */
        void onDownloadClicked();
        void onDeleteClicked();
    }

    private View.OnClickListener rateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Save is disabled before the request so it cannot be tapped again while the request
            // is pending. rateData re-enables it only for status -1000, and a new star selection
            // also enables it again.
            elementUserRatingSaveButton.setEnabled(false);
            viewModel.rateContent(userRating);
        }
    };

    private View.OnClickListener favoriteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The GTM event is sent only when the element is not yet a favourite, meaning this tap
            // adds it. The request asks for the opposite of the current state for the current
            // academy, and the element must already have been set by setUpData.
            if (!element.isFavorite())
                GTM.sendElementEvent("resource_favorite", element, "Single Item");
            viewModel.favoriteContent(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), !element.isFavorite());
        }
    };

    private View.OnClickListener permaLinkListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            // Records an analytics action, then puts the element's perma link on the clipboard as
            // a plain-text clip labelled "permanent". setUpData shows this button's section only
            // when the perma link passes Utils.sanitizeString.
            Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "copy permanent link");
            ClipboardManager clipboard = (ClipboardManager) Application_Schoox.getInstance().getSystemService(Application_Schoox.getInstance().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("permanent", element.getPermaLink());
            clipboard.setPrimaryClip(clip);

            // The Snackbar is attached to a view with id coordinator that is looked up in the host
            // activity, so the activity's layout must contain that view.
            Snackbar snack = Snackbar.make(getActivity().findViewById(R.id.coordinator), Utils.getMobileText("Link copied"), Snackbar.LENGTH_SHORT);
            snack.show();
        }
    };
}
