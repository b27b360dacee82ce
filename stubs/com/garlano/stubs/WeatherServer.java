/*
 * Stand-in for the retired Yahoo weather endpoints the app asks (util/WeatherPraseService,
 * common/EditWeatherPraseService, layout/WeatherActivity, edit/EditWeatherActivity):
 *   http://query.yahooapis.com/v1/public/yql?q=select * from geo.places where text="<city> <country>"&format=xml
 *     -> the place and its WOEID (an unknown place gets the short empty result: under 300 chars, "no_city")
 *   http://weather.yahooapis.com/forecastrss?w=<woeid>
 *     -> the forecast RSS: yweather:location, wind, atmosphere, astronomy, condition and 5 forecasts
 * answered from the small table below (temperatures in F, as Yahoo sent them; the app turns them into C).
 * The app keeps its URLs: the JVM setting -Djdk.net.hosts.file=stubs/hosts maps both names to 127.0.0.1,
 * and start(80) listens there.
 */
package com.garlano.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer implements HttpHandler {

	/**
	 * city, country, WOEID, time zone,
	 * now: text, temp, wind chill, wind direction (degrees), wind speed (mph), humidity (%), visibility, pressure, sunrise, sunset,
	 * then the 5 days from today: "low/high/text"
	 */
	private static final String[][] CITIES = {
		{ "Taipei", "Taiwan", "2306179", "Asia/Taipei",
			"Mostly Cloudy", "86", "86", "90", "6", "74", "6.21", "29.77", "5:12 am", "6:41 pm",
			"79/91/Scattered Thunderstorms", "79/93/Partly Cloudy", "78/90/Thunderstorms", "77/88/Showers", "78/91/Mostly Sunny" },
		{ "London", "UK", "44418", "Europe/London",
			"Light Rain", "54", "52", "230", "11", "87", "6.00", "29.65", "6:58 am", "5:35 pm",
			"46/55/Rain", "45/57/Cloudy", "43/54/Partly Cloudy", "41/52/Showers", "44/56/Mostly Cloudy" },
		{ "Tokyo", "Japan", "1118370", "Asia/Tokyo",
			"Sunny", "68", "68", "20", "8", "55", "9.99", "30.12", "5:45 am", "5:02 pm",
			"59/70/Sunny", "60/72/Partly Cloudy", "62/71/Cloudy", "58/66/Rain", "57/68/Mostly Sunny" },
		{ "Paris", "France", "615702", "Europe/Paris",
			"Partly Cloudy", "61", "61", "200", "7", "68", "6.21", "30.01", "7:42 am", "6:51 pm",
			"50/63/Partly Cloudy", "48/60/Showers", "47/59/Rain", "49/62/Cloudy", "51/65/Sunny" },
	};

	private static final Pattern PLACE_TEXT = Pattern.compile("from\\s+geo\\.places\\s+where\\s+text\\s*=\\s*\"([^\"]*)\"",
			Pattern.CASE_INSENSITIVE);

	private static HttpServer server;

	/** Listens on 127.0.0.1:port (80 for the app's own URLs). */
	public static void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new WeatherServer());
		server.start();
	}

	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("WeatherServer on 127.0.0.1:" + port);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if ("/v1/public/yql".equals(path)) {
			// Only the geo.places text is taken from q. The format parameter is ignored, so the
			// answer is always XML, while YQL also honoured format=json.
			send(exchange, 200, place(param(query, "q")));
		} else if ("/forecastrss".equals(path)) {
			// Only w is read. Yahoo's u=c option is ignored, so temperatures always come in F,
			// while the real feed could send Celsius.
			String[] city = findWoeid(param(query, "w"));
			if (city == null) {
				send(exchange, 404, "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n<rss version=\"2.0\"><channel>"
						+ "<title>Yahoo! Weather - Error</title><description>Yahoo! Weather Error</description>"
						+ "<item><title>City not found</title></item></channel></rss>\n");
			} else {
				send(exchange, 200, forecast(city));
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	/** The YQL geo.places result: one place with its WOEID, or an empty result. Kept on one line, as YQL sent it. */
	private static String place(String q) {
		String[] city = null;
		Matcher m = PLACE_TEXT.matcher(q == null ? "" : q);
		if (m.find()) {
			city = findPlace(m.group(1).trim().replaceAll("\\s+", " "));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\" yahoo:count=\"").append(city == null ? 0 : 1)
				.append("\" yahoo:created=\"").append(Instant.now().truncatedTo(ChronoUnit.SECONDS)).append("\" yahoo:lang=\"en-US\">");
		if (city == null) {
			xml.append("<results/>");
		} else {
			xml.append("<results><place xmlns=\"http://where.yahooapis.com/v1/schema.rng\" xml:lang=\"en-US\" yahoo:uri=\"http://where.yahooapis.com/v1/place/")
					.append(city[2]).append("\"><woeid>").append(city[2]).append("</woeid><placeTypeName code=\"7\">Town</placeTypeName><name>")
					.append(city[0]).append("</name><country type=\"Country\">").append(city[1]).append("</country><timezone type=\"Time Zone\">")
					.append(city[3]).append("</timezone></place></results>");
		}
		return xml.append("</query>\n").toString();
	}

	/** The forecastrss reply, with today's date in the city's time zone. */
	private static String forecast(String[] c) {
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of(c[3]));
		String date = now.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy h:mm a z", Locale.US)).replace(" AM ", " am ").replace(" PM ", " pm ");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
		xml.append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n");
		xml.append("<channel>\n<title>Yahoo! Weather - ").append(c[0]).append(", ").append(c[1]).append("</title>\n");
		xml.append("<language>en-us</language>\n<lastBuildDate>").append(date).append("</lastBuildDate>\n<ttl>60</ttl>\n");
		xml.append("<yweather:location city=\"").append(c[0]).append("\" region=\"\" country=\"").append(c[1]).append("\"/>\n");
		xml.append("<yweather:units temperature=\"F\" distance=\"mi\" pressure=\"in\" speed=\"mph\"/>\n");
		xml.append("<yweather:wind chill=\"").append(c[6]).append("\" direction=\"").append(c[7]).append("\" speed=\"").append(c[8]).append("\"/>\n");
		xml.append("<yweather:atmosphere humidity=\"").append(c[9]).append("\" visibility=\"").append(c[10]).append("\" pressure=\"").append(c[11])
				.append("\" rising=\"0\"/>\n");
		xml.append("<yweather:astronomy sunrise=\"").append(c[12]).append("\" sunset=\"").append(c[13]).append("\"/>\n");
		xml.append("<item>\n<title>Conditions for ").append(c[0]).append(", ").append(c[1]).append(" at ").append(date).append("</title>\n");
		xml.append("<pubDate>").append(date).append("</pubDate>\n");
		xml.append("<yweather:condition text=\"").append(c[4]).append("\" temp=\"").append(c[5]).append("\" date=\"").append(date).append("\"/>\n");
		LocalDate day = now.toLocalDate();
		// The five forecast days always come from the fixed table; only the day names and dates
		// follow today's date in the city's time zone.
		for (int i = 0; i < 5; i++) {
			String[] f = c[14 + i].split("/");
			xml.append("<yweather:forecast day=\"").append(day.plusDays(i).format(DateTimeFormatter.ofPattern("EEE", Locale.US)))
					.append("\" date=\"").append(day.plusDays(i).format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)))
					.append("\" low=\"").append(f[0]).append("\" high=\"").append(f[1]).append("\" text=\"").append(f[2]).append("\"/>\n");
		}
		xml.append("<guid isPermaLink=\"false\">").append(c[2]).append('_').append(now.toLocalDate()).append("</guid>\n</item>\n</channel>\n</rss>\n");
		return xml.toString();
	}

	/** "<city> <country>" (or the city alone), any case. */
	private static String[] findPlace(String text) {
		for (String[] city : CITIES) {
			if (text.equalsIgnoreCase(city[0] + " " + city[1]) || text.equalsIgnoreCase(city[0])) {
				return city;
			}
		}
		return null;
	}

	private static String[] findWoeid(String woeid) {
		for (String[] city : CITIES) {
			if (city[2].equals(woeid)) {
				return city;
			}
		}
		return null;
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int code, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
