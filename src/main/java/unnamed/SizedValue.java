/*
 * Pairs an int size with a BigInteger value, both exposed through getters.
 */
package unnamed;

import java.math.BigInteger;

public interface SizedValue {
	  int getSize();
	  BigInteger getValue();
	}
