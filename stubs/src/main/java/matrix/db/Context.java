package matrix.db;

import java.util.Locale;

/**
 * Stand-in for the platform's session of the signed-in user, written from this project's callers:
 * the user name, the locale and the transaction flag that ContextUtil sets and clears.
 */
public class Context {

	private final String user;
	private final Locale locale;
	private boolean transactionActive = false;

	public Context(String user, Locale locale) {
		this.user = user;
		this.locale = locale;
	}

	public String getUser() {
		return user;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	public void setTransactionActive(boolean transactionActive) {
		this.transactionActive = transactionActive;
	}
}
