package unnamed;

/** Bus signal without data: CategoriesLoadedEvent (the visit's map categories). */
public class CategoriesLoadedEvent {
}
