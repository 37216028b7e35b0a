/*
 * Starts one embedded Jetty server on a loopback port the system picks, mounts the Jersey
 * application CommonSettingModeler under its @ApplicationPath, and gives the tests helpers that
 * call its services over HTTP. call sends a JSON request to the services base URL plus a relative
 * path, with Basic credentials unless the user is null; json parses a response body; getValues
 * combines the two for the getValues endpoint. page reads the user page through
 * CustomTablePageObject with CONTEXT, not over HTTP. The server and its URL sit in a static field,
 * so every test in the JVM shares one server and whatever state it holds.
 */
package com.lanvebex.commonsetting;

import com.lanvebex.commonsetting.data.CustomTablePageObject;
import com.lanvebex.commonsetting.webservice.CommonSettingModeler;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.ws.rs.ApplicationPath;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import matrix.db.Context;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * The service as the program joins it, in an embedded Jetty on 127.0.0.1, called over HTTP.
 */
public final class TestService {

	/**
	 * Tests use this "admin" context to call handler and management code directly; call sends the
	 * same user by default, so direct calls and HTTP calls act as one user.
	 */
	public static final Context CONTEXT = new Context("admin", Locale.ENGLISH);
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static String services;

	/**
	 * Synchronized so that two first calls at once start only one server; after that, the cached
	 * URL is returned.
	 */
	private static synchronized String services() throws Exception {
		if (services == null) {
			// Port 0 leaves the choice of a free port to the system; getURI after start reports
			// the port actually bound.
			Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
			ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
			handler.setBaseResourceAsString("src/main/webapp");
			// The servlet mapping is read from the application's own annotation, so it always
			// matches the path the application declares.
			String path = CommonSettingModeler.class.getAnnotation(ApplicationPath.class).value();
			handler.addServlet(new ServletHolder(new ServletContainer(
					ResourceConfig.forApplicationClass(CommonSettingModeler.class))), path + "/*");
			server.setHandler(handler);
			server.start();
			// The trailing slash is needed because call concatenates: "getValues" becomes
			// ".../services/getValues"; without it the last path segment would run into the
			// service name.
			services = server.getURI().resolve(path + "/services/").toString();
		}
		return services;
	}

	/** Calls the service as the given user; a null user sends no credentials. */
	public static HttpResponse<String> call(String method, String path, String json, String user) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(services() + path))
				.header("Content-Type", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		if (user != null) {
			// The password is always "secret"; the RestService stub reads only the user name
			// before the colon.
			request.header("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString((user + ":secret").getBytes(StandardCharsets.UTF_8)));
		}
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Most tests call as "admin", who gets a context from the RestService stub.
	 */
	public static HttpResponse<String> call(String method, String path, String json) throws Exception {
		return call(method, path, json, "admin");
	}

	/**
	 * Jakarta JSON throws if the body is not a single JSON object, for example an empty or HTML
	 * error body.
	 */
	public static JsonObject json(HttpResponse<String> response) {
		return Json.createReader(new StringReader(response.body())).readObject();
	}

	public static JsonObject getValues() throws Exception {
		return json(call("GET", "getValues", null));
	}

	/** The user page's content. */
	public static String page() throws Exception {
		return new CustomTablePageObject(CONTEXT).getAllTableData().toString();
	}
}
