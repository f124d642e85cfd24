package unnamed;

import java.io.File;

/**
 * Validates a value against an output file and its info.
 */
public interface Validator<T> {
	/**
	 * Returns true when the output file and its info are accepted for param.
	 */
	public boolean validate(T param, File output, FileInfo outputInfo);
}
