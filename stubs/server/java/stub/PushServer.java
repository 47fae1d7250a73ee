// Stand-in for the app's push server: a TCP server on 127.0.0.1 that writes each message as one JSON
// line to every client; a client that connects later first gets all earlier lines.
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushServer {
    private final ServerSocket mSocket;
    private final List<String> mLines = new ArrayList<String>();
    private final List<Socket> mClients = new ArrayList<Socket>();

    public static PushServer start() throws IOException {
        return new PushServer();
    }

    private PushServer() throws IOException {
        mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients();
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
        mLines.add(jsonLine);
        for (Iterator<Socket> it = mClients.iterator(); it.hasNext();) {
            if (!write(it.next(), jsonLine)) {
                it.remove();
            }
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
        mClients.clear();
    }

    private void acceptClients() {
        try {
            while (true) {
                Socket client = mSocket.accept();
                synchronized (this) {
                    boolean ok = true;
                    for (String line : mLines) {
                        ok = ok && write(client, line);
                    }
                    if (ok) {
                        mClients.add(client);
                    }
                }
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private static boolean write(Socket client, String line) {
        try {
            OutputStream out = client.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
