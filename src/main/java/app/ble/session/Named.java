/*
 * Declares a marker annotation that takes a single string value.
 */
package app.ble.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the compiler drops this annotation, so reflection never sees it.
 */
@Retention(RetentionPolicy.SOURCE) public @interface Named {

    String value();
}
