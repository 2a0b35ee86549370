package core.schoox.utils.pdfviewer.listener;

/**
 * Told when the document can't be opened.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
