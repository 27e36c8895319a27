package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the quote push server (UDP). A client sends "login|flag|code[|code...]",
 * "logout|flag|codes" and "active" (keep-alive). Each step the server moves the prices on and
 * pushes one JSON quote per datagram for each code a client is logged in to; it answers a
 * keep-alive with "202" when nothing was pushed to the client since the last one, "ok" when
 * something was, and "203" (log in again) to a client it does not know, as after a restart.
 */
public class QuoteServer {

    private static class Client {
        final Set<String> codes = new LinkedHashSet<>();
        volatile boolean pushed;
    }

    private final Market market;
    private final DatagramSocket socket;
    private final Map<SocketAddress, Client> clients = new ConcurrentHashMap<>();
    private final Thread receiver;
    private final Thread pusher;
    private volatile boolean running = true;

    public QuoteServer(Market market, int port, final long stepMillis) throws IOException {
        this.market = market;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        receiver = new Thread(this::receive, "standin-udp-receive");
        pusher = new Thread(() -> {
            while (running) {
                try {
                    Thread.sleep(stepMillis);
                } catch (InterruptedException e) {
                    return;
                }
                market.step();
                pushAll();
            }
        }, "standin-udp-push");
        receiver.setDaemon(true);
        pusher.setDaemon(true);
        receiver.start();
        pusher.start();
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
            SocketAddress from = packet.getSocketAddress();
            String[] parts = text.split("\\|");
            if ("login".equals(parts[0]) && parts.length > 2) {
                Client client = new Client();
                for (int i = 2; i < parts.length; i++) {
                    client.codes.add(parts[i]);
                }
                clients.put(from, client);
                send(from, "ok");
            } else if ("logout".equals(parts[0])) {
                clients.remove(from);
            } else if ("active".equals(parts[0])) {
                Client client = clients.get(from);
                if (client == null) {
                    send(from, "203");
                } else {
                    send(from, client.pushed ? "ok" : "202");
                    client.pushed = false;
                }
            }
        }
    }

    private void pushAll() {
        for (Map.Entry<SocketAddress, Client> e : clients.entrySet()) {
            for (String code : e.getValue().codes) {
                Market.Product p = market.get(code);
                if (p != null) {
                    send(e.getKey(), market.quoteJson(p));
                    e.getValue().pushed = true;
                }
            }
        }
    }

    /** Forgets every login and asks each client to log in again, as a restarted server would. */
    public void requestRelogin() {
        for (SocketAddress client : clients.keySet()) {
            clients.remove(client);
            send(client, "203");
        }
    }

    /** The number of clients logged in now. */
    public int clientCount() {
        return clients.size();
    }

    private void send(SocketAddress to, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException ignored) {
            // a client that has gone away
        }
    }

    public void close() {
        running = false;
        socket.close();
        pusher.interrupt();
    }
}
