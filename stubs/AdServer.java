/*
 * Stand-in for the ad network's server, for running and testing the game on this machine.
 * It is not the ad network: it answers the game's two requests in their plainest form.
 *
 *   java stubs/AdServer.java PORT Yes|No
 *
 * - The approval request (POST .../vAppAdsController, reached through the game's HTTP proxy
 *   setting) gets the header VservAppAdsEnabled: Yes or No, as the second argument says.
 * - An ad request (GET /ad?zoneid=..&w=..&h=..) gets a blank PNG of that size, with its click
 *   link (on this machine) in the header Click-Url and the ad's number in Ad-Id.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String adsEnabled = args[1];
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.endsWith("/vAppAdsController")) {
                exchange.getResponseHeaders().add("VservAppAdsEnabled", adsEnabled);
                reply(exchange, 200, new byte[0]);
            } else if (path.equals("/ad")) {
                String query = exchange.getRequestURI().getQuery();
                int id = served.incrementAndGet();
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.getResponseHeaders().add("Click-Url", "http://127.0.0.1:" + port + "/click/" + id);
                exchange.getResponseHeaders().add("Ad-Id", "" + id);
                reply(exchange, 200, blankPng(param(query, "w", 240), param(query, "h", 40)));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("ad server stand-in on 127.0.0.1:" + port + ", ads enabled: " + adsEnabled);
    }

    private static int param(String query, String name, int otherwise) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return otherwise;
    }

    private static byte[] blankPng(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xd0e8ff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
