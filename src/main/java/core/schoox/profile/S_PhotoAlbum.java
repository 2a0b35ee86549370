/*
 * Named, ordered list of S_ImageData entries. setAlbumImage appends to the list instead of
 * replacing an entry.
 */
package core.schoox.profile;

import java.util.ArrayList;

public class S_PhotoAlbum {

    private String name;
    /**
     * The list starts empty, and getAlbum returns this same list, so changes made through it show
     * up in the album.
     */
    private ArrayList<S_ImageData> albumImages = new ArrayList<>();

    public S_PhotoAlbum(String name) {
        this.name = name;
    }

    public ArrayList<S_ImageData> getAlbum() {
        return albumImages;
    }

    public S_ImageData getAlbumImage(int position) {
        // Throws IndexOutOfBoundsException for a position below 0 or not less than the list size.
        return albumImages.get(position);
    }

    public String getName() {
        return name;
    }

    public void setAlbumImage(S_ImageData albumImage) {
        this.albumImages.add(albumImage);
    }

    public void setName(String name) {
        this.name = name;
    }

}
