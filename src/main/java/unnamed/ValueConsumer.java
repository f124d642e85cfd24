package unnamed;

/**
 * Represents a function to handle accepting a value.
 * @param <T>   Type of parameter to be dealt with.
 */
public interface ValueConsumer<T> {
    /**
     * Accepts some value for further processing.
     * @param value   Value to be dealt with.
     */
    void accept(T value);
}
