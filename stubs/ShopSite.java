/*
 * Stand-in for the shop site that WebDriverManager.main checks by hand, which these machines
 * cannot reach: an HTTPS server on 127.0.0.1:8443 with a self-signed key made at start by the
 * JDK's keytool. It serves a home page with a search form, a search over the small catalogue
 * below, product pages and a promo drawer. Run: java stubs/ShopSite.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopSite {
	private static final String[][] CATALOGUE = { { "1", "Athletic Tshirts Navy", "24.00" },
			{ "2", "Athletic Tshirts White", "24.00" }, { "3", "Athletic Shorts Black", "30.00" },
			{ "4", "Denim Jacket Blue", "80.00" }, { "5", "Linen Shirt Sand", "45.00" } };
	private static final char[] PASSWORD = "stand-in".toCharArray();

	public static void main(String[] args) throws Exception {
		// Unlike a public HTTPS site, whose certificate a CA vouches for, this certificate is
		// trusted by no browser, so a driver must be set to accept insecure certificates to load
		// these pages.
		File keys = File.createTempFile("shopsite", ".p12");
		keys.delete();
		keys.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "shop",
				"-keyalg", "RSA", "-dname", "CN=www.gap.com", "-validity", "30", "-storetype", "PKCS12", "-keystore",
				keys.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys), PASSWORD);
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ShopSite::handle);
		server.start();
		System.out.println("ShopSite listening on https://127.0.0.1:8443");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		int status = 200;
		String title;
		StringBuilder body = new StringBuilder();
		if (path.equals("/")) {
			title = "Shop stand-in";
			body.append("<h1>New arrivals</h1>");
		} else if (path.equals("/search")) {
			String words = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
			title = "Search | Shop stand-in";
			for (String[] product : CATALOGUE) {
				if (matches(product[1], words)) {
					body.append("<a href='/product/").append(product[0]).append("'><div class='product-card__image-wrapper'>")
							.append("<img class='product-card__image' width='120' height='120' alt='").append(product[1])
							.append("'></div>").append(product[1]).append("</a>");
				}
			}
		} else if (path.matches("/product/[1-" + CATALOGUE.length + "]")) {
			String[] product = CATALOGUE[Integer.parseInt(path.substring(9)) - 1];
			title = product[1] + " | Shop stand-in";
			body.append("<h1>").append(product[1]).append("</h1><p>$").append(product[2]).append("</p>");
		} else {
			status = 404;
			title = "Not found";
		}
		String page = "<html><head><title>" + title + "</title></head><body>"
				+ "<form id='search-form' action='/search'><input name='q'></form>"
				+ "<div id='promo'><button aria-label='Close Promo Drawer' onclick=\"document.getElementById('promo').remove()\">"
				+ "<div class='promoDrawer__handlebar__icon'>x</div></button>20% off today</div>" + body + "</body></html>";
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static boolean matches(String name, String words) {
		for (String word : words.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!name.toLowerCase(Locale.ROOT).contains(word)) {
				return false;
			}
		}
		return true;
	}
}
