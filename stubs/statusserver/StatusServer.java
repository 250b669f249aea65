// Stand-in for the app maker's status server, which can't be had: serves on this machine, at
// http://127.0.0.1:<port>/status, the text of a status file (line 1 "1" shows the ad banner;
// line 2 "1" opens the Warning screen with line 3). MainActivity's status_url points here.
// Run: java stubs/statusserver/StatusServer.java STATUS_FILE [PORT]   (PORT defaults to 8734)
package statusserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StatusServer {
    public static HttpServer start(Path statusFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/status", exchange -> {
            byte[] body = Files.readAllBytes(statusFile);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8734;
        start(Paths.get(args[0]), port);
        System.out.println("Status server on http://127.0.0.1:" + port + "/status serving " + args[0]);
    }
}
