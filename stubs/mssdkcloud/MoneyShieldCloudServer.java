// Stand-in for the Money Shield scan cloud (a server that can't be had): a local HTTP server that judges apps by APK MD5 against its own verdict table.
package mssdkcloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves, on 127.0.0.1, POST {@code /?method=...} with a JSON body:
 * <ul>
 * <li>{@code scan}: body {@code {"apps":[{"id","pkgName","data":APK MD5,...}]}}; answers
 * {@code {"gid", "appResults":[{"id", "resultCode":"SAFE"|"UNSAFE", "virusInfo":{type,level,name,desc},
 * "extraInfos":"{\"ctu\":\"0|1\"}"}]}}: an app is UNSAFE when its MD5 is in the verdict table.</li>
 * <li>{@code uninstall}: body one app ({@code pkgName}, ...); kept, answers {@code {"success":true}}
 * ({@code false} without a pkgName).</li>
 * </ul>
 * Any other method gets 404. The verdict table (MD5 to {type: RiskType name, level: RiskLevel name, name,
 * desc, ctu}) starts empty, or from a JSON file given to main.
 */
public class MoneyShieldCloudServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int DEFAULT_PORT = 18090;

    private final HttpServer server;
    private final Map<String, JSONObject> verdicts = new ConcurrentHashMap<String, JSONObject>();
    private final List<String> uninstalled = new CopyOnWriteArrayList<String>();

    private MoneyShieldCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1 at this port; 0 takes any free port. */
    public static MoneyShieldCloudServer start(int port) {
        try {
            return new MoneyShieldCloudServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cloud cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /** http://127.0.0.1:port, the value for -Dmssdk.cloud. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Judges the APK with this MD5 as a virus from now on. */
    public void addVerdict(String apkMd5, String type, String level, String name, String desc, boolean ctu) {
        JSONObject verdict = new JSONObject();
        verdict.put("type", type);
        verdict.put("level", level);
        verdict.put("name", name);
        verdict.put("desc", desc);
        verdict.put("ctu", ctu);
        verdicts.put(apkMd5.toLowerCase(Locale.ROOT), verdict);
    }

    /** The package names reported as uninstalled, in order. */
    public List<String> uninstalled() {
        return Collections.unmodifiableList(new ArrayList<String>(uninstalled));
    }

    /** Runs the server on the port given first (default 18090), with the verdict file given second, until killed. */
    public static void main(String[] args) throws IOException {
        MoneyShieldCloudServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) {
            JSONObject table = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), UTF8));
            for (String md5 : table.keySet()) {
                cloud.verdicts.put(md5.toLowerCase(Locale.ROOT), table.getJSONObject(md5));
            }
        }
        System.out.println("Money Shield cloud stand-in listening on " + cloud.url());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String method = query != null && query.startsWith("method=") ? query.substring(7) : "";
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "POST only");
            return;
        }
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), UTF8));
        if ("scan".equals(method)) {
            send(exchange, 200, scan(body).toJSONString());
        } else if ("uninstall".equals(method)) {
            String pkg = body == null ? null : body.getString("pkgName");
            if (pkg != null) {
                uninstalled.add(pkg);
            }
            JSONObject reply = new JSONObject();
            reply.put("success", pkg != null);
            send(exchange, 200, reply.toJSONString());
        } else {
            send(exchange, 404, "unknown method " + method);
        }
    }

    private JSONObject scan(JSONObject request) {
        JSONArray results = new JSONArray();
        JSONArray apps = request == null ? null : request.getJSONArray("apps");
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String md5 = app.getString("data");
                JSONObject verdict = md5 == null ? null : verdicts.get(md5.toLowerCase(Locale.ROOT));
                JSONObject result = new JSONObject();
                result.put("id", app.getString("id"));
                JSONObject extra = new JSONObject();
                if (verdict == null) {
                    result.put("resultCode", "SAFE");
                    extra.put("ctu", "0");
                } else {
                    result.put("resultCode", "UNSAFE");
                    JSONObject virus = new JSONObject();
                    virus.put("type", verdict.getString("type"));
                    virus.put("level", verdict.getString("level"));
                    virus.put("name", verdict.getString("name"));
                    virus.put("desc", verdict.getString("desc"));
                    result.put("virusInfo", virus);
                    extra.put("ctu", verdict.getBooleanValue("ctu") ? "1" : "0");
                }
                result.put("extraInfos", extra.toJSONString());
                results.add(result);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("gid", UUID.randomUUID().toString());
        reply.put("appResults", results);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
