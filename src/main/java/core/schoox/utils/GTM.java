package core.schoox.utils;

import android.os.Bundle;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.home_page.content.S_Content;

/**
 * Content events for the tag manager, sent as analytics events: the event name (e.g.
 * "resource_view", "resource_download", "resource_share", "resource_favorite") with the
 * element's id, title, type and the category it was opened from.
 */
public class GTM {

    public static void sendElementEvent(String event, S_LibraryElement element, String category) {
        if (element == null) {
            return;
        }
        send(event, element.getId(), element.getTitle(), element.getViewClass(), element.getFileExtension(), element.getProviderName(), category);
    }

    public static void sendElementEvent(String event, S_Content content, String category) {
        if (content == null) {
            return;
        }
        send(event, content.getId(), content.getTitle(), content.getViewClass(), content.getFileExtension(), content.getProviderName(), category);
    }

    private static void send(String event, int id, String title, String type, String extension, String provider, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("resource_id", String.valueOf(id));
        bundle.putString("resource_name", title);
        bundle.putString("resource_type", type);
        bundle.putString("resource_extension", extension);
        bundle.putString("resource_provider", provider);
        bundle.putString("resource_category", category);
        try {
            Utils_FirebaseAnalytics.sendFirebaseEvent(event, bundle);
        } catch (Exception e) {
            Utils.log(e);
        }
    }
}
