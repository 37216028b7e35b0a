package matrix.db;

/**
 * Stand-in for the platform's business interface, written from this project's callers: the
 * database knows an interface of any name, and the dictionary stand-in tells whether it has a
 * package.
 */
public class BusinessInterface {

	private final String name;

	public BusinessInterface(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static Interfaces getBusinessInterfaces(Context context) {
		return new Interfaces();
	}

	/** The interfaces of the database. */
	public static class Interfaces {

		public BusinessInterface find(String name) {
			return new BusinessInterface(name);
		}
	}
}
