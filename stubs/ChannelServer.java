/*
 * Stand-in for the config and playlist servers at http://channels.example, which can't be had here.
 * The app reaches it through the JVM's http proxy settings (proxyHere), so its URLs stay as written.
 * It answers /config/geturl.json with its own playlist address and a user agent, builds that M3U
 * playlist from stubs/channels.txt (a stream path and a name a line), answers each listed stream
 * path with a short MPEG-TS body of null packets, and prints each request's URL and User-Agent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelServer implements HttpHandler {

    public static final String USER_AGENT = "ChannelStub/1.0";

    /** Where the config sends the app for its playlist; a path it doesn't serve makes that download fail. */
    public String playlistPath = "/playlist.m3u";
    /** Each request's URL and User-Agent, joined by a space. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public ChannelServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent");
        System.out.println("channel server: " + request);
        requests.add(request);
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        if (path.equals("/config/geturl.json")) {
            body = ("{\"urlget\": \"" + host + playlistPath + "\", \"useragent\": \"" + USER_AGENT + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n");
            for (String line : Files.readAllLines(Paths.get("stubs/channels.txt"), StandardCharsets.UTF_8)) {
                String[] channel = line.split(" ", 2);
                playlist.append("#EXTINF:-1 tvg-name=\"").append(channel[1]).append("\",").append(channel[1]).append('\n')
                        .append(host).append(channel[0]).append('\n');
                if (path.equals(channel[0])) {
                    body = transportStream();
                }
            }
            if (path.equals("/playlist.m3u")) {
                body = playlist.toString().getBytes(StandardCharsets.UTF_8);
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

    /** Ten 188-byte null packets: the sync byte, PID 0x1FFF, payload only. */
    private static byte[] transportStream() {
        byte[] stream = new byte[188 * 10];
        for (int i = 0; i < stream.length; i++) {
            stream[i] = (byte) 0xFF;
        }
        for (int packet = 0; packet < stream.length; packet += 188) {
            stream[packet] = 0x47;
            stream[packet + 1] = 0x1F;
            stream[packet + 3] = 0x10;
        }
        return stream;
    }
}
