/*
 * Stand-in for the savings society's bank server, which cannot be had here: a small HTTP server on
 * this machine, on the port of BuildConfig.BASE_URL, serving the paths that AppConstants builds.
 * It speaks the app's wire format (see Wire) and answers each request from the data in Store.
 * Run it with `bash stubs/server/run.sh`; tests start it in-process with BankServer.start().
 */
package bank.server;

import app.collection.account.AppConstants;
import app.resources.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BankServer {
    /** How a reply is written: encrypted with SECRET_KEY (ServerRequestTask), with KEY (AppUtils.decrypt), or plain. */
    public enum Reply { SECRET, KEY, PLAIN }

    /** The request's values (decrypted unless the endpoint is plain) and uploaded file parts. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new IllegalArgumentException("missing " + name);
            }
            return value;
        }
    }

    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** The server's own pages that the app links to, by path, and their files in stubs/server/data. */
    private static final Map<String, String> PAGES = Map.of(
            URI.create(AppConstants.TERMS_AND_CONDITIONS_URL).getPath(), "terms.html",
            URI.create(AppConstants.PRIVACY_POLICY_URL).getPath(), "privacy.html");

    private static BankServer running;

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Reply> replies = new HashMap<>();
    private final HttpServer http;

    private BankServer() throws Exception {
        store.load();
        URI base = URI.create(BuildConfig.BASE_URL);
        http = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        // Each group of screens registers its endpoints here.
        AgentEndpoints.register(this);
        EnquiryEndpoints.register(this);
        ActivationEndpoints.register(this);
        FingerprintEndpoints.register(this);
        PinEndpoints.register(this);
        CollectionEndpoints.register(this);
        MemberEndpoints.register(this);
        OpeningEndpoints.register(this);
        KycEndpoints.register(this);
        ReportEndpoints.register(this);
        ProfileEndpoints.register(this);
        CashDepositEndpoints.register(this);
        http.start();
    }

    /** Starts the server once per process and gives it; later calls give the running one. */
    public static synchronized BankServer start() throws Exception {
        if (running == null) {
            running = new BankServer();
        }
        return running;
    }

    /** Puts the data back to the seed. */
    public void reset() throws Exception {
        store.load();
    }

    public void post(String url, Reply reply, Endpoint endpoint) {
        String path = URI.create(url).getPath();
        endpoints.put(path, endpoint);
        replies.put(path, reply);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String filesPath = URI.create(AppConstants.ENDPOINT_1).getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(filesPath)) {
                byte[] image = image(path.substring(filesPath.length()));
                send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
                return;
            }
            String page = PAGES.get(path);
            if ("GET".equals(exchange.getRequestMethod()) && page != null) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, Files.readAllBytes(Paths.get("stubs/server/data", page)));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            Reply reply = replies.get(path);
            Request request = read(exchange);
            String answer;
            if (reply == Reply.PLAIN) {
                answer = handle(endpoint, request);
            } else if (!decryptAll(request) || !BuildConfig.API_KEY.equals(request.params.get("apiKey"))) {
                answer = "10";
            } else {
                answer = handle(endpoint, request);
            }
            if (reply != Reply.PLAIN) {
                answer = Wire.encrypt(answer, reply == Reply.SECRET ? BuildConfig.SECRET_KEY : BuildConfig.KEY);
            }
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private String handle(Endpoint endpoint, Request request) {
        try {
            synchronized (store) {
                return endpoint.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "11";
        }
    }

    private static boolean decryptAll(Request request) {
        try {
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                entry.setValue(Wire.decrypt(entry.getValue(), BuildConfig.KEY));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Request request = new Request();
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
            return request;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return request;
    }

    /** An uploaded file, or a plain placeholder picture for an image name that the data holds. */
    private byte[] image(String name) throws IOException {
        synchronized (store) {
            if (store.files.containsKey(name)) {
                return store.files.get(name);
            }
            if (!store.data().toString().contains("\"" + name + "\"")) {
                return null;
            }
        }
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Bank server stand-in listening at " + BuildConfig.BASE_URL);
    }
}
