package matrix.util;

/**
 * Stand-in for the platform's checked exception, written from this project's callers.
 */
public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}
}
