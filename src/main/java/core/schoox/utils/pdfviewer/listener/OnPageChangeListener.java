package core.schoox.utils.pdfviewer.listener;

/**
 * Told when another page becomes the current one; page is zero-based.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
