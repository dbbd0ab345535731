// Stand-in for another server's RCON listener (host stand-in, not the game): on 127.0.0.1, it answers an
// auth packet (type 3) with the request id, or -1 for a wrong password, and a command packet (type 2)
// with an empty reply, and prints and keeps each command it is sent.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves RCON clients over the loopback address, one thread per connection, and appends each
 * command from a session that passed the password check to the shared commands list, which other
 * threads can read.
 */
public class RconServer implements AutoCloseable {
    public final List<String> commands = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;
    private final String password;

    public RconServer(int port, String password) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.password = password;
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve(Socket client) {
        try (client; DataInputStream in = new DataInputStream(client.getInputStream()); OutputStream out = client.getOutputStream()) {
            boolean authed = false;
            while (true) {
                int length = Integer.reverseBytes(in.readInt());
                int requestId = Integer.reverseBytes(in.readInt());
                int type = Integer.reverseBytes(in.readInt());
                byte[] payload = new byte[length - 10];
                in.readFully(payload);
                in.readFully(new byte[2]);
                String text = new String(payload, StandardCharsets.UTF_8);
                if (type == 3) {
                    authed = password.equals(text);
                    reply(out, authed ? requestId : -1, 2);
                } else if (type == 2 && authed) {
                    commands.add(text);
                    System.out.println("[RCON :" + getPort() + "] " + text);
                    // A command always gets an empty type-0 reply in this stub, unlike the game's
                    // RCON server, which sends back the command's output text.
                    reply(out, requestId, 0);
                } else {
                    reply(out, -1, 2);
                }
            }
        } catch (EOFException e) {
            // the client hung up
        } catch (IOException e) {
            System.err.println("[RCON :" + getPort() + "] " + e);
        }
    }

    private static void reply(OutputStream out, int requestId, int type) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(10).putInt(requestId).putInt(type).put((byte) 0).put((byte) 0);
        out.write(packet.array());
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** Arguments: port (25575) and password (swapper), as run/defaultconfigs names them. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25575;
        RconServer server = new RconServer(port, args.length > 1 ? args[1] : "swapper");
        System.out.println("RCON stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
