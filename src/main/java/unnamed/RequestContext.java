/*
 * Bundles the shared objects an image request needs behind an application-scoped Context: array
 * pool, registry, engine, default options and listeners, target factory, per-class transition
 * options and logging settings. Every field is final and set once in the constructor, and the
 * getters only return them. getTranscoderFactory chooses transition options for a resource class.
 * buildImageViewTarget passes straight to the target factory.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.List;
import java.util.Map;

public class RequestContext extends ContextWrapper {
  /**
   * One shared fallback instance, returned by getTranscoderFactory when no registered class
   * matches.
   */
  @SuppressWarnings("unchecked")
  public static final TransitionOptions<?, ?> DEFAULT_TRANSCODER_FACTORY =
      new GenericTransitionOptions<>();

  public final ArrayPool arrayPool;
  public final Registry registry;
  public final ImageViewTargetFactory imageViewTargetFactory;
  public final RequestOptions options;
  public final List<RequestListener<Object>> defaultRequestListeners;
  public final Map<Class<?>, TransitionOptions<?, ?>> transcoderFactories;
  public final Engine requestTracker;
  public final int logLevel;
  public final boolean isLoggingRequestOriginsEnabled;

  public RequestContext(
      Context context,
      ArrayPool arrayPool,
      Registry registry,
      ImageViewTargetFactory imageViewTargetFactory,
      Engine requestTracker,
      Map<Class<?>, TransitionOptions<?, ?>> transcoderFactories,
      List<RequestListener<Object>> defaultRequestListeners,
      RequestOptions options,
      boolean isLoggingRequestOriginsEnabled,
      int logLevel) {
    // Wraps the application context rather than the one passed in, so this object never keeps a
    // shorter-lived context such as an Activity reachable.
    super(context.getApplicationContext());
    this.arrayPool = arrayPool;
    this.registry = registry;
    this.imageViewTargetFactory = imageViewTargetFactory;
    this.requestTracker = requestTracker;
    this.defaultRequestListeners = defaultRequestListeners;
    this.transcoderFactories = transcoderFactories;
    this.options = options;
    this.isLoggingRequestOriginsEnabled = isLoggingRequestOriginsEnabled;
    this.logLevel = logLevel;
  }

  @SuppressWarnings("unchecked")
  public <T> TransitionOptions<?, T> getTranscoderFactory(Class<T> clazz) {
    // An exact class match is used first.
    TransitionOptions<?, T> result = (TransitionOptions<?, T>) transcoderFactories.get(clazz);
    if (result == null) {
      // Otherwise any registered supertype of clazz matches, and when several do, the last in the
      // map's iteration order wins. For example, asking for BitmapDrawable with only Drawable
      // registered returns Drawable's options.
      for (Map.Entry<Class<?>, TransitionOptions<?, ?>> entry :
          transcoderFactories.entrySet()) {
        if (entry.getKey().isAssignableFrom(clazz)) {
          result = (TransitionOptions<?, T>) entry.getValue();
        }
      }
    }

    // The result is never null, because the shared default stands in for a missing match.
    return result == null ? (TransitionOptions<?, T>) DEFAULT_TRANSCODER_FACTORY
        : result;
  }

  public List<RequestListener<Object>> getDefaultRequestListeners() {
    return defaultRequestListeners;
  }

  public Engine getRequestTracker() {
    return requestTracker;
  }

  public RequestOptions getOptions() {
    return options;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public Registry getRegistry() {
    return registry;
  }

  public boolean isLoggingRequestOriginsEnabled() {
    return isLoggingRequestOriginsEnabled;
  }

  public <X> ViewTarget<ImageView, X> buildImageViewTarget(ImageView imageView,
      Class<X> transcodeClass) {
    return imageViewTargetFactory.buildTarget(imageView, transcodeClass);
  }

  public ArrayPool getArrayPool() {
    return arrayPool;
  }
}
