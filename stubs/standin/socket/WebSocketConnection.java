package standin.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * One client of the loopback WebSocket stand-ins (a small RFC 6455 server side): the opening
 * handshake, frames in and out, pings answered with pongs and a close with a close. The servers
 * say what a connection does with its texts (onText) and when it opens and ends.
 */
abstract class WebSocketConnection {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Socket socket;
    private final int maxPayload;
    private OutputStream out;
    /** The path of the opening request, without its query. */
    volatile String path;

    WebSocketConnection(Socket socket, int maxPayload) {
        this.socket = socket;
        this.maxPayload = maxPayload;
    }

    abstract void onOpen();

    abstract void onText(String text);

    void onBinary(byte[] payload) {
    }

    abstract void onClose();

    void serve() {
        try {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            if (!handshake(in)) {
                close();
                return;
            }
            onOpen();
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int b0 = data.readUnsignedByte();
                int b1 = data.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = data.readUnsignedShort();
                } else if (length == 127) {
                    length = data.readLong();
                }
                if (length > maxPayload) {
                    break;
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(8, payload);
                    break;
                } else if (opcode == 9) {
                    send(10, payload);
                } else if (opcode == 1) {
                    onText(new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 2) {
                    onBinary(payload);
                }
            }
        } catch (IOException ignored) {
        }
        close();
    }

    private boolean handshake(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
            if (n > 16384) {
                return false;
            }
        }
        String[] lines = head.toString("ISO-8859-1").split("\r\n");
        String[] requestLine = lines[0].split(" ");
        if (requestLine.length < 2) {
            return false;
        }
        String target = requestLine[1];
        int q = target.indexOf('?');
        path = q >= 0 ? target.substring(0, q) : target;
        String key = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                key = line.substring(colon + 1).trim();
            }
        }
        if (key == null) {
            return false;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return true;
    }

    boolean sendText(String text) {
        try {
            send(1, text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void send(int opcode, byte[] payload) throws IOException {
        synchronized (this) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    void close() {
        onClose();
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
