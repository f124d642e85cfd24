package unnamed;

/** Told the percentage of a download read so far. */
public interface DownloadProgressListener {
    void onProgress(int progress);
}
