/*
 * Serializable holder for one image's location, carried inside the viewer's State.
 */
package core.schoox.course_card.image_viewer;

import java.io.Serializable;

public class S_Image implements Serializable {

    public final String url;

    public S_Image(String url) {
        this.url = url;
    }
}
