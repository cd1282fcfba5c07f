/*
 * Stand-in for the WebDriver ends that these machines lack: an Appium server with its device, a
 * Selenium grid, a cloud (iaas) and the Firefox, Edge and Safari drivers. It answers only the W3C
 * WebDriver calls this project makes and prints the capabilities of each new session; it drives
 * no browser. Run: java stubs/WebDriverStub.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WebDriverStub {
	private final String text;
	private int at;

	private WebDriverStub(String text) {
		this.text = text;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", WebDriverStub::handle);
		server.start();
		System.out.println("WebDriverStub listening on 127.0.0.1:" + args[0]);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().replaceAll("/+$", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		Object value = null;
		if (call.matches("GET .*/status")) {
			value = Map.of("ready", true, "message", "WebDriverStub");
		} else if (call.matches("POST .*/session")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> capabilities = (Map<String, Object>) ((Map<?, ?>) new WebDriverStub(body).parse()).get("capabilities");
			Map<Object, Object> merged = new LinkedHashMap<>((Map<?, ?>) capabilities.getOrDefault("alwaysMatch", Map.of()));
			List<?> firstMatch = (List<?>) capabilities.getOrDefault("firstMatch", List.of());
			// Only the first firstMatch entry is merged, with no check that it can be met; a W3C
			// driver tries each merged entry in turn and fails when none matches.
			if (!firstMatch.isEmpty()) {
				merged.putAll((Map<?, ?>) firstMatch.get(0));
			}
			System.out.println("new session: " + json(merged));
			value = Map.of("sessionId", UUID.randomUUID().toString(), "capabilities", merged);
		} else if (call.matches("POST .*/session/[^/]+/window/maximize")) {
			value = Map.of("x", 0, "y", 0, "width", 1280, "height", 800);
		} else if (call.matches("DELETE .*/session/[^/]+/window")) {
			// Closing a window always answers that no handles remain, while a W3C driver lists the
			// handles still open.
			value = List.of();
		} else if (!call.matches("POST .*/session/[^/]+/timeouts|DELETE .*/session/[^/]+")) {
			status = 404;
			value = Map.of("error", "unknown command", "message", call, "stacktrace", "");
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("value", value);
		byte[] bytes = json(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object parse() {
		skipSpace();
		char c = text.charAt(at);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			at++;
			skipSpace();
			if (text.charAt(at) == (c == '{' ? '}' : ']')) {
				at++;
			} else {
				do {
					if (c == '{') {
						String key = (String) parse();
						skipSpace();
						at++;
						map.put(key, parse());
					} else {
						list.add(parse());
					}
					skipSpace();
				} while (text.charAt(at++) == ',');
			}
			return c == '{' ? map : list;
		}
		if (c == '"') {
			StringBuilder string = new StringBuilder();
			for (at++; (c = text.charAt(at++)) != '"';) {
				if (c == '\\') {
					c = text.charAt(at++);
					int escape = "bfnrt".indexOf(c);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(at, at += 4), 16);
					} else if (escape >= 0) {
						c = "\b\f\n\r\t".charAt(escape);
					}
				}
				string.append(c);
			}
			return string.toString();
		}
		int start = at;
		while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
			at++;
		}
		String word = text.substring(start, at);
		return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
	}

	private void skipSpace() {
		while (Character.isWhitespace(text.charAt(at))) {
			at++;
		}
	}

	private static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return out.length() == 0 ? "{}" : out.append('}').toString();
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				out.append(out.length() == 0 ? "[" : ",").append(json(item));
			}
			return out.length() == 0 ? "[]" : out.append(']').toString();
		}
		if (value instanceof String) {
			for (char c : ((String) value).toCharArray()) {
				out.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return "\"" + out + "\"";
		}
		return String.valueOf(value);
	}
}
