// Stand-in for Twitter's API, which can't be reached from here: a small server on this machine
// that answers the calls that twitter4j makes for the app. It does not check OAuth signatures.
// Start it with: java stubs/twitterapi/TwitterApi.java 8089
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApi {
	private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger lastUserId = new AtomicInteger(1000);
	/** PIN of each pending request token. */
	private final Map<String, String> pins = new ConcurrentHashMap<>();
	/** Secret of each access token issued. */
	public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
	/** Each status posted, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<>();

	public TwitterApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// Any caller gets a request token; Twitter would check the consumer key first.
		server.createContext("/oauth/request_token", exchange -> {
			String token = randomHex();
			pins.put(token, String.valueOf(1000000 + random.nextInt(9000000)));
			reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + randomHex());
		});
		// Shows the PIN at once, where Twitter first asks the user to sign in and approve the app.
		server.createContext("/oauth/authorize", exchange -> {
			String pin = pins.get(form(exchange.getRequestURI().getRawQuery()).getOrDefault("oauth_token", ""));
			if (pin == null) {
				reply(exchange, 404, "Unknown request token");
			} else {
				reply(exchange, 200, "<html><body>Your PIN: <b>" + pin + "</b></body></html>");
			}
		});
		server.createContext("/oauth/access_token", exchange -> {
			String requestToken = oauthToken(exchange);
			String pin = pins.get(requestToken);
			if (pin == null || !pin.equals(form(body(exchange)).get("oauth_verifier"))) {
				reply(exchange, 401, "Invalid request token or PIN");
				return;
			}
			pins.remove(requestToken);
			String[] access = grant();
			String userId = access[0].substring(0, access[0].indexOf('-'));
			reply(exchange, 200, "oauth_token=" + access[0] + "&oauth_token_secret=" + access[1] + "&user_id=" + userId
					+ "&screen_name=user" + userId);
		});
		// Any length and repeated statuses are stored, whereas Twitter refuses a duplicate status.
		server.createContext("/statuses/update.json", exchange -> {
			String status = form(body(exchange)).get("status");
			if (!accessTokens.containsKey(oauthToken(exchange)) || status == null) {
				reply(exchange, 401, "{\"error\":\"Could not authenticate you.\"}");
				return;
			}
			statuses.add(status);
			System.out.println("status: " + status);
			String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
			// The reply carries only id, text and created_at, far fewer fields than Twitter's
			// status object.
			reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + jsonEscape(status) + "\",\"created_at\":\""
					+ createdAt + "\"}");
		});
		server.start();
	}

	/** Issues a fresh access token, "<user id>-<random>", and its secret. */
	public String[] grant() {
		String[] access = { lastUserId.incrementAndGet() + "-" + randomHex(), randomHex() };
		accessTokens.put(access[0], access[1]);
		return access;
	}

	public void stop() {
		server.stop(0);
	}

	private String randomHex() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String oauthToken(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher matcher = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
		return matcher.find() ? URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8) : "";
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static String jsonEscape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new TwitterApi(Integer.parseInt(args[0]));
		System.out.println("Twitter API stand-in on http://localhost:" + args[0] + "/");
	}
}
