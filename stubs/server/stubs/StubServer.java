/*
 * Stand-in for the vendor's decoding server and update server. The real servers
 * cannot be had here. The decoding server decides whether an account may decode
 * a file (a licence check), so this stand-in always refuses with "Error 4". The
 * update path serves a package file it was given. JDK only, bound to 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
    public static final String DECODE_PATH = "/quelle_neu1.php";
    public static final String UPDATE_PATH = "/apks/android/OTRDecoder.apk";
    public static final String REFUSAL = "Error 4";

    private final HttpServer server;
    private final File updatePackage;

    private StubServer(HttpServer server, File updatePackage) {
        this.server = server;
        this.updatePackage = updatePackage;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port, File updatePackage) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, updatePackage);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Proxied requests carry an absolute URI; getPath() gives only its path.
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            ex.getRequestBody().readAllBytes();

            if (DECODE_PATH.equals(path)) {
                send(ex, 200, "text/plain; charset=iso-8859-1",
                        REFUSAL.getBytes(StandardCharsets.ISO_8859_1));
            } else if (UPDATE_PATH.equals(path) && "GET".equals(method)
                    && updatePackage != null && updatePackage.isFile()) {
                send(ex, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(updatePackage.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=iso-8859-1",
                        "Not Found".getBytes(StandardCharsets.ISO_8859_1));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: java stubs/server/stubs/StubServer.java PORT PACKAGE_FILE */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StubServer PORT PACKAGE_FILE");
            System.exit(2);
        }
        StubServer stub = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stub server listening on http://127.0.0.1:" + stub.port() + "/");
    }
}
