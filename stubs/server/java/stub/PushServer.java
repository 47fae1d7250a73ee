// Stand-in for the app's push server: a TCP server on 127.0.0.1 writing each message as a JSON line to all clients (a late one gets the earlier ones first).
package stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PushServer {
    private final ServerSocket mSocket;
    private final StringBuilder mLines = new StringBuilder();
    private final List<Socket> mClients = new ArrayList<Socket>();

    public static PushServer start() throws IOException {
        return new PushServer();
    }

    private PushServer() throws IOException {
        mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket client = mSocket.accept();
                        synchronized (PushServer.this) {
                            write(client, mLines.toString());
                            mClients.add(client);
                        }
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "PushServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** Sends one message, e.g. {"type":1,"title":"…","text":"…","data":"<book JSON>"}. */
    public synchronized void send(String jsonLine) {
        mLines.append(jsonLine).append('\n');
        for (Socket client : mClients) {
            write(client, jsonLine + "\n");
        }
    }

    public synchronized void stop() {
        try {
            mSocket.close();
            for (Socket client : mClients) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static void write(Socket client, String lines) {
        try {
            client.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
