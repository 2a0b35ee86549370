// Stand-in for Google Places (not served by the registries reachable here); not the real library.
// No search screen ships with this stand-in: the intent built here names the action
// "com.google.android.libraries.places.widget.AUTOCOMPLETE", and whatever answers it returns the
// place as the result extras "place_name", "place_address", "place_latitude" and
// "place_longitude" (the last two doubles, both present or both absent).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/** Builds the intent of the place search screen and reads the place it returns. */
public final class Autocomplete {
    private static final String ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE";

    private Autocomplete() {
    }

    /** The place in a search screen's result intent. */
    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = null;
        if (intent.hasExtra("place_latitude") && intent.hasExtra("place_longitude")) {
            latLng = new LatLng(intent.getDoubleExtra("place_latitude", 0d), intent.getDoubleExtra("place_longitude", 0d));
        }
        return new Place(intent.getStringExtra("place_name"), intent.getStringExtra("place_address"), latLng);
    }

    /** Builds the intent that opens the search screen for the given fields. */
    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            final ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra("mode", mode.name())
                    .putStringArrayListExtra("fields", names);
        }
    }
}
