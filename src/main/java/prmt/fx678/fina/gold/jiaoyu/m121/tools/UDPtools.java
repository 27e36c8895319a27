package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPactiveThread;

/**
 * The connection to the quote push server (its address is in the app's settings resource).
 * Messages: "login|flag|codes" (codes joined by "|"), "logout|flag|codes" and the keep-alive
 * "active"; the server answers with JSON quotes, "202" (nothing new) or "203" (log in again).
 */
public class UDPtools {

    /** Under the 1.2 s login delay, so that a paused loop ends before the next login runs another. */
    private static final int RECEIVE_TIMEOUT_MS = 1000;
    private static final int BUFFER_SIZE = 1024;

    private static final UDPtools instance = new UDPtools();

    public volatile DatagramSocket client;
    public volatile DatagramPacket recpacket;

    private InetSocketAddress server;
    private UDPactiveThread activeThread;
    private String flag;
    private String code;

    public static UDPtools getInstance() {
        return instance;
    }

    /** A fresh, zero-filled buffer for the next receive. */
    public void initrecpacket() {
        recpacket = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
    }

    /** Logs in for the flag and codes, then starts the receive loop on its worker thread. */
    public void initUDP(String flag, String code) {
        synchronized (this) {
            this.flag = flag;
            this.code = code;
        }
        sendUDP();
        UDPThreadManage.getInstance().runThreadFlags();
    }

    /** Opens the socket when there is none, then logs in. */
    public synchronized void sendUDP() {
        try {
            if (client == null || client.isClosed()) {
                Context context = MyApplication.getInstance();
                server = new InetSocketAddress(InetAddress.getByName(context.getString(R.string.quote_server_host)),
                        context.getResources().getInteger(R.integer.quote_server_port));
                client = new DatagramSocket();
                client.setSoTimeout(RECEIVE_TIMEOUT_MS);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        sendLogin();
    }

    /** Logs in and starts the keep-alive, which runs only while logged in. */
    public synchronized void sendLogin() {
        if (flag != null) {
            send("login|" + flag + "|" + code);
            if (activeThread == null) {
                activeThread = new UDPactiveThread();
                activeThread.setFlag(true);
                activeThread.start();
            }
        }
    }

    /**
     * Logs out of the current flag and codes and stops the keep-alive, which the server would answer
     * with "203" (log in again); the socket stays open.
     */
    public synchronized void stopUDP() {
        if (activeThread != null) {
            activeThread.setFlag(false);
            activeThread.interrupt();
            activeThread = null;
        }
        if (flag != null) {
            send("logout|" + flag + "|" + code);
        }
    }

    public void sendActive() {
        send("active");
    }

    /** Logs out and closes the connection. */
    public synchronized void destroyUDP() {
        stopUDP();
        if (client != null) {
            client.close();
            client = null;
        }
    }

    private void send(String text) {
        DatagramSocket socket = client;
        if (socket == null || socket.isClosed()) {
            return;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, server));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
