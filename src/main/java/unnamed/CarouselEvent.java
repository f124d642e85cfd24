package unnamed;

/** Bus signal without data: CarouselEvent. */
public class CarouselEvent {
}
