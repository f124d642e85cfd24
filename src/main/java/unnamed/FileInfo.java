package unnamed;

/**
 * What is known of an output file for a Validator: its size and its SHA-256 (hex).
 */
public class FileInfo {

    public long size;
    public String sha256;
}
