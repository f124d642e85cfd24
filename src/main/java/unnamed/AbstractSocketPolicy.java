package unnamed;

import java.net.InetSocketAddress;

/**
 * Base socket handler that supplies default responses and empty callbacks.
 */
public abstract class AbstractSocketPolicy implements SocketProtocol {

    /**
     * The default handshake response carries no extra fields.
     */
    @Override
    public HandshakeResponse createHandshake( WebSocketConnection socket, ClientHandshake2 handshakedata, ib0 response ) throws xa0 {
        return new HandshakeResponseImpl();
    }

    /**
     * Build the data for a server policy
     *
     * @return the flash policy
     */
    @Override
    public String buildPolicyResponse(WebSocketConnection conn) throws xa0 {
        // The policy allows any domain, but only on the locally bound port. For example, port 8887
        // gives to-ports="8887".
        InetSocketAddress addr = conn.getLocalSocketAddress();
        if (addr == null) {
            throw new InvalidHandshakeException2("socket not bound");
        } else {
            // 90 is only the initial buffer capacity. The trailing NUL character ends the policy
            // text.
            return new StringBuffer( 90 ).append( "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"" ).append( addr.getPort() ).append( "\" /></cross-domain-policy>" ).append( '\0' ).toString();
        }
    }

    /**
     * Answers a ping frame with a pong frame
     */
    @Override
    public void respondToPing(WebSocketConnection conn, WebSocketFrame ping) {
        // The pong is built from the received ping frame, with only the opcode changed.
        FrameBuilder frame = new FrameBuilder(ping);
        frame.setOpcode(WebSocketFrame.Opcode.PONG);
        conn.sendFrame(frame);
    }

    @Override
    public void onOpen(WebSocketConnection conn, ib0 handshake) throws xa0 {}
    @Override
    public void onFrame(WebSocketConnection conn, WebSocketFrame f) {}
    @Override
    public void onHandshakeRequest(WebSocketConnection conn, ib0 request, HandshakeBuilder2 response) throws xa0 {}
}
