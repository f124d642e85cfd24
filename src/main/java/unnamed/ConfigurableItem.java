/*
 * Marker type: an Item subtype that adds no members of its own.
 */
package unnamed;

public interface ConfigurableItem extends Item {
}
