/*
 * Holds the metadata of one attached file as five public final strings, set once by the
 * constructor, so an instance cannot change after it is created; size is kept as text, not as a
 * number.
 */
package core.schoox.course_card;

import java.io.Serializable;

public class S_FileAttachment implements Serializable {
    public final String original;
    public final String filename;
    public final String filepath;
    public final String mimeType;
    public final String size;

    public S_FileAttachment(String original, String filename, String filepath, String mimeType, String size) {
        this.original = original;
        this.filename = filename;
        this.filepath = filepath;
        this.mimeType = mimeType;
        this.size = size;
    }
}
