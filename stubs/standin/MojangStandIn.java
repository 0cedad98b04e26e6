// Stand-in for the Mojang profile API (a server that can't be had here): an HTTP server on 127.0.0.1
// answering GET <base>/<name> from an accounts file ("name uuid" a line, names matched without regard
// to case) with {"id":"<32 hex digits>","name":"<name>"}, or 204 for an unknown name. Each request is
// printed as "LOOKUP <name>".
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MojangStandIn {
    private final HttpServer server;

    public MojangStandIn(Path accountsFile, PrintStream out) throws IOException {
        Map<String, String[]> accounts = new HashMap<>();
        for (String line : Files.readAllLines(accountsFile)) {
            String[] account = line.trim().split("\\s+");
            if (account.length == 2) accounts.put(account[0].toLowerCase(Locale.ROOT), account);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            out.println("LOOKUP " + name);
            String[] account = accounts.get(name.toLowerCase(Locale.ROOT));
            if (account == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = ("{\"id\":\"" + account[1].replace("-", "") + "\",\"name\":\"" + account[0] + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** The address to give MojangAPI's base property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/users/profiles/minecraft";
    }

    public void stop() {
        server.stop(0);
    }
}
