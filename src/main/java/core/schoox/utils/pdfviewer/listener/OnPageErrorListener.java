package core.schoox.utils.pdfviewer.listener;

/**
 * Told when a page can't be drawn; page is zero-based.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
