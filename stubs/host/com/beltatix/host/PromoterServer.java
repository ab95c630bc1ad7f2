/*
 * Stand-in for the promoter server at apps.example and promoter.example: a small HTTP server on this
 * machine that the JVM's HTTP proxy setting points those hosts at. It answers from the files in a
 * data folder, one for each asking app:
 *   GET /apps/promoter/api.php?app=PKG    (promoter v2)  api/PKG.json
 *   GET /apps/promoter/icons/PKG.png      (v2's icons)   icons/PKG.png
 *   GET /apps/ads/promoter.php?app=PKG    (promoter v1)  ads/PKG.json
 * and 404 for anything it has no file for.
 */
package com.beltatix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class PromoterServer {

    private final HttpServer server;
    private File data;

    public PromoterServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers from another data folder from now on. */
    public void setData(File data) {
        this.data = data;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxy-form request holds the full URL.
        URI uri = exchange.getRequestURI();
        File file = fileFor(uri.getPath(), appOf(uri.getQuery()));
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    private File fileFor(String path, String app) {
        if (path.startsWith("/apps/promoter/icons/")) {
            return new File(data, "icons/" + new File(path).getName());
        }
        if (app == null) {
            return null;
        }
        if (path.equals("/apps/promoter/api.php")) {
            return new File(data, "api/" + app + ".json");
        }
        if (path.equals("/apps/ads/promoter.php")) {
            return new File(data, "ads/" + app + ".json");
        }
        return null;
    }

    private static String appOf(String query) {
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("app=")) {
                    return param.substring(4);
                }
            }
        }
        return null;
    }
}
