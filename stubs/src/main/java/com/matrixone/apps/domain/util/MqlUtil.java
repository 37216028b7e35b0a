package com.matrixone.apps.domain.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Stand-in for the platform's database, written from this project's callers: it runs only the page
 * commands that CustomTablePageObject sends, on pages held in memory for the life of the server and
 * shared by all requests. A page shipped as pages/NAME.json in the stand-ins' resources is there
 * from the start.
 */
public class MqlUtil {

	private static final Map<String, String> PAGES = new ConcurrentHashMap<>();

	public static String mqlCommand(Context context, String command, String[] args) throws MatrixException {
		String cmd = command.trim();
		if (cmd.endsWith(";")) {
			cmd = cmd.substring(0, cmd.length() - 1).trim();
		}
		switch (cmd) {
		case "list page $1":
			return page(args[0]) == null ? "" : args[0];
		case "print page $1 select content dump":
			return existingPage(args[0]);
		case "add page $1 content $2":
			PAGES.put(args[0], args[1]);
			return "";
		case "modify page $1 content $2":
			existingPage(args[0]);
			PAGES.put(args[0], args[1]);
			return "";
		default:
			throw new MatrixException("Unsupported command: " + command);
		}
	}

	private static String existingPage(String name) throws MatrixException {
		String content = page(name);
		if (content == null) {
			throw new MatrixException("Page '" + name + "' does not exist");
		}
		return content;
	}

	private static String page(String name) {
		return PAGES.computeIfAbsent(name, n -> {
			try (InputStream in = MqlUtil.class.getResourceAsStream("/pages/" + n + ".json")) {
				return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}
}
