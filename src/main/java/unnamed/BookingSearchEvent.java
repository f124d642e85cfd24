/*
 * Carries one Bundle, exposed both as a public field and through a getter.
 */
package unnamed;

import android.os.Bundle;

public class BookingSearchEvent {

    public Bundle bundle;

    public BookingSearchEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
