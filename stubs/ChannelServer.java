/*
 * Stand-in for the config and playlist servers at http://channels.example, which can't be had here.
 * The app reaches it through the JVM's http proxy settings (proxyHere), so its URLs stay as written.
 * It answers /config/geturl.json with its own playlist address and a user agent, builds that M3U
 * playlist from stubs/channels.txt (a stream path and a name a line), answers each listed stream
 * path with a short MPEG-TS body that it makes, and prints each request's URL and User-Agent.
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelServer implements HttpHandler {

    public static final String USER_AGENT = "ChannelStub/1.0";
    private static final byte[] STREAM = transportStream();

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
                    body = STREAM;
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

    /**
     * A program association table, a program map table naming one ID3 metadata stream (which
     * needs no decoder), then null packets: each packet 188 bytes, with the sync byte 0x47.
     */
    private static byte[] transportStream() {
        byte[] stream = new byte[188 * 10];
        Arrays.fill(stream, (byte) 0xFF);
        int[][] sections = {
                {0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00},
                {0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xFF, 0xFF, 0xF0, 0x00, 0x15, 0xE1, 0x00, 0xF0, 0x00}};
        int[] pids = {0x0000, 0x1000, 0x1FFF};
        for (int packet = 0; packet < 10; packet++) {
            int at = packet * 188;
            int pid = pids[Math.min(packet, 2)];
            stream[at] = 0x47;
            stream[at + 1] = (byte) ((packet < 2 ? 0x40 : 0) | pid >> 8);
            stream[at + 2] = (byte) pid;
            stream[at + 3] = 0x10;
            if (packet < 2) {
                stream[at + 4] = 0;
                int crc = -1;
                for (int i = 0; i < sections[packet].length; i++) {
                    stream[at + 5 + i] = (byte) sections[packet][i];
                    crc ^= sections[packet][i] << 24;
                    for (int bit = 0; bit < 8; bit++) {
                        crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    stream[at + 5 + sections[packet].length + i] = (byte) (crc >>> (24 - 8 * i));
                }
            }
        }
        return stream;
    }
}
