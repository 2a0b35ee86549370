/*
 * Shows a PDF as a vertical RecyclerView of page bitmaps drawn by PdfRenderer. fromFile or
 * fromStream creates a Configurator that collects listeners and options; its load closes any
 * earlier document, opens the new one, copying a stream into a temporary cache file first,
 * installs a PagesAdapter and scrolls to the start page. The adapter draws each page at the view's
 * width through renderPage, which keeps recent bitmaps in a small cache, while a scroll listener
 * reports the page at the top. Detaching the view closes the renderer and its file descriptor.
 */
package core.schoox.utils.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import core.schoox.utils.Utils;
import core.schoox.utils.pdfviewer.listener.OnErrorListener;
import core.schoox.utils.pdfviewer.listener.OnLoadCompleteListener;
import core.schoox.utils.pdfviewer.listener.OnPageChangeListener;
import core.schoox.utils.pdfviewer.listener.OnPageErrorListener;

/**
 * Shows a PDF as a scrolling list of its pages, drawn with the platform's PdfRenderer. A
 * document is given with fromFile or fromStream, configured on the returned Configurator and
 * shown by its load().
 */
public class PDFView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount = 0;
    /**
     * Zero-based; set by load and then by the scroll listener.
     */
    private int currentPage = 0;
    private OnPageChangeListener onPageChangeListener;
    private OnPageErrorListener onPageErrorListener;
    /**
     * sizeOf is not overridden, so the LruCache counts entries: up to 8 page bitmaps stay cached,
     * and older pages are rendered again when scrolled back to.
     */
    private final LruCache<Integer, Bitmap> pages = new LruCache<Integer, Bitmap>(8);

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A change is reported only when the first visible item differs from the last known page,
        // so small scrolls within one page send nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                // NO_POSITION comes back while the list has no items.
                if (first != RecyclerView.NO_POSITION && first != currentPage) {
                    currentPage = first;
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(currentPage, pageCount);
                    }
                }
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The zero-based page at the top of the view.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * How far the document is scrolled, from 0 (top) to 1 (end).
     */
    public float getPositionOffset() {
        // The range is how far the list can scroll: total content height minus the visible height.
        // When everything fits (range 0 or less), a loaded document counts as fully read (1) and
        // an empty one as 0; otherwise, e.g. offset 600 with range 2400 gives 0.25.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return pageCount > 0 ? 1f : 0f;
        }
        return Math.max(0f, Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    /**
     * Empties the bitmap cache, closes the renderer and then its descriptor, and resets pageCount
     * so the adapter reports no pages; load and detaching both call it.
     */
    private void recycle() {
        pages.evictAll();
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        renderer = null;
        descriptor = null;
        pageCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing here releases the file descriptor when the view leaves the window; the next load
        // opens a document again.
        recycle();
        super.onDetachedFromWindow();
    }

    private Bitmap renderPage(int index, int width) {
        // The cache is read outside the lock; only opening and rendering a page is synchronized,
        // since PdfRenderer allows one open page at a time.
        Bitmap cached = pages.get(index);
        if (cached != null) {
            return cached;
        }
        synchronized (this) {
            // After recycle the renderer is gone, so the holder gets a null bitmap and shows no
            // image.
            if (renderer == null) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                int w = Math.max(1, width);
                // The height keeps the page's aspect ratio at the target width: a 612×792 page at
                // width 1080 gives 1080 × 1397; both sides are at least 1 so createBitmap never
                // gets zero.
                int h = Math.max(1, (int) (w * (page.getHeight() / (float) page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // Pages are painted on white first because a PDF page may leave its background
                // transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                pages.put(index, bitmap);
                return bitmap;
            } catch (Exception e) {
                // A page that fails to render is reported with its index and stays empty, while
                // the rest of the document still scrolls.
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(index, e);
                }
                return null;
            }
        }
    }

    private class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int spacingPx;

        PagesAdapter(int spacingPx) {
            this.spacingPx = spacingPx;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // With adjustViewBounds and WRAP_CONTENT height, each item takes the height of its
            // page bitmap.
            imageView.setAdjustViewBounds(true);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = spacingPx;
            imageView.setLayoutParams(params);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Before layout the view's width is 0, so the screen width is used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            ((ImageView) holder.itemView).setImageBitmap(renderPage(position, width));
        }

        @Override
        public int getItemCount() {
            // Read on each call, so after recycle the adapter reports no pages.
            return pageCount;
        }
    }

    /**
     * The settings of one document to show.
     */
    public class Configurator {
        /**
         * Not final because load replaces a null file with the temporary copy of the stream.
         */
        private File file;
        private final InputStream stream;
        private OnPageChangeListener pageChange;
        private OnErrorListener error;
        private OnLoadCompleteListener loadComplete;
        private OnPageErrorListener pageError;
        private int defaultPage = 0;
        private int spacingDp = 0;
        private boolean swipeEnabled = true;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.error = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadComplete = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.pageError = listener;
            return this;
        }

        /**
         * The zero-based page shown first.
         */
        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        /**
         * The gap between pages, in dp.
         */
        public Configurator spacing(int dp) {
            this.spacingDp = dp;
            return this;
        }

        /**
         * With false the pages can't be scrolled by touch.
         */
        public Configurator enableSwipe(boolean enable) {
            this.swipeEnabled = enable;
            return this;
        }

        /**
         * Pages always follow each other vertically.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /**
         * Pages are shown at the view's width; double tap does not zoom.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /**
         * The platform renderer always leaves annotations out.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The platform renderer can't open password-protected documents; such a document
         * reports an error.
         */
        public Configurator password(String password) {
            return this;
        }

        /**
         * Pages are scrolled with the list's own scroll bar.
         */
        public Configurator scrollHandle(View handle) {
            return this;
        }

        /**
         * Pages are always drawn for display, which is antialiased.
         */
        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public void load() {
            // Closing the earlier document first keeps just one renderer and one descriptor open.
            recycle();
            onPageChangeListener = pageChange;
            onPageErrorListener = pageError;
            boolean copied = false;
            try {
                if (file == null) {
                    // A stream is copied to a temporary file because PdfRenderer needs a seekable
                    // file descriptor; the try-with-resources block closes the given stream after
                    // copying.
                    file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                    copied = true;
                    try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
                // The descriptor is opened read-only and stays open for the renderer until recycle
                // closes both.
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                pageCount = renderer.getPageCount();
            } catch (Throwable t) {
                recycle();
                recyclerView.setAdapter(null);
                if (error != null) {
                    error.onError(t);
                }
                return;
            } finally {
                // The temporary copy is deleted right after opening; the open descriptor keeps its
                // data readable until recycle closes it.
                if (copied) {
                    file.delete();
                }
            }
            // Spacing in dp becomes pixels by the display density, e.g. 8 dp at density 2.75 gives
            // 22 px.
            int spacingPx = Math.round(spacingDp * getResources().getDisplayMetrics().density);
            recyclerView.setAdapter(new PagesAdapter(spacingPx));
            final boolean swipe = swipeEnabled;
            // Returning true consumes every touch, which is how enableSwipe(false) stops
            // scrolling.
            recyclerView.setOnTouchListener((v, event) -> !swipe);
            // defaultPage is clamped to 0..pageCount-1: 12 on a 5-page document opens page 4, and
            // an empty document gives 0.
            currentPage = Math.max(0, Math.min(defaultPage, Math.max(0, pageCount - 1)));
            layoutManager.scrollToPositionWithOffset(currentPage, 0);
            if (loadComplete != null) {
                loadComplete.loadComplete(pageCount);
            }
            // The starting page is reported once even though no scroll happened, so listeners see
            // the initial state.
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
