package core.schoox.utils.pdfviewer.listener;

/**
 * Told when the document is open, with its number of pages.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
