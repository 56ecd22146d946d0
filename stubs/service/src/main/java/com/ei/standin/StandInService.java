// Stand-in for the remote sendout service as a whole: one loopback program serving every service interface over Spring HTTP invoker.
package com.ei.standin;

import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.api.CompetitorFormService;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.api.UserService;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.standin.service.AutomationServiceImpl;
import com.ei.standin.service.CompetitorFormServiceImpl;
import com.ei.standin.service.GuideServiceImpl;
import com.ei.standin.service.RaceServiceImpl;
import com.ei.standin.service.SendoutRaceServiceImpl;
import com.ei.standin.service.UserServiceImpl;
import com.ei.standin.store.SeedLoader;
import com.ei.standin.store.Store;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the stand-in: loads the seed (standin-data.json) into a store dated from today, exports
 * each service at {@code <prefix>/<ServiceName>} on 127.0.0.1 and serves the call log as plain
 * text at {@code GET /standin/calls}. Arguments: {@code --port N} (default 18080; 0 picks a free
 * port) and {@code --prefix P} (default /com.ei.hcp.webapp-2-1622). Prints
 * "Stand-in service listening on http://127.0.0.1:PORT&lt;prefix&gt;" once it serves; runs until
 * the process is stopped.
 */
@SuppressWarnings("deprecation")
public final class StandInService {

	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_PREFIX = "/com.ei.hcp.webapp-2-1622";
	public static final String CALLS_PATH = "/standin/calls";

	/** PDFBox reports each standard font it draws with a system fallback; held so the level set stays. */
	private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");

	private StandInService() {
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		String prefix = DEFAULT_PREFIX;
		for (int i = 0; i < args.length; i++) {
			if ("--port".equals(args[i]) && i + 1 < args.length) {
				port = Integer.parseInt(args[++i]);
			} else if ("--prefix".equals(args[i]) && i + 1 < args.length) {
				prefix = args[++i];
			} else {
				System.err.println("Usage: java -jar standin-service.jar [--port N] [--prefix P]");
				System.exit(2);
			}
		}
		if (!prefix.isEmpty() && !prefix.startsWith("/")) {
			prefix = "/" + prefix;
		}
		while (prefix.endsWith("/")) {
			prefix = prefix.substring(0, prefix.length() - 1);
		}

		PDFBOX_LOG.setLevel(Level.SEVERE);

		Store store;
		try (InputStream seed = StandInService.class.getResourceAsStream("/standin-data.json")) {
			if (seed == null) {
				throw new IOException("standin-data.json is not on the class path");
			}
			store = SeedLoader.load(seed, LocalDate.now());
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		export(server, prefix, "UserService", UserService.class, new UserServiceImpl(store));
		export(server, prefix, "RaceService", RaceService.class, new RaceServiceImpl(store));
		export(server, prefix, "GuideService", GuideService.class, new GuideServiceImpl(store));
		export(server, prefix, "AutomationService", AutomationService.class, new AutomationServiceImpl(store));
		export(server, prefix, "CompetitorFormService", CompetitorFormService.class, new CompetitorFormServiceImpl(store));
		export(server, prefix, "SendoutRaceService", ISendoutRaceService.class, new SendoutRaceServiceImpl(store));
		server.createContext(CALLS_PATH, exchange -> serveCalls(exchange, store));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();

		System.out.println("Stand-in service listening on http://127.0.0.1:" + server.getAddress().getPort() + prefix);
		System.out.flush();
	}

	private static <T> void export(HttpServer server, String prefix, String name, Class<T> serviceInterface, T implementation) {
		SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
		exporter.setServiceInterface(serviceInterface);
		exporter.setService(implementation);
		exporter.afterPropertiesSet();
		server.createContext(prefix + "/" + name, exporter);
	}

	/** The call log, one line per call, as UTF-8 plain text. */
	private static void serveCalls(HttpExchange exchange, Store store) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			StringBuilder text = new StringBuilder();
			for (String line : store.calls()) {
				text.append(line).append('\n');
			}
			byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} finally {
			exchange.close();
		}
	}
}
