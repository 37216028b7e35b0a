package com.matrixone.vplm.ParameterizationInfrastructure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import matrix.db.Context;

/**
 * Stand-in for the platform's parameter store, written from this project's callers. It lives in
 * memory for the life of the server: one list per handler class, each parameter with a deployed
 * flag and a to-be-deleted flag. It starts with the lines of xp-parameters.txt in the stand-ins'
 * resources, each "handler class|argument|argument|...", stored as deployed.
 */
public class XPHandlerBase {

	private static final Map<String, List<XPParameterBase>> STORE = new HashMap<>();

	static {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				XPHandlerBase.class.getResourceAsStream("/xp-parameters.txt"), StandardCharsets.UTF_8))) {
			reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(line -> {
				String[] fields = line.split("\\|");
				XPParameterBase param = new XPParameterBase();
				param.setArguments(Arrays.copyOfRange(fields, 1, fields.length));
				param.deployed = true;
				parameters(fields[0]).add(param);
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Context context = null;

	public XPHandlerBase() {
	}

	public XPHandlerBase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	private static List<XPParameterBase> parameters(String handlerClass) {
		return STORE.computeIfAbsent(handlerClass, k -> new ArrayList<>());
	}

	private IXPParameter[] select(Predicate<XPParameterBase> condition) {
		synchronized (STORE) {
			return parameters(getClass().getName()).stream().filter(condition).toArray(IXPParameter[]::new);
		}
	}

	public IXPParameter[] read(XPHandlerBase handler) {
		return handler.select(param -> !param.toBeDeleted);
	}

	/**
	 * Adds the new parameters, not deployed, and marks the stored ones that a new one is conflictual
	 * with as to be deleted. Fails, storing nothing, when two new ones conflict with each other.
	 */
	public int store(XPHandlerBase handler, IXPParameter[] params) {
		for (int i = 0; i < params.length; i++) {
			for (int j = i + 1; j < params.length; j++) {
				if (params[i].isConflictual(params[j])) {
					return 1;
				}
			}
		}
		synchronized (STORE) {
			List<XPParameterBase> stored = parameters(handler.getClass().getName());
			for (XPParameterBase old : stored) {
				old.toBeDeleted |= Arrays.stream(params).anyMatch(param -> param.isConflictual(old));
			}
			for (IXPParameter param : params) {
				stored.add((XPParameterBase) param);
			}
		}
		return 0;
	}

	/**
	 * Deletes the handler's parameters that are to be deleted and marks the others deployed.
	 */
	public int deploy(XPHandlerBase handler) {
		synchronized (STORE) {
			List<XPParameterBase> stored = parameters(handler.getClass().getName());
			stored.removeIf(param -> param.toBeDeleted);
			stored.forEach(param -> param.deployed = true);
		}
		return 0;
	}

	public int getData(XPHandlerBase handler) {
		return 0;
	}

	/**
	 * Drops the handler's parameters that are not deployed.
	 */
	public int reset(XPHandlerBase handler) {
		synchronized (STORE) {
			parameters(handler.getClass().getName()).removeIf(param -> !param.deployed);
		}
		return 0;
	}

	public int setIsDeployed(IXPParameter[] params, boolean isDeployed) {
		synchronized (STORE) {
			for (IXPParameter param : params) {
				((XPParameterBase) param).deployed = isDeployed;
			}
		}
		return 0;
	}

	public IXPParameter[] getNotDeployedParameters() {
		return select(param -> !param.deployed && !param.toBeDeleted);
	}

	public IXPParameter[] getToBeDeletedParameters() {
		return select(param -> param.toBeDeleted);
	}

	/**
	 * Removes the given parameters; fails, removing nothing, when one is null or not stored.
	 */
	public int deleteParameters(IXPParameter[] params) {
		synchronized (STORE) {
			List<XPParameterBase> stored = parameters(getClass().getName());
			if (!Arrays.stream(params).allMatch(param -> param != null && stored.contains(param))) {
				return 1;
			}
			stored.removeAll(Arrays.asList(params));
		}
		return 0;
	}
}
