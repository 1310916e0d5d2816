/*
 * Stand-in for the wallpaper server, which can't be had here. It serves a folder with one
 * subfolder a category (0 to 6): GET /<n> lists the images of subfolder <n> as full addresses,
 * one a line, and GET /<n>/<file> sends that file.
 * Run: java stubs/wallpaperserver/WallpaperServer.java stubs/wallpaperserver/wallpapers 8765
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WallpaperServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
                byte[] body = null;
                if (parts[0].matches("\\d+")) {
                    File[] images = new File(folder, parts[0]).listFiles();
                    images = images == null ? new File[0] : images;
                    Arrays.sort(images);
                    if (parts.length == 1) {
                        StringBuilder list = new StringBuilder();
                        for (File image : images) {
                            list.append("http://").append(exchange.getRequestHeaders().getFirst("Host"))
                                    .append('/').append(parts[0]).append('/').append(image.getName()).append('\n');
                        }
                        body = list.toString().getBytes(StandardCharsets.UTF_8);
                    } else if (parts.length == 2) {
                        for (File image : images) {
                            if (image.getName().equals(parts[1])) {
                                body = Files.readAllBytes(image.toPath());
                            }
                        }
                    }
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Wallpaper server at http://localhost:" + args[1] + "/");
    }
}
