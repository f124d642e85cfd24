package unnamed;

import android.content.Context;

/**
 * Maps a resource of type T to another of the same type, given the target width and height.
 */
public interface ResourceTransformation<T> extends lj {
  fl<T> transform(
      Context context,
      fl<T> resource,
      int outWidth,
      int outHeight);
}
