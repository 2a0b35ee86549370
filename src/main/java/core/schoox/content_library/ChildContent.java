/*
 * Lets a receiver take a list of category blocks and upload progress values.
 */
package core.schoox.content_library;

import java.util.List;

public interface ChildContent {
    void setBlocks(List<S_CategoryBlock> blocks);

    void setUploadStatus(int currentPosition, int max, int progress);

}
