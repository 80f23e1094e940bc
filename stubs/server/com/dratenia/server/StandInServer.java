/*
 * Stand-in for the app's server, which can't be had here: a local HTTP server on this machine.
 * "/advertising" and "/version" answer {"retCode":"SUCCESS","retData":<advertising.json or
 * version.json>} from the data folder, or {"retCode":"NO_DATA"} where that file is missing; any
 * other path serves the file of that name (the web app's page, ad pictures, the APK).
 */
package com.dratenia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer {
    private final HttpServer server;

    /** Starts on 127.0.0.1 at port (0 picks a free one), answering from dataDir. */
    public StandInServer(final File dataDir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(dataDir, name);
            if (name.equals("advertising") || name.equals("version")) {
                File data = new File(dataDir, name + ".json");
                String body = data.isFile()
                        ? "{\"retCode\":\"SUCCESS\",\"retData\":" + new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8) + "}"
                        : "{\"retCode\":\"NO_DATA\"}";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } else if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    /** The root that the app's server setting takes, such as http://127.0.0.1:8080/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
