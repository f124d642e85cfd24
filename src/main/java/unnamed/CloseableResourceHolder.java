package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract holder of values that are closed, when {@link Closeable}, by {@link #closeAll()}.
 */
public    abstract class CloseableResourceHolder {
	public final Map< String, Object > resources = new HashMap< String, Object >();

	public final void closeAll() {
		RuntimeException failure = null;
		if( resources != null ) {
			synchronized( resources ) {
				for( Object closeable : resources.values() ) {
					try {
						closeQuietly( closeable );
					} catch ( RuntimeException e ) {
						if( failure == null ) failure = e;
					}
				}
			}
		}

		onCleanup();
		if( failure != null ) throw failure;
	}

	/**
	 * Closes {@code closeable} if it is a {@link Closeable}, wrapping an {@link IOException}
	 * in a {@link RuntimeException}. Does nothing if {@code closeable} is null.
	 *
	 * @param closeable the object to close, maybe be null
	 */
	public static void closeQuietly( Object closeable ) {
		try {
			if( closeable instanceof Closeable ) ((Closeable) closeable).close();
		} catch ( IOException ioe ) {
			throw new RuntimeException( ioe );
		}
	}

	/**
	 * Called last in {@link #closeAll()}. Can be overridden.
	 */
	public void onCleanup() {}
}
