/*
 * Describes the local download of one lecture file for one user: the remote key, the local path,
 * the size, the progress, a transfer id, and paused and deletable flags. The first from starts a
 * fresh record. The second copies an existing record onto another user, carrying over progress,
 * remote key, path and size. That copy leaves transfer id, paused and deletable at their defaults.
 * Local paths sit in an app-private directory and are named from the lecture id plus the current
 * time in milliseconds.
 */
package core.schoox.db.offline;

import android.content.Context;

import core.schoox.course_card.S_CLecture;
import core.schoox.utils.Application_Schoox;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

public class R_LectureDownload implements Serializable {

    private long lectureId, userId, fileSize;
    private String s3Hash, filePath;
    private int progress, transferId;
    private boolean paused, deletable;

    public static R_LectureDownload from(S_CLecture _lecture, long _userId) {
        R_LectureDownload download = new R_LectureDownload();

        download.setLectureId(_lecture.getLectureId());
        download.setUserId(_userId);
        download.setProgress(0);
        // The lecture's remote path is stored as s3Hash; generateLocalPath also reads its
        // extension from it.
        download.setS3Hash(_lecture.getPath());
        // Each call gives a new timestamped path, so two records for the same lecture point at
        // different files.
        download.setFilePath(generateLocalPath(_lecture));
        download.setFileSize(0);

        return download;
    }

    /**
     * Copies the download record for the given user.
     */
    public static R_LectureDownload from(R_LectureDownload _other, long _userId) {
        R_LectureDownload download = new R_LectureDownload();

        download.setLectureId(_other.getLectureId());
        download.setUserId(_userId);
        download.setProgress(_other.getProgress());
        download.setS3Hash(_other.getS3Hash());
        download.setFilePath(_other.getFilePath());
        download.setFileSize(_other.getFileSize());

        return download;
    }

    /**
     * The extension is the last dot-separated part of the remote file name, for example "lecture.mp4"
     * gives ".mp4". A file name without a dot leaves the extension empty, and so does a null path,
     * which throws inside the try.
     */
    private static String generateLocalPath(S_CLecture _lecture) {
        String ext = "";

        try {
            String path = _lecture.getPath();
            // Only the text after the last slash is split. For example, "dir.v2/clip" gives
            // ["clip"] and no extension, while "x/talk.final.mp4" gives ".mp4". "file." also gives
            // no extension, because split drops trailing empty strings.
            String[] parts = path.substring(path.lastIndexOf('/') + 1).split("\\.");
            if (parts.length > 1) {
                ext = "." + parts[parts.length - 1];
            }
        } catch (Throwable t) {}

        // For example, lecture 42 gives a name like "42_" followed by the current milliseconds.
        String name = _lecture.getLectureId() + "_" + System.currentTimeMillis();
        return constructPath("content", name).toString() + ext;
    }

    /**
     * Appends _ext exactly as given, so the caller must include the leading dot.
     */
    public static String generateLocalPath(long _lectureId, String _ext) {
        String name = _lectureId + "_" + System.currentTimeMillis();
        return constructPath("content", name).toString() + _ext;
    }

    /**
     * "content" maps to the offline-content directory and "status" to offline-status. Android's
     * getDir creates either one if needed. Any other type leaves dir null, and the File is then
     * just _name with no parent.
     */
    private static File constructPath(String _type, String _name) {
        Context context = Application_Schoox.getInstance();
        String dir = null;

        if (_type.equals("content")) {
            dir = context.getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath();

        } else if (_type.equals("status")) {
            dir = context.getDir("offline-status", Context.MODE_PRIVATE).getAbsolutePath();
        }

        return new File(dir, _name);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLectureId() {
        return lectureId;
    }

    public int getProgress() {
        return progress;
    }

    public String getS3Hash() {
        return s3Hash;
    }

    public int getTransferId() {
        return transferId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setDeletable(boolean _isDeletable) {
        deletable = _isDeletable;
    }

    public void setFilePath(String _filePath) {
        filePath = _filePath;
    }

    public void setFileSize(long _fileSize) {
        fileSize = _fileSize;
    }

    public void setLectureId(long _lectureId) {
        lectureId = _lectureId;
    }

    public void setPaused(boolean _isPaused) {
        paused = _isPaused;
    }

    public void setProgress(int _progress) {
        progress = _progress;
    }

    public void setS3Hash(String _s3Hash) {
        s3Hash = _s3Hash;
    }

    public void setTransferId(int _transferId) {
        transferId = _transferId;
    }

    public void setUserId(long _userId) {
        userId = _userId;
    }

    @Override
    public int hashCode() {
        // transferId is left out, so changing only the transfer id keeps the hash the same.
        return Arrays.hashCode(new Object[]{
                lectureId,
                userId,
                progress,
                s3Hash,
                filePath,
                fileSize,
                paused,
                deletable});
    }
}
