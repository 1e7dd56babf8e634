package gateway;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/** A local OSS endpoint for the avatar tests: keeps each request's body under "METHOD /path"; the gateway's STS answer points at it. */
public final class AvatarOss {

    private AvatarOss() {
    }

    public static HttpServer start(Map<String, byte[]> stored) throws IOException {
        HttpServer oss = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        oss.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                stored.put(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), in.readAllBytes());
            }
            exchange.getResponseHeaders().add("ETag", "\"avatar\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        oss.start();
        System.setProperty("gateway.avatarOssEndpoint", "http://127.0.0.1:" + oss.getAddress().getPort());
        return oss;
    }
}
