// Stand-in for the quiz config server: no real one can be had here. It answers
// POST /api/v1/hello with the quiz JSON file it was given, read per request, URL-encoded (UTF-8),
// enciphered as the app's SimpleCrypto deciphers it and hex-encoded, as a plain-text body.
// Run: java stubs/configserver/ConfigServer.java <port> <quiz.json>
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    // The same placeholders as the app's SimpleCrypto.
    private static final String SECRET_KEY = "YOUR_16_BYTE_KEY";
    private static final String IV = "YOUR_16_BYTE_IV_";

    /**
     * Starts the server on 127.0.0.1 (port 0 takes a free one) and returns it.
     */
    public static HttpServer start(int port, final Path quiz) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/hello", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        status = 405;
                        body = new byte[0];
                    } else {
                        String json = new String(Files.readAllBytes(quiz), StandardCharsets.UTF_8);
                        body = encode(URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.US_ASCII);
                    }
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Config server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
