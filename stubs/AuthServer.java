// Stand-in for the auth server, a sign-in service that is not rebuilt here. It answers GET /userinfo
// with the JSON that the users file keeps for the bearer token ("TOKEN JSON" lines), 401 for any other.
// Start: java stubs/AuthServer.java 8099 stubs/users.txt
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AuthServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> users = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] tokenAndJson = line.split(" ", 2);
            if (tokenAndJson.length == 2) {
                users.put("Bearer " + tokenAndJson[0], tokenAndJson[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/userinfo", exchange -> {
            String user = users.get(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                byte[] body = user.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }
}
