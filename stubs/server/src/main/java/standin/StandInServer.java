package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * STAND-IN for the servers the app talks to, in one program on 127.0.0.1: the quote push (UDP)
 * and the HTTP APIs, all computed from the prices of prices.txt (see Market).
 * Start: java -cp stubs/server/target/classes standin.StandInServer [udpPort httpPort]
 * (the app's settings resource, res/values/settings.xml, names the ports 18601 and 18602).
 */
public class StandInServer {

    public static final int UDP_PORT = 18601;
    public static final int HTTP_PORT = 18602;

    public final Market market = new Market();
    public final QuoteServer quotes;
    private final HttpServer http;

    public StandInServer(int udpPort, int httpPort, long stepMillis) throws IOException {
        quotes = new QuoteServer(market, udpPort, stepMillis);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.start();
    }

    public void close() {
        quotes.close();
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int udp = args.length > 0 ? Integer.parseInt(args[0]) : UDP_PORT;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT;
        new StandInServer(udp, port, 1000);
        System.out.println("stand-in servers on 127.0.0.1: UDP " + udp + ", HTTP " + port);
        Thread.currentThread().join();
    }
}
