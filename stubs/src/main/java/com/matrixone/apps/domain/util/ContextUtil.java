package com.matrixone.apps.domain.util;

import java.util.ArrayDeque;
import java.util.Deque;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Stand-in for the platform's context helpers, written from this project's callers. Pushed
 * contexts are kept per thread; the transaction calls only set and clear the context's flag, so an
 * abort does not roll back the in-memory stand-ins.
 */
public class ContextUtil {

	private static final ThreadLocal<Deque<Context>> PUSHED = ThreadLocal.withInitial(ArrayDeque::new);

	public static void pushContext(Context context) throws MatrixException {
		PUSHED.get().push(context);
	}

	public static void popContext(Context context) throws MatrixException {
		if (PUSHED.get().poll() == null) {
			throw new MatrixException("No context pushed");
		}
	}

	public static void startTransaction(Context context, boolean update) throws MatrixException {
		context.setTransactionActive(true);
	}

	public static void commitTransaction(Context context) throws MatrixException {
		context.setTransactionActive(false);
	}

	public static void abortTransaction(Context context) throws MatrixException {
		context.setTransactionActive(false);
	}
}
