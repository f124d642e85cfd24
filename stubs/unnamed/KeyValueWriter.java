package unnamed;

/**
 * Stand-in for the base interface of KeyValueByteWriter, a library type found nowhere else; that
 * copy uses none of its members.
 */
public interface KeyValueWriter {
}
