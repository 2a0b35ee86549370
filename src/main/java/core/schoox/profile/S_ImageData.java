/*
 * Mutable, serializable record for one image file: its location (path, name, filename), its size
 * and whether it is selected. It also holds transfer bookkeeping: a transfer ID, a progress value
 * and a cancel flag. The constructor sets only the file details and the selection. The transfer ID
 * and progress start at 0 and canceled starts false until the setters change them.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_ImageData implements Serializable {

    private String filename;
    private String path;
    private String name;
    private long size;
    private int transferID;
    private boolean selected;
    private boolean canceled;
    private int progress;

    public S_ImageData(String path, String name, String filename, long size, boolean selected) {
        this.path = path;
        this.name = name;
        this.filename = filename;
        this.size = size;
        this.selected = selected;
    }

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public int getTransferID() {
        return transferID;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The parameter is spelled cancelled, but it sets the canceled field that isCanceled reads.
     */
    public void setCanceled(boolean cancelled) {
        this.canceled = cancelled;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The value is stored as given; nothing here limits it to a range such as 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTransferID(int transferID) {
        this.transferID = transferID;
    }
}
