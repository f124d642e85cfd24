/*
 * Adapts the Java-WebSocket Draft_10 handshake to protocol version 13: the server side accepts
 * only clients that announce version 13, and the client side sends that version.
 */
package unnamed;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;

public class Draft13 extends Draft_10 {
    @Override
    public Draft.HandshakeState acceptHandshakeAsServer(ClientHandshake handshake) throws InvalidHandshakeException {
        // readVersion reads the version the client announced, and any value other than 13 gives
        // NOT_MATCHED.
        return Draft_10.readVersion(handshake) == 13 ? Draft.HandshakeState.MATCHED : Draft.HandshakeState.NOT_MATCHED;
    }

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder handshakeBuilder) {
        super.postProcessHandshakeRequestAsClient(handshakeBuilder);
        // This header is written after the parent's headers, so this value replaces any version
        // the parent already set.
        handshakeBuilder.put("Sec-WebSocket-Version", "13");
        return handshakeBuilder;
    }

    @Override
    public Draft copyInstance() {
        // Returns a new instance because the class keeps no state to copy.
        return new Draft13();
    }
}
