/*
 * Stand-in for the game maker's house-ad server that promo/AdLoader talks to. It binds 127.0.0.1
 * only and answers from games.json beside it (one array of games per table name):
 * - POST / with {"table_name": t}: the fields of one game of table t, picked by its "probability"
 *   weight (what the house-ad request reads), and "game_images", every game of t (what the
 *   more-games request reads). Every value is a JSON string. An unknown table gets 404.
 * - GET /images/<file>: a picture from images/.
 * Start: mvn -B -q compile exec:java@adserver
 * Settings: -Dadserver.port (8089), -Dadserver.data (stubs/adserver).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

public class AdServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("adserver.port", 8089),
				new File(System.getProperty("adserver.data", "stubs/adserver")));
		System.out.println("House-ad stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, final File dataDir) throws IOException {
		final JSONObject tables = new JSONObject(Files.readString(new File(dataDir, "games.json").toPath()));
		final Random random = new Random();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String tableName = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).getString("table_name");
			JSONArray games = tables.optJSONArray(tableName);
			if (games == null) {
				send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
			JSONArray list = new JSONArray();
			int total = 0;
			for (int i = 0; i < games.length(); i++) {
				JSONObject game = games.getJSONObject(i);
				list.put(new JSONObject()
						.put("game_name", game.getString("game_name"))
						.put("picture_url", base + game.getString("picture"))
						.put("large_picture_url", base + game.getString("large_picture"))
						.put("web_url", game.getString("web_url"))
						.put("rate", game.getString("rate"))
						.put("probability", game.getString("probability")));
				total += Integer.parseInt(game.getString("probability"));
			}
			int pick = random.nextInt(Math.max(total, 1));
			JSONObject answer = list.getJSONObject(0);
			for (int i = 0; i < list.length(); i++) {
				answer = list.getJSONObject(i);
				pick -= Integer.parseInt(answer.getString("probability"));
				if (pick < 0)
					break;
			}
			answer = new JSONObject(answer.toString()).put("game_images", list);
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/images/", exchange -> {
			String name = new File(exchange.getRequestURI().getPath()).getName();
			File file = new File(new File(dataDir, "images"), name);
			if (file.isFile())
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, "text/plain", new byte[0]);
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
