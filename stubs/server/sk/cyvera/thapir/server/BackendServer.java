/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1 at the port the app's url_* strings name
 * (src/main/res/values/urls.xml). It serves the API that ServicesClient calls and does the work on
 * what it is sent: registration issues api tokens, WSSE headers are checked by recomputing the
 * digest, events start from stubs/server/events.json and live in memory with what users add, and
 * the image URLs it hands out are served as plain placeholder images.
 *
 * Start it on its own from the project root: java stubs/server/sk/cyvera/thapir/server/BackendServer.java
 * Tests start it in-process: BackendServer.start(BackendServer.PORT) ... stop().
 */
package sk.cyvera.thapir.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

	/** The port the app's url_* strings name. */
	public static final int PORT = 8457;

	private static final String DATA_FILE = "stubs/server/events.json";
	private static final int PAGE_SIZE = 5;

	private static final Pattern PAGE = Pattern.compile("/api/events/(-?\\d+)");
	private static final Pattern EVENT = Pattern.compile("/api/events/(\\w+)/(\\d+)");
	private static final Pattern USER_EVENT = Pattern.compile("/api/user/event/(\\d+)");
	private static final Pattern WSSE_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	// Characters a URL-encoded form body is made of; any other character means the body was sent as it is
	private static final Pattern ENCODED_FORM = Pattern.compile("[A-Za-z0-9_.~!*'()%&=+-]*");
	private static final Pattern NEXT_KEY = Pattern.compile("&(?=[A-Za-z_]\\w*=)");
	private static final int[] COLOURS = {0x3949AB, 0x00897B, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x2E7D32};

	private final HttpServer server;
	private final String base;
	private final List<Map<String, Object>> events = new ArrayList<>();
	private final Map<String, Long> userIds = new HashMap<>();
	private final Map<String, String> apiTokens = new HashMap<>();
	private final Map<String, String> pushTokens = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	@SuppressWarnings("unchecked")
	private BackendServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		String data = new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8);
		for (Object event : (List<Object>) new JsonReader(data, 0).value()) {
			Map<String, Object> e = (Map<String, Object>) event;
			e.put("image", base + e.get("image"));
			Map<String, Object> place = (Map<String, Object>) e.get("place");
			place.put("image", base + "/images/place-" + place.get("id") + ".png");
			events.add(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server with the data file's events on 127.0.0.1 at the given port. */
	public static BackendServer start(int port) throws IOException {
		BackendServer backend = new BackendServer(port);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				send(exchange, 200, "image/png", placeholderPng(path));
			} else if (path.equals("/about") || path.equals("/premium")) {
				String title = path.equals("/about") ? "About Thapir" : "Premium accounts are not sold here";
				send(exchange, 200, "text/html; charset=utf-8",
						("<html><body><h1>" + title + "</h1></body></html>").getBytes(UTF_8));
			} else {
				Map<String, Object> answer = new LinkedHashMap<>();
				answer.put("status", 0);
				answer.put("data", route(exchange, path, readBody(exchange)));
				send(exchange, 200, "application/json; charset=utf-8", toJson(answer).getBytes(UTF_8));
			}
		} catch (Fault fault) {
			sendFault(exchange, fault.code, fault.getMessage());
		} catch (RuntimeException e) {
			sendFault(exchange, 400, "Bad request: " + e);
		}
	}

	/** Answers the data of one API call; a Fault stands for an HTTP error. */
	private Object route(HttpExchange exchange, String path, Map<String, Object> body) throws Fault {
		double lat = number(body.get("lat"));
		double lng = number(body.get("lng"));
		Matcher m;
		switch (path) {
			case "/api/config": {
				Map<String, Object> config = new LinkedHashMap<>();
				config.put("aboutUrl", base + "/about");
				return config;
			}
			case "/api/registration": {
				String username = text(body.get("username"));
				if (username.isEmpty()) {
					throw new Fault(400, "username is empty");
				}
				userIds.computeIfAbsent(username, u -> (long) userIds.size() + 1);
				byte[] token = new byte[16];
				random.nextBytes(token);
				apiTokens.put(username, Base64.getUrlEncoder().withoutPadding().encodeToString(token));
				Map<String, Object> registration = new LinkedHashMap<>();
				registration.put("apiToken", apiTokens.get(username));
				return registration;
			}
			case "/api/push": {
				Map<String, Object> push = object(object(body.get("data")).get("data"));
				String pushToken = text(push.get("pushToken"));
				if (pushToken.isEmpty()) {
					throw new Fault(400, "pushToken is empty");
				}
				pushTokens.put(text(body.get("appId")), pushToken);
				Map<String, Object> device = new LinkedHashMap<>();
				device.put("appId", text(body.get("appId")));
				return device;
			}
			case "/api/logout":
				apiTokens.remove(wsseUser(exchange));
				return null;
			case "/api/user/events": {
				Long owner = userIds.get(wsseUser(exchange));
				List<Object> mine = new ArrayList<>();
				for (Map<String, Object> e : events) {
					if (owner.equals(e.get("owner"))) {
						mine.add(view(e, lat, lng));
					}
				}
				return mine;
			}
			case "/api/user/event": {
				Long owner = userIds.get(wsseUser(exchange));
				Map<String, Object> event = new LinkedHashMap<>();
				long id = 0;
				long placeId = 0;
				for (Map<String, Object> e : events) {
					id = Math.max(id, "thapir".equals(e.get("source")) ? (long) number(e.get("id")) : 0);
					placeId = Math.max(placeId, (long) number(object(e.get("place")).get("id")));
				}
				event.put("id", id + 1);
				event.put("source", "thapir");
				event.put("owner", owner);
				event.put("place", new LinkedHashMap<>(Map.of("id", placeId + 1)));
				fill(event, sentEvent(body));
				events.add(event);
				return view(event, lat, lng);
			}
		}
		if ((m = PAGE.matcher(path)).matches()) {
			List<Map<String, Object>> sorted = new ArrayList<>(events);
			sorted.sort(Comparator.comparingDouble(e -> distance(e, lat, lng)));
			List<Object> page = new ArrayList<>();
			long first = Long.parseLong(m.group(1)) * PAGE_SIZE;
			for (long i = Math.max(first, 0); i < Math.min(first + PAGE_SIZE, sorted.size()); i++) {
				page.add(view(sorted.get((int) i), lat, lng));
			}
			return page;
		}
		if ((m = EVENT.matcher(path)).matches()) {
			Map<String, Object> event = find(m.group(1), Long.parseLong(m.group(2)));
			return event == null ? null : view(event, lat, lng);
		}
		if ((m = USER_EVENT.matcher(path)).matches()) {
			Long owner = userIds.get(wsseUser(exchange));
			Map<String, Object> event = find("thapir", Long.parseLong(m.group(1)));
			if (event == null) {
				throw new Fault(404, "No event " + m.group(1));
			}
			if (exchange.getRequestMethod().equals("PUT")) {
				if (!owner.equals(event.get("owner"))) {
					throw new Fault(403, "Event " + m.group(1) + " is someone else's");
				}
				fill(event, sentEvent(body));
			}
			return view(event, lat, lng);
		}
		throw new Fault(404, "No such call: " + path);
	}

	/** Checks the WSSE headers against the api token issued to their user; answers that user. */
	private String wsseUser(HttpExchange exchange) throws Fault {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String wsse = exchange.getRequestHeaders().getFirst("X-WSSE");
		Map<String, String> fields = new HashMap<>();
		for (Matcher m = WSSE_FIELD.matcher(wsse == null ? "" : wsse); m.find(); ) {
			fields.put(m.group(1), m.group(2));
		}
		String user = fields.get("Username");
		String token = apiTokens.get(user);
		if (authorization != null && authorization.startsWith("WSSE") && token != null
				&& fields.containsKey("Nonce") && fields.containsKey("Created")) {
			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
				sha1.update(Base64.getDecoder().decode(fields.get("Nonce")));
				sha1.update((fields.get("Created") + token).getBytes(UTF_8));
				if (Base64.getEncoder().encodeToString(sha1.digest()).equals(fields.get("PasswordDigest"))) {
					return user;
				}
			} catch (IllegalArgumentException | NoSuchAlgorithmException e) {
				// a nonce that is not Base64 fails like a wrong digest
			}
		}
		throw new Fault(401, "WSSE credentials don't match");
	}

	private static Map<String, Object> sentEvent(Map<String, Object> body) throws Fault {
		Map<String, Object> sent = object(object(body.get("data")).get("data"));
		if (sent.isEmpty()) {
			throw new Fault(400, "No event sent in data.data");
		}
		return sent;
	}

	/** Copies the sent fields onto a stored event; an image that is not a URL gets a placeholder's. */
	private void fill(Map<String, Object> event, Map<String, Object> sent) {
		for (String key : new String[] {"name", "descr", "dateStart", "dateEnd"}) {
			// A date's "+" offset that reached a form decoder comes as a space
			event.put(key, text(sent.get(key)).replaceFirst("(\\d\\d:\\d\\d:\\d\\d) (\\d{4})$", "$1+$2"));
		}
		String image = text(sent.get("image"));
		event.put("image", image.startsWith("http") ? image
				: base + "/images/event-thapir-" + event.get("id") + ".png");
		Map<String, Object> place = object(event.get("place"));
		Map<String, Object> sentPlace = object(sent.get("place"));
		place.put("name", text(sentPlace.get("name")));
		place.put("lat", number(sentPlace.get("lat")));
		place.put("lng", number(sentPlace.get("lng")));
		place.put("image", base + "/images/place-" + place.get("id") + ".png");
	}

	private Map<String, Object> find(String source, long id) {
		for (Map<String, Object> e : events) {
			if (source.equalsIgnoreCase((String) e.get("source")) && (long) number(e.get("id")) == id) {
				return e;
			}
		}
		return null;
	}

	/** A copy of the event whose place carries its distance in km from the caller's position. */
	private static Map<String, Object> view(Map<String, Object> event, double lat, double lng) {
		Map<String, Object> copy = new LinkedHashMap<>(event);
		Map<String, Object> place = new LinkedHashMap<>(object(event.get("place")));
		place.put("distance", Math.round(distance(event, lat, lng) * 1000) / 1000.0);
		copy.put("place", place);
		return copy;
	}

	private static double distance(Map<String, Object> event, double lat, double lng) {
		Map<String, Object> place = object(event.get("place"));
		double placeLat = Math.toRadians(number(place.get("lat")));
		double dLat = placeLat - Math.toRadians(lat);
		double dLng = Math.toRadians(number(place.get("lng")) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(placeLat) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** Reads the body whatever the method: JSON, or a form whether URL-encoded or sent as it is. */
	private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8).trim();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (body.isEmpty()) {
			return new HashMap<>();
		}
		if (type.contains("json") || (!type.contains("form") && body.startsWith("{"))) {
			return object(new JsonReader(body, 0).value());
		}
		Map<String, Object> form = new HashMap<>();
		boolean encoded = ENCODED_FORM.matcher(body).matches();
		for (int start = 0; start < body.length(); ) {
			int equals = body.indexOf('=', start);
			if (equals < 0) {
				break;
			}
			String key = body.substring(start, equals);
			Object value = null;
			int end = -1;
			if (!encoded && (body.startsWith("{", equals + 1) || body.startsWith("[", equals + 1))) {
				// Nested objects come as JSON text, which may hold '&' and '=' of its own
				JsonReader reader = new JsonReader(body, equals + 1);
				try {
					value = reader.value();
					end = reader.pos;
				} catch (RuntimeException notJson) {
					end = -1;
				}
			}
			if (end < 0) {
				Matcher next = NEXT_KEY.matcher(body);
				end = next.find(equals + 1) ? next.start() : body.length();
				value = encoded ? decode(body.substring(equals + 1, end)) : body.substring(equals + 1, end);
			}
			form.put(encoded ? decode(key) : key, value);
			start = end + 1;
		}
		return form;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** A JSON object, or JSON text of one as a form value carries it; an empty map otherwise. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> object(Object value) {
		if (value instanceof String && ((String) value).trim().startsWith("{")) {
			value = new JsonReader((String) value, 0).value();
		}
		return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static double number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(text(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void sendFault(HttpExchange exchange, int code, String message) throws IOException {
		Map<String, Object> fault = new LinkedHashMap<>();
		fault.put("status", code);
		fault.put("isFault", true);
		fault.put("faultCode", code);
		fault.put("faultMessage", message);
		send(exchange, code, "application/json; charset=utf-8", toJson(fault).getBytes(UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** A solid 320x180 PNG whose colour follows the image's path. */
	private static byte[] placeholderPng(String path) throws IOException {
		int width = 320;
		int height = 180;
		int colour = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
		byte[] rows = new byte[height * (1 + 3 * width)];
		for (int i = 0; i < rows.length; i++) {
			int x = i % (1 + 3 * width);
			rows[i] = x == 0 ? 0 : (byte) (colour >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
			deflater.write(rows);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
		pngChunk(png, "IDAT", pixels.toByteArray());
		pngChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		out.writeInt(data.length);
		out.write(type.getBytes(UTF_8));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private static String toJson(Object value) {
		StringBuilder json = new StringBuilder();
		if (value instanceof Map) {
			json.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.append(json.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
			}
			json.append('}');
		} else if (value instanceof List) {
			json.append('[');
			for (Object item : (List<?>) value) {
				json.append(json.length() > 1 ? "," : "").append(toJson(item));
			}
			json.append(']');
		} else if (value instanceof String) {
			json.append('"');
			for (char c : ((String) value).toCharArray()) {
				json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			json.append('"');
		} else {
			json.append(value);
		}
		return json.toString();
	}

	/** A minimal JSON reader: objects, arrays, strings, numbers (Long or Double), booleans, null. */
	private static final class JsonReader {
		private final String text;
		private int pos;

		JsonReader(String text, int pos) {
			this.text = text;
			this.pos = pos;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(pos);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				pos++;
				if (!consume('}')) {
					do {
						skipSpace();
						String key = string();
						expect(':');
						map.put(key, value());
					} while (consume(','));
					expect('}');
				}
				return map;
			} else if (c == '[') {
				List<Object> list = new ArrayList<>();
				pos++;
				if (!consume(']')) {
					do {
						list.add(value());
					} while (consume(','));
					expect(']');
				}
				return list;
			} else if (c == '"') {
				return string();
			}
			for (String word : new String[] {"true", "false", "null"}) {
				if (text.startsWith(word, pos)) {
					pos += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = pos;
			while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
				pos++;
			}
			String number = text.substring(start, pos);
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		}

		private String string() {
			expect('"');
			StringBuilder out = new StringBuilder();
			for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
				if (c == '\\') {
					c = text.charAt(pos++);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
						pos += 4;
					} else {
						int escape = "bfnrt".indexOf(c);
						c = escape < 0 ? c : "\b\f\n\r\t".charAt(escape);
					}
				}
				out.append(c);
			}
			return out.toString();
		}

		private void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private boolean consume(char c) {
			skipSpace();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!consume(c)) {
				throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
			}
		}
	}

	private static final class Fault extends Exception {
		final int code;

		Fault(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
