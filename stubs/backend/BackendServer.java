// Stand-in for the app's servers (hosts under .example): one local HTTP server that the app
// reaches through the JVM proxy settings (http.proxyHost/http.proxyPort). A request for
// http://<host><path> is answered with the file <data>/<host><path>; where that path is a folder,
// with the file in it named by the request's one parameter (the query's single value, or the
// single value of a JSON body). 404 when there is no such file.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend");
        thread.setDaemon(true);
        return thread;
    });

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(File dataDir) {
        try {
            return new BackendServer(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        File file = new File(dataDir, host + uri.getPath());
        if (file.isDirectory()) {
            String parameter = null;
            if (uri.getQuery() != null && !uri.getQuery().contains("&")) {
                parameter = uri.getQuery().substring(uri.getQuery().indexOf('=') + 1);
            } else if (body.trim().startsWith("{")) {
                JSONObject json = JSON.parseObject(body);
                if (json.size() == 1) {
                    parameter = String.valueOf(json.values().iterator().next());
                }
            }
            file = parameter == null ? null : new File(file, parameter);
        }
        byte[] content = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        if (content == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
        } else {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
        exchange.close();
    }
}
