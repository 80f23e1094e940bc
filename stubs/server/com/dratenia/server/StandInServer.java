/*
 * Stand-in for the app's server: a local HTTP server. /advertising and /version answer
 * {"retCode":"SUCCESS","retData":<NAME.json of the data folder>}, or retCode NO_DATA without that
 * file; other paths serve the data folder's files.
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

    /** Port 0 picks a free one. */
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
