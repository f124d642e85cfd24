/*
 * Supplies default WebSocket listener behaviour. Server handshakes are accepted unchanged, and
 * ping frames are answered with a pong. A Flash cross-domain policy is built from the socket's
 * local port. The client-side and pong callbacks do nothing, so subclasses implement only the
 * other callbacks.
 */
package unnamed;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.HandshakeImpl1Server;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;

/**
 * Base socket handler that supplies default responses and empty callbacks.
 */
public abstract class AbstractSocketPolicy implements WebSocketListener {

    /**
     * Accepts every client handshake by returning a fresh server handshake builder with no fields
     * set, whatever the request holds.
     */
    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer( WebSocket socket, Draft handshakedata, ClientHandshake response ) throws InvalidDataException {
        return new HandshakeImpl1Server();
    }

    /**
     * Build the data for a server policy
     *
     * @return the flash policy
     */
    @Override
    public String getFlashPolicy(WebSocket conn) throws InvalidDataException {
        InetSocketAddress addr = conn.getLocalSocketAddress();
        // An unbound socket has no local port to name, so the request fails with
        // InvalidHandshakeException, a kind of InvalidDataException.
        if (addr == null) {
            throw new InvalidHandshakeException("socket not bound");
        } else {
            // The XML allows any domain on the local port and ends with a NUL character; port 8887
            // gives to-ports="8887". The 90 is only the buffer's starting capacity.
            return new StringBuffer( 90 ).append( "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"" ).append( addr.getPort() ).append( "\" /></cross-domain-policy>" ).append( '\0' ).toString();
        }
    }

    /**
     * Answers a ping frame with a pong frame
     */
    @Override
    public void onWebsocketPing(WebSocket conn, Framedata ping) {
        // The incoming frame must be a PingFrame; the pong is built from it and sent back on the
        // same connection.
        PongFrame frame = new PongFrame((PingFrame) ping);
        conn.sendFrame(frame);
    }

    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake handshake) throws InvalidDataException {}
    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {}
    @Override
    public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) throws InvalidDataException {}
}
