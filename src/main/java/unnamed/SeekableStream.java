/*
 * Declares reading a position, seeking to a position and skipping a count, each as a long.
 */
package unnamed;

public interface SeekableStream {
  long getPosition();
  long seekTo(long position);
  long skip(long count);
}
