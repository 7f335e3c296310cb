// Stand-in for the two Watson services, which cannot be reached from here: one small local server.
// Visual Recognition v3 classify names the colours of the image's pixels; Language Translator v2
// translates words through a small table between English and Italian or French. No credentials are checked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WatsonStandIn {

	private static final List<String> LANGS = Arrays.asList("en", "it", "fr");
	private static final String[][] WORDS = {
		{"black", "nero", "noir"}, {"white", "bianco", "blanc"}, {"grey", "grigio", "gris"},
		{"red", "rosso", "rouge"}, {"orange", "arancione", "orange"}, {"yellow", "giallo", "jaune"},
		{"green", "verde", "vert"}, {"blue", "blu", "bleu"}, {"brown", "marrone", "marron"}};
	// The colour of each row of WORDS
	private static final int[][] RGB = {
		{0, 0, 0}, {255, 255, 255}, {128, 128, 128}, {220, 20, 20}, {255, 140, 0}, {250, 220, 30},
		{30, 160, 40}, {30, 60, 220}, {140, 80, 30}};
	private static final double MIN_SCORE = 0.05;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/visual-recognition/api/v3/classify", WatsonStandIn::classify);
		server.createContext("/language-translator/api/v2/translate", WatsonStandIn::translate);
		server.start();
		return server;
	}

	@SuppressWarnings("unchecked")
	private static void classify(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		BufferedImage image = null;
		String fileName = null;
		for (String part : body.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			String header = part.substring(0, Math.max(headerEnd, 0));
			if (header.contains("name=\"images_file\"")) {
				int nameAt = header.indexOf("filename=\"") + 10;
				fileName = header.substring(nameAt, header.indexOf('"', nameAt));
				byte[] bytes = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				image = ImageIO.read(new ByteArrayInputStream(bytes));
			}
		}
		if (image == null) {
			JSONObject error = new JSONObject();
			error.put("code", 400);
			error.put("error", "images_file is not an image");
			send(exchange, 400, "application/json", error.toJSONString());
			return;
		}
		int[] counts = new int[RGB.length];
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				counts[nearestColour(image.getRGB(x, y))]++;
			}
		}
		double pixels = image.getWidth() * image.getHeight();
		JSONArray classes = new JSONArray();
		Integer[] order = new Integer[RGB.length];
		Arrays.setAll(order, i -> i);
		Arrays.sort(order, (a, b) -> counts[b] - counts[a]);
		for (int i : order) {
			// Classes under 5% of the pixels are dropped, and each score is the share of pixels
			// rounded to three places (30 of 50 columns gives 0.6), whereas the real service
			// reports a classifier's confidence.
			if (counts[i] / pixels >= MIN_SCORE) {
				JSONObject o_class = new JSONObject();
				o_class.put("class", WORDS[i][0]);
				o_class.put("score", Math.round(counts[i] / pixels * 1000) / 1000.0);
				classes.add(o_class);
			}
		}
		JSONObject classifier = new JSONObject();
		classifier.put("classifier_id", "default");
		classifier.put("name", "default");
		classifier.put("classes", classes);
		JSONArray classifiers = new JSONArray();
		classifiers.add(classifier);
		JSONObject result = new JSONObject();
		result.put("classifiers", classifiers);
		result.put("image", fileName);
		JSONArray images = new JSONArray();
		images.add(result);
		JSONObject answer = new JSONObject();
		answer.put("images", images);
		answer.put("images_processed", 1);
		send(exchange, 200, "application/json", answer.toJSONString());
	}

	private static int nearestColour(int pixel) {
		int nearest = 0;
		long nearestDistance = Long.MAX_VALUE;
		for (int i = 0; i < RGB.length; i++) {
			long r = ((pixel >> 16) & 0xff) - RGB[i][0], g = ((pixel >> 8) & 0xff) - RGB[i][1], b = (pixel & 0xff) - RGB[i][2];
			long distance = r * r + g * g + b * b;
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	private static void translate(HttpExchange exchange) throws IOException {
		JSONObject request;
		try {
			request = (JSONObject) new JSONParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException(e);
		}
		int from = LANGS.indexOf(request.get("source")), to = LANGS.indexOf(request.get("target"));
		// Tables exist only between English and another language
		if (from < 0 || to < 0 || from == to || (from != 0 && to != 0)) {
			send(exchange, 404, "text/plain", "Unable to find model for specified languages");
			return;
		}
		StringBuilder translated = new StringBuilder();
		for (Object text : (JSONArray) request.get("text")) {
			for (String word : ((String) text).split(" ")) {
				String found = word;
				for (String[] row : WORDS) {
					if (row[from].equalsIgnoreCase(word)) {
						found = row[to];
					}
				}
				translated.append(" ").append(found);
			}
		}
		send(exchange, 200, "text/plain; charset=UTF-8", translated.toString().trim());
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Watson stand-in listening on http://localhost:" + args[0]);
	}

}
