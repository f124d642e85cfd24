package unnamed;

/**
 * Stand-in for Glide's com.bumptech.glide.load.engine.bitmap_recycle.ArrayAdapterInterface, which
 * Glide keeps package-private: how an array pool measures and makes arrays of one type.
 */
public interface ArrayAdapterInterface<T> {
    String getTag();

    int getArrayLength(T array);

    int getElementSizeInBytes();

    T newArray(int length);
}
