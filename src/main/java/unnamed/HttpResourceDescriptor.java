/*
 * Builds the request target for a client WebSocket handshake from the Java-WebSocket
 * handshake-data base class. The target starts as "*", and the setter rejects null.
 */
package unnamed;

import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.HandshakedataImpl1;

public class HttpResourceDescriptor extends HandshakedataImpl1 implements ClientHandshakeBuilder {

	/**
	 * Returned unchanged by getResourceDescriptor. The null check is only in
	 * setResourceDescriptor.
	 */
	public String descriptor;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResourceDescriptor() {
		return descriptor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setResourceDescriptor( String descriptor ) throws IllegalArgumentException {
		if( descriptor == null ) {
			throw new IllegalArgumentException( "http resource descriptor must not be null" );
		} else {
			this.descriptor = descriptor;
		}
	}

	/**
	 * Create an instance with default resource descriptor '*'.
	 */
	public HttpResourceDescriptor() {
		descriptor = "*"; //put the default resource descriptor
	}
}
