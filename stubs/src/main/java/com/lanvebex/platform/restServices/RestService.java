package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;

/**
 * Stand-in for the platform's sign-in, written from this project's callers. It gives a context for
 * the user named in the request's HTTP Basic credentials, with the request's locale; the password
 * is not checked. It gives null without such credentials, and always when a licence is to be
 * checked, since there is no licence server here.
 */
public class RestService {

	public Context getAuthenticatedContext(HttpServletRequest request, boolean checkLicense) {
		String authorization = request.getHeader("Authorization");
		if (checkLicense || authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		try {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8);
			String user = credentials.split(":", 2)[0];
			return user.isEmpty() ? null : new Context(user, request.getLocale());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
