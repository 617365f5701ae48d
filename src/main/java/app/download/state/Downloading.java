/*
 * Immutable download state that carries a maximum and a current progress value, compared field by
 * field in equals and formatted by toString.
 */
package app.download.state;

public final class Downloading extends DownloadState {
    public final int maxProgress;
    public final int progress;

    public Downloading(int maxProgress, int progress) {
        this.maxProgress = maxProgress;
        this.progress = progress;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Downloading))
            return false;
        Downloading downloading = (Downloading) o;
        if (this.maxProgress != downloading.maxProgress)
            return false;
        return (this.progress == downloading.progress);
    }

    /**
     * Combines both fields with the usual 31 multiplier, so two states with the same max and
     * progress always get the same hash, as equals requires.
     */
    public int hashCode() {
        int i = Integer.hashCode(this.maxProgress);
        i = i * 31 + Integer.hashCode(this.progress);
        return i;
    }

    public String toString() {
        return "Downloading(max=" + this.maxProgress + ", progress=" + this.progress + ')';
    }
}
