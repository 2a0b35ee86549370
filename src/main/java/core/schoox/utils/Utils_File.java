/*
 * Gathers static helpers for files the app picks, shows, checks, measures, deletes and unpacks.
 * Picking goes through launch, which fits the requested MIME types to the contract of the given
 * ActivityResultLauncher. A picked URI can then be copied into the cache by ParseFileAsyncTask,
 * whose worker thread names the copy through getDisplayName and hands it to a listener. The type
 * checks work from extensions through MimeTypeMap and from the two allow-lists below, and the
 * goal-file check adds one rule on top of the general upload check. Sizes, deletion and unzipping
 * walk folders recursively with java.io.File.
 */
package core.schoox.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import core.schoox.R;

/**
 * Files: picking them, copying picked content to a local file, their types and sizes, which
 * types may be uploaded, opening, deleting and unzipping them.
 */
public class Utils_File {

    // Types a user may upload: documents, images, audio, video and archives.
    private static final Set<String> UPLOAD_EXTENSIONS = new HashSet<>(Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "csv", "ppt", "pptx", "pps", "ppsx", "txt", "rtf", "odt", "ods", "odp",
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff",
            "mp3", "m4a", "wav", "aac", "ogg", "wma",
            "mp4", "mov", "m4v", "avi", "wmv", "3gp", "mkv", "webm", "flv", "mpeg", "mpg",
            "zip"));
    /**
     * MIME types that count as uploadable documents exactly as written, before
     * isAllowedFileTypeForUpload falls back to mapping a type to an extension; both common
     * spellings of the CSV and zip types are listed.
     */
    private static final Set<String> DOCUMENT_MIME_TYPES = new HashSet<>(Arrays.asList(
            "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
            "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.spreadsheet",
            "application/vnd.oasis.opendocument.presentation", "application/rtf", "text/plain", "text/csv",
            "text/comma-separated-values", "application/zip", "application/x-zip-compressed"));

    /**
     * Told, on the background thread, of the local copy of a picked file (null on failure).
     */
    public interface ParseFileTaskListener {
        /**
         * Runs inside doInBackground on the worker thread, so a listener that touches views has to
         * move to the main thread itself.
         */
        void onCompletedBackground(File file);
    }

    /**
     * Copies picked content (a content or file URI) into a file of the app's cache that keeps
     * the content's display name, then tells the listener.
     */
    public static class ParseFileAsyncTask extends AsyncTask<Void, Void, File> {
        private final Context context;
        private final Uri uri;
        private final ParseFileTaskListener listener;

        public ParseFileAsyncTask(Context context, Uri uri, ParseFileTaskListener listener) {
            // Only the application context is kept, so a task that outlives its activity does not
            // hold on to that activity.
            this.context = context.getApplicationContext();
            this.uri = uri;
            this.listener = listener;
        }

        @Override
        protected File doInBackground(Void... voids) {
            // Stays null unless a file is named or copied; the catch below also resets it to null.
            File file = null;
            try {
                // A file URI already names a local file, so it is used as it is with no copy; a
                // file URI with no path falls to the copying branch instead.
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                    file = new File(uri.getPath());
                } else {
                    String name = getDisplayName(context, uri);
                    // Each pick gets its own folder named by the current time in milliseconds, so
                    // two picks with the same display name, such as two report.pdf files, land in
                    // different folders and don't overwrite each other.
                    File dir = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
                    dir.mkdirs();
                    file = new File(dir, name);
                    // Both streams are closed by try-with-resources even when reading fails; a
                    // null stream from openInputStream makes the read throw, which the outer catch
                    // turns into a null result.
                    try (InputStream in = context.getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        // Copies in 8 KB chunks; read gives -1 at the end of the stream, and only
                        // the count actually read is written, so the last partial chunk is not
                        // padded.
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in naming, opening or copying ends here, so the listener gets the
                // same null for every kind of failure.
                Utils.log(e);
                file = null;
            }
            // The listener is told before the task's own result handling, still on the worker
            // thread; the file is also returned as the task's result.
            if (listener != null) {
                listener.onCompletedBackground(file);
            }
            return file;
        }
    }

    /**
     * Builds a file name for picked content, trying in turn the provider's DISPLAY_NAME column,
     * the URI's last path segment, then "file". A name with no dot gets an extension from the
     * resolver's MIME type, e.g. "scan" of type image/jpeg becomes "scan.jpg". Slashes become
     * underscores so the name stays a single path element inside the cache folder.
     */
    private static String getDisplayName(Context context, Uri uri) {
        String name = null;
        // A failed query, an empty cursor or a provider without the column leaves name null, so
        // the fallbacks below still produce a name.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        // A name for which Utils.sanitizeString gives null falls back to the URI's last path
        // segment, e.g. a content URI ending in /files/42 gives "42".
        if (Utils.sanitizeString(name) == null) {
            name = uri.getLastPathSegment();
        }
        if (Utils.sanitizeString(name) == null) {
            name = "file";
        }
        // Any dot at all counts as having an extension; when no extension is found for the
        // resolver's type, the name stays without one.
        if (!name.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        return name.replace('/', '_');
    }

    // ---------------------------------------------------------------- picking

    /**
     * Starts a picker launcher for the given types: an open-document launcher gets the types as
     * an array, a get-content launcher the first type.
     */
    @SuppressWarnings("unchecked")
    private static void launch(ActivityResultLauncher launcher, String... mimeTypes) {
        Object contract = launcher.getContract();
        if (contract instanceof ActivityResultContracts.OpenDocument
                || contract instanceof ActivityResultContracts.OpenMultipleDocuments) {
            launcher.launch(mimeTypes);
        } else {
            launcher.launch(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        }
    }

    public static void pickFile(ActivityResultLauncher launcher) {
        launch(launcher, "*/*");
    }

    public static void pickImage(ActivityResultLauncher launcher) {
        launch(launcher, "image/*");
    }

    /**
     * Images and documents (no audio or video), for goal materials.
     */
    public static void pickGoalFiles(ActivityResultLauncher launcher) {
        launch(launcher, "image/*", "application/*", "text/*");
    }

    /**
     * Images and documents, for wall posts.
     */
    public static void pickImagesDocuments(ActivityResultLauncher launcher) {
        // Same three types as pickGoalFiles, so both pickers offer the same choices.
        launch(launcher, "image/*", "application/*", "text/*");
    }

    /**
     * Asks an image editor to crop the image to the aspect ratio, written back to the same URI.
     */
    @SuppressWarnings("unchecked")
    public static void cropImage(Activity activity, ActivityResultLauncher launcher, Uri uri, int aspectX, int aspectY) {
        // The crop action is an implicit intent that only some image apps answer, so a missing
        // handler is caught below and shown as a message instead of crashing.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT set, the editor writes the cropped image to the
        // given URI rather than returning a bitmap in the result, which is why both read and write
        // permission on the URI are granted.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Utils.log(e);
            Utils.showCrouton(activity, Utils.getMobileText("No application found to open this file"));
        }
    }

    /**
     * Opens a local file in an app that can show it.
     */
    public static void openFile(Context context, String path) {
        // A path for which Utils.sanitizeString gives null is ignored without any message.
        if (Utils.sanitizeString(path) == null) {
            return;
        }
        try {
            File file = new File(path);
            // FileProvider with the authority packageName + ".provider" turns the path into a
            // content URI another app may read; a file outside the provider's configured folders
            // makes getUriForFile throw, which ends in the message below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mime = getMimeType(file);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            // NEW_TASK lets the call work from a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Utils.log(e);
            // A missing viewer and a provider error both end in the same message.
            Utils.showCrouton(context, Utils.getMobileText("No application found to open this file"));
        }
    }

    // ---------------------------------------------------------------- types

    private static String extensionOf(String name) {
        // A null name has no extension.
        if (name == null) {
            return null;
        }
        // Takes the text after the last dot, lower-cased with Locale.US so case folding doesn't
        // depend on the device language; "Report.PDF" gives "pdf", "archive.tar.gz" gives "gz",
        // and "name." or "README" give null.
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The MIME type the resolver gives for the URI, or the one of its extension.
     */
    public static String getMIMEType(Context context, Uri uri) {
        String type = null;
        // Only content URIs are asked of the resolver; other schemes, and content URIs whose
        // provider gives no type, fall back to the extension in the URI text.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                // The extension is lower-cased before the lookup, so photo.JPG maps like photo.jpg
                // to image/jpeg.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            }
        }
        return type;
    }

    public static String getMimeType(Context context, Uri uri) {
        // Delegates to getMIMEType, so both names give the same result.
        return getMIMEType(context, uri);
    }

    /**
     * The MIME type of the file's extension, or null.
     */
    public static String getMimeType(File file) {
        // Unlike the URI variant, no resolver is asked: the type comes only from the name, so a
        // file without an extension gives null.
        String extension = extensionOf(file.getName());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isImageType(File file) {
        String mime = getMimeType(file);
        // False also when the extension maps to no type.
        return mime != null && mime.startsWith("image/");
    }

    /**
     * An image or a PDF.
     */
    public static boolean isImageDocument(File file) {
        String mime = getMimeType(file);
        // Any image type matches by prefix; PDF must match exactly.
        return mime != null && (mime.startsWith("image/") || mime.equals("application/pdf"));
    }

    /**
     * Whether a MIME type or an extension names a type that may be uploaded.
     */
    public static boolean isAllowedFileTypeForUpload(String typeOrExtension) {
        // Input for which Utils.sanitizeString gives null is never allowed.
        if (Utils.sanitizeString(typeOrExtension) == null) {
            return false;
        }
        // Trimming and lower-casing make " Image/PNG " and "PNG" count the same as image/png and
        // png.
        String value = typeOrExtension.trim().toLowerCase(Locale.US);
        // A slash marks a MIME type: the image, audio and video families pass as a whole, listed
        // document types pass as written, and any other type passes only when MimeTypeMap maps it
        // to an allowed extension; e.g. application/vnd.ms-excel passes through the set, while
        // text/html fails because html is not in UPLOAD_EXTENSIONS.
        if (value.contains("/")) {
            if (value.startsWith("image/") || value.startsWith("audio/") || value.startsWith("video/")
                    || DOCUMENT_MIME_TYPES.contains(value)) {
                return true;
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(value);
            return extension != null && UPLOAD_EXTENSIONS.contains(extension);
        }
        // Without a slash the value is taken as an extension; a leading dot is dropped, so ".docx"
        // and "docx" both pass.
        if (value.startsWith(".")) {
            value = value.substring(1);
        }
        return UPLOAD_EXTENSIONS.contains(value);
    }

    /**
     * Both values (a MIME type, and a MIME type or extension from the file name) must name an
     * uploadable type; a null second value is not checked.
     */
    public static boolean isAllowedMimeTypeForUpload(String mimeType, String typeOrExtension) {
        // The second value is only looked at once the MIME type has passed on its own.
        if (!isAllowedFileTypeForUpload(mimeType)) {
            return false;
        }
        return typeOrExtension == null || isAllowedFileTypeForUpload(typeOrExtension);
    }

    /**
     * As isAllowedMimeTypeForUpload, but goal materials may be no audio or video.
     */
    public static boolean isAllowedMimeTypeForUploadGoalFile(String mimeType, String typeOrExtension) {
        // Runs the general check first, then turns each value into a MIME type, using a value with
        // a slash as it is and mapping an extension through MimeTypeMap; either one in the audio
        // or video family rejects the pair. E.g. ("application/pdf", "mp4") passes the general
        // check but fails here, since mp4 maps to video/mp4.
        if (!isAllowedMimeTypeForUpload(mimeType, typeOrExtension)) {
            return false;
        }
        for (String value : new String[]{mimeType, typeOrExtension}) {
            // A null value, such as a missing second value, is skipped.
            if (value == null) {
                continue;
            }
            // An extension MimeTypeMap doesn't know gives null and is not rejected here, since it
            // has already passed the extension list.
            String type = value.contains("/") ? value : MimeTypeMap.getSingleton().getMimeTypeFromExtension(value.toLowerCase(Locale.US));
            if (type != null && (type.startsWith("audio/") || type.startsWith("video/"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The type icon of a MIME type.
     */
    public static int getTypeIconResourceId(String mimeType) {
        // Null becomes an empty string and gets the generic icon at the end. The first matching
        // test wins, and the office families match on substrings, so both the older and the Open
        // XML types map the same way; e.g. application/vnd.ms-powerpoint and the presentationml
        // presentation type both give ic_ppt, and text/csv gives ic_excel_s.
        String mime = mimeType == null ? "" : mimeType.toLowerCase(Locale.US);
        if (mime.contains("pdf")) {
            return R.drawable.ic_pdf;
        } else if (mime.startsWith("video/")) {
            return R.drawable.ic_content_video;
        } else if (mime.startsWith("audio/")) {
            return R.drawable.ic_audio;
        } else if (mime.startsWith("image/")) {
            return R.drawable.ic_photo;
        } else if (mime.contains("powerpoint") || mime.contains("presentation")) {
            return R.drawable.ic_ppt;
        } else if (mime.contains("word")) {
            return R.drawable.ic_word;
        } else if (mime.contains("excel") || mime.contains("spreadsheet") || mime.contains("csv")) {
            return R.drawable.ic_excel_s;
        } else if (mime.contains("zip")) {
            return R.drawable.ic_zip;
        }
        return R.drawable.lecture_file_icon;
    }

    // ---------------------------------------------------------------- sizes

    /**
     * Bytes as "12 B", "3.4 KB", "5.6 MB" or "1.2 GB".
     */
    public static String getReadableFileSize(long size) {
        // Zero and negative sizes both give "0 B", which also keeps log10 away from zero and
        // negative values.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the integer part of the log base 1024: 5,872,026 bytes gives 6.77 /
        // 3.01 = 2.25, so 2 (MB), and 5,872,026 / 1024² = 5.6 gives "5.6 MB"; 1023 bytes gives 0
        // and stays in bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes past the TB range stay in TB so the index can't run beyond the units array; e.g.
        // 2^50 bytes gives "1024.0 TB".
        digitGroups = Math.min(digitGroups, units.length - 1);
        if (digitGroups == 0) {
            return size + " B";
        }
        // Locale.US keeps the decimal separator a dot on every device.
        return String.format(Locale.US, "%.1f %s", size / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    /**
     * The size of a file, or of everything in a folder.
     */
    public static long getFileSize(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder that can't be read, so such a folder adds nothing;
        // nested folders are summed by recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    // ---------------------------------------------------------------- deleting and unzipping

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        // A path for which Utils.sanitizeString gives null is reported as not deleted.
        if (Utils.sanitizeString(path) == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Children are deleted first because File.delete only removes empty folders. Their results are
     * not checked, so the returned value says only whether the top file or folder went away; a
     * missing path gives false.
     */
    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // For a plain file listFiles gives null, so it goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Unzips the archive into the folder (made when missing). False when it can't be read or an
     * entry would land outside the folder.
     */
    public static boolean ExtractZipFile(String zipPath, String outputDir) {
        // The output folder must exist or be made, otherwise false is returned before the archive
        // is opened.
        File outDir = new File(outputDir);
        if (!outDir.exists() && !outDir.mkdirs()) {
            return false;
        }
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator makes the prefix test exact: with output /data/out, an entry
            // resolving to /data/out2/x does not pass as being inside it.
            String canonicalOut = outDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                // Canonical paths resolve ".." and links, so an entry named ../../x resolves
                // outside the folder and stops the whole extraction with false; entries written
                // before it stay on disk.
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(canonicalOut)) {
                    return false;
                }
                // Folder entries are made directly, and files make their parent folders first,
                // because an archive need not list a folder before the files in it.
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        int count;
                        // zis.read gives -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry.
                        while ((count = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
                // closeEntry skips whatever is left of the entry so getNextEntry starts at the
                // next header.
                zis.closeEntry();
            }
            return true;
        } catch (Exception e) {
            // Any read or write failure, including a missing or corrupt archive, is logged and
            // gives false.
            Utils.log(e);
            return false;
        }
    }
}
