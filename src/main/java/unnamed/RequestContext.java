package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * Wraps the application context instead of the one passed in, so no short-lived context is held by
 * this object.
 */
public class RequestContext extends ContextWrapper {
  /**
   * This is the shared fallback returned when no registered factory matches the requested class.
   */
  @SuppressWarnings("unchecked")
  public static final wi<?, ?> DEFAULT_TRANSCODER_FACTORY =
      new ni<>();

  public final ll arrayPool;
  public final ti registry;
  public final er imageViewTargetFactory;
  public final uk options;
  public final List<uq<Object>> defaultRequestListeners;
  public final Map<Class<?>, wi<?, ?>> transcoderFactories;
  public final vq requestTracker;
  public final int logLevel;
  public final boolean isLoggingRequestOriginsEnabled;

  public RequestContext(
      Context context,
      ll arrayPool,
      ti registry,
      er imageViewTargetFactory,
      vq requestTracker,
      Map<Class<?>, wi<?, ?>> transcoderFactories,
      List<uq<Object>> defaultRequestListeners,
      uk options,
      boolean isLoggingRequestOriginsEnabled,
      int logLevel) {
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

  /**
   * Tries an exact match on clazz first, then any registered supertype or interface of clazz. The
   * result is never null.
   */
  @SuppressWarnings("unchecked")
  public <T> wi<?, T> getTranscoderFactory(Class<T> clazz) {
    wi<?, T> result = (wi<?, T>) transcoderFactories.get(clazz);
    if (result == null) {
      for (Map.Entry<Class<?>, wi<?, ?>> entry :
          transcoderFactories.entrySet()) {
        // When several registered types are supertypes of clazz, the last one met in the map's
        // iteration order wins.
        if (entry.getKey().isAssignableFrom(clazz)) {
          // The cast is unchecked: each registered factory is assumed to produce its key type.
          result = (wi<?, T>) entry.getValue();
        }
      }
    }

    return result == null ? (wi<?, T>) DEFAULT_TRANSCODER_FACTORY
        : result;
  }

  public List<uq<Object>> getDefaultRequestListeners() {
    return defaultRequestListeners;
  }

  public vq getRequestTracker() {
    return requestTracker;
  }

  public uk getOptions() {
    return options;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public ti getRegistry() {
    return registry;
  }

  public boolean isLoggingRequestOriginsEnabled() {
    return isLoggingRequestOriginsEnabled;
  }

  public <X> ir<ImageView, X> buildImageViewTarget(ImageView imageView,
      Class<X> transcodeClass) {
    return imageViewTargetFactory.a(imageView, transcodeClass);
  }

  public ll getArrayPool() {
    return arrayPool;
  }
}
