/*
 * Stand-in for the games' ranking server (ranking.example): a game's server, not rebuilt here.
 * It serves http://ranking.example/<game>/ranking.cgi on 127.0.0.1, reached through the JVM's
 * proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 * A POST keeps and prints its fields and answers "$" and a line computed from them: the stored
 * count for a launch (start=1), else the score's rank among the game's scores of that course.
 * A GET lists the stored scores of its "course" as an HTML page.
 * Start: java stubs/ranking/RankingServer.java [port]   (8099 unless given)
 */
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankingServer {
	private final HttpServer server;
	private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		RankingServer server = new RankingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("ranking stand-in on 127.0.0.1:" + server.port());
	}

	public RankingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Every post received, its fields plus "game" (the path before /ranking.cgi). */
	public List<Map<String, String>> posts() {
		return posts;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String game = path.substring(0, path.lastIndexOf('/'));
		String reply;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			fields.put("game", game);
			posts.add(fields);
			System.out.println("POST " + path + " " + fields);
			reply = "$" + answer(fields);
		} else {
			StringBuilder page = new StringBuilder("<html><body><h1>Ranking</h1><ol>");
			for (Map<String, String> score : scores(game, parse(exchange.getRequestURI().getRawQuery()).get("course"))) {
				page.append("<li>").append(score.get("name")).append(" ").append(score.get("score")).append("</li>");
			}
			reply = page.append("</ol></body></html>").toString();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(Map<String, String> fields) {
		List<Map<String, String>> scores = scores(fields.get("game"), fields.get("course"));
		if ("1".equals(fields.get("start"))) {
			return "ようこそ " + fields.get("name") + " さん（このコースのスコア " + scores.size() + " 件）";
		}
		int score = Integer.parseInt(fields.get("score"));
		int rank = 1;
		for (Map<String, String> other : scores) {
			if (Integer.parseInt(other.get("score")) > score) rank++;
		}
		return fields.get("name") + " " + score + "点 " + rank + "位／" + scores.size() + "件";
	}

	// The game's scores of one course (launch posts aside), best first.
	private List<Map<String, String>> scores(String game, String course) {
		List<Map<String, String>> scores = new ArrayList<>();
		for (Map<String, String> post : posts) {
			if (post.get("game").equals(game) && !"1".equals(post.get("start"))
					&& Objects.equals(course == null ? "0" : course, post.getOrDefault("course", "0"))) {
				scores.add(post);
			}
		}
		scores.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
		return scores;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new TreeMap<>();
		if (form == null || form.isEmpty()) return fields;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}
}
