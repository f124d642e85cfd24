package unnamed;

/** Bus signal without data: CategoriesChangedEvent (the visit's map categories). */
public class CategoriesChangedEvent {
}
