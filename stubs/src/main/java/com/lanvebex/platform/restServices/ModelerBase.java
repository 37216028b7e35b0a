package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.Set;

/**
 * Stand-in for the platform's REST application base class, written from this project's callers:
 * the application's classes are the subclass's services.
 */
public abstract class ModelerBase extends Application {

	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(getServices());
	}
}
