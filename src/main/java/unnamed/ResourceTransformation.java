/*
 * Declares a Key that transforms a Resource to a target width and height, given a Context.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T> extends Key {
  Resource<T> transform(
      Context context,
      Resource<T> resource,
      int outWidth,
      int outHeight);
}
