package unnamed;

/**
 * Matches a handshake only when its version is 13. Outgoing handshakes add Sec-WebSocket-Version:
 * 13 to the base headers.
 */
public class Draft13 extends WebSocketDraft {
    @Override
    public ClientHandshake2.HandshakeState matchesHandshake(ClientHandshake handshake) throws InvalidHandshakeException2 {
        return WebSocketDraft.getVersion(handshake) == 13 ? ClientHandshake2.HandshakeState.MATCHED : ClientHandshake2.HandshakeState.NOT_MATCHED;
    }

    @Override
    public HandshakeBuilder addHandshakeHeaders(HandshakeBuilder handshakeBuilder) {
        super.addHandshakeHeaders(handshakeBuilder);
        handshakeBuilder.put("Sec-WebSocket-Version", "13");
        return handshakeBuilder;
    }

    @Override
    public ClientHandshake2 copy() {
        return new Draft13();
    }
}
