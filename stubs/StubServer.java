/*
 * StubServer - a local stand-in for the two servers Doggie Dash talks to that
 * cannot be had:
 *
 *   /mrc  the licence server (JAD: MRC-Server: http://localhost:<port>/mrc).
 *         ALWAYS refuses: answers 200 with body "1", which LicenseChecker
 *         reads as "refused" (check() returns 1).
 *   /ap   the phone-number purchase server that GameController.pingServer
 *         calls (JAD: Glu-AP-URL: http://localhost:<port>/ap? - the trailing
 *         '?' is needed, buildUrl appends "type=...&gid=...&phNo=..." to it).
 *         ALWAYS answers unpaid: 200 with body "1" (refusal).
 *
 * Anything else gets 404. It grants nothing, ever.
 * Binds to the loopback address only.
 *
 * Run: java stubs/StubServer.java [port]   (port 0 or absent = a free port)
 * Prints "listening on <port>" when ready, then one line per request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                boolean known = path.equals("/mrc") || path.equals("/ap");
                byte[] body = (known ? "1" : "not found").getBytes("US-ASCII");
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(known ? 200 : 404, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }
}
