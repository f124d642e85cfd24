package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session with a single connected device: receives request frames, reassembles them,
 * and hands out the response frames one at a time while driving the session timeouts.
 */
public abstract class AbstractDeviceSession implements SessionStateHandler, ScanLogger.ScanListener<LinkError> {

    public static final Logger LOG = LoggerFactory.getLogger(AbstractDeviceSession.class);

    public final ProfileProvider messengerFactory;
    public final Fragmenter fragmenter;
    public final ResponseAssembler responseAssembler;
    public final ChunkCursor chunkCursor;
    public final GattEventListener link;
    public final TaskExecutor executor;
    public final ScanLogger timeouts;
    public final ConnectionOptions config;
    public Device device;
    public boolean negotiateMtu = false;
    public SecureChannel2 messenger;

    public AbstractDeviceSession(GattEventListener link, Fragmenter fragmenter, ProfileProvider messengerFactory,
                          TaskExecutor executor, ConnectionOptions config,
                          ResponseAssembler responseAssembler, ChunkCursor chunkCursor, ScanLogger timeouts) {
        this.link = link;
        this.fragmenter = fragmenter;
        this.messengerFactory = messengerFactory;
        this.executor = executor;
        this.config = config;
        this.responseAssembler = responseAssembler;
        this.chunkCursor = chunkCursor;
        this.timeouts = timeouts;
    }

    /**
     * Build the assembled response, pass it through the messenger and
     * either hand it to the subclass or queue it for sending.
     */
    private void sendNextResponse() {
        { // establish a response message
            final byte[] response = this.responseAssembler.buildResponse(); // session response

            final byte[] encrypted = this.messenger.process(response);
            if (this.messenger.isOpen()) {
                onEncryptedResponse(response, encrypted);
            } else {
                chunkCursor.loadResponse(encrypted, this.getFragmenter());
            }
        }
    }

    /**
     * Apply a negotiated MTU value
     * @param mtu The ATT_MTU value
     */
    @Override
    public void setState(int mtu) {
        if (this.negotiateMtu) {
            this.fragmenter.setMtu(mtu);
        }
    }


    public ConnectionOptions getConfig() {
        return this.config;
    }

    public ScanLogger getTimeouts() {
        return this.timeouts;
    }

    @Override
    public void start() {
        this.timeouts.start();
    }

    /**
     * @return True if a messenger exists and is ready
     */
    @Override
    public boolean isConnected() {
        return this.messenger != null && this.messenger.isReady();
    }

    public Fragmenter getFragmenter() {
        return this.fragmenter;
    }

    public ChunkCursor getChunkCursor() {
        return this.chunkCursor;
    }

    public GattEventListener getLink() {
        return this.link;
    }

    public SecureChannel2 getMessenger() {
        return this.messenger;
    }

    /**
     * Returns the next queued response chunk, or null if none is pending.
     * @return The response chunk
     */
    @Override
    public byte[] getKey() {
        LOG.trace(StringDecoder.decode("", 'D', '\0'));
        if (isBusy()) {
            final boolean isFirst = this.chunkCursor.isFresh();
            final Frame frame = this.chunkCursor.nextChunk();
            this.onResponseChunk(frame);
            if (isFirst) {
                this.timeouts.onFirstChunkSent();
            }
            final var value = frame.toBytes();
            this.link.onNotify(value);

            return value;
        } else {
            LOG.warn(StringDecoder.decode("",
                    '\u00b3', '\u0001'));
            return null;
        }
    }

    /**
     * Handles a frame received from the current client device.
     * @param value a message received from the current client device
     */
    @Override
    public void setKey(byte[] value) {
        if (!this.messenger.isReady()) {
            if (this.messenger.isOpen()) {
                LOG.trace(StringDecoder.decode("",
                        '1', '\u0004'), HexUtils.toHex(value));
                return;
            } else {
                this.messenger.getResponse();
            }
        }
        LOG.trace(StringDecoder.decode("",
                '&', '\u0002'), HexUtils.toHex(value));

        this.link.onRead(value);
        this.timeouts.onFrameReceived();

        // parse the received frame
        final Frame frame = this.fragmenter.parseFrame(value);
        if (frame.isEndOfTransmission()) {
            this.timeouts.onExchangeComplete();
            final ApduResponse apdu = new ApduResponse(frame.getData());
            apdu.setData(this.config.getEotPayload());
            this.onSessionStop();

            // clear session for a fresh start
            this.device = null;
            this.link.onWrite(frame.getData());
        } else { // session continues
            this.responseAssembler.addFrame(frame);
            if (this.responseAssembler.isComplete()) {
                this.timeouts.onExchangeComplete();
                sendNextResponse();
            } else {
                // start the fragment timeout
                this.timeouts.startFragmentTimeout();
            }
        }
    }

    /**
     * Perform a clean-up operation on the
     * current device session
     */
    @Override
    public void clearSession() {
        LOG.trace(StringDecoder.decode("", '\u00af', '\u0002'));

        // clear timeouts before closing the messenger
        this.timeouts.cancelAll();

        // clear message context
        this.messenger.close();
        this.responseAssembler.reset();
        this.chunkCursor.reset();
        this.device = null;
        this.timeouts.onSessionCleared();
    }

    public abstract void onEncryptedResponse(byte[] plainText, byte[] encrypted);

    /**
     * Called with each response frame before it is sent.
     * @param frame the response frame
     */
    public abstract void onResponseChunk(Frame frame);

    /**
     * Called when a device asks to connect. A new session starts only when no
     * session is connected; the current device may continue while its
     * queued response has not started sending.
     * @param device The device requesting communications
     * @return true if the device is accepted, otherwise false
     */
    @Override
    public boolean isDeviceAllowed(Device device) {
        LOG.trace(StringDecoder.decode("",
                '\u0081', '\u0002'), device.address());
        if (!isConnected()) {
            this.device = device;

            this.negotiateMtu = this.config.shouldNegotiateMtu();
            this.timeouts.configure(this.executor, this,
                    config.getConnectionTimeout(),
                    config.getDisconnectionTimeout(),
                    config.getApduTimeout(),
                    config.getApduFragmentTimeout()
                    );

            this.messenger = this.messengerFactory.getProfile();
            this.timeouts.onConnected();

            if (isAuthenticated()) {
                final var response = this.messenger.getResponse();
                this.chunkCursor.loadResponse(response, this.fragmenter);
            }
            return true;
        } else if (this.device != null && this.device.address().equals(device.address())
                && this.chunkCursor.isFresh()) {
            LOG.debug(StringDecoder.decodeExtended("",
                    'U', '}', '\u0001'));
            // the same device may continue
            return true;
        } else {
            LOG.warn(StringDecoder.decode("",
                    '\u00d3', '\u0004'), this.device);
            return false;
        }
    }

    /**
     * @return true while queued response frames remain to be sent to the device.
     */
    @Override
    public boolean isBusy() {
        LOG.trace(StringDecoder.decodeExtended("", '\u008b', '>', '\0'));
        return !this.chunkCursor.isExhausted();
    }

    /**
     * Called when the session ends with an error.
     */
    public abstract void onSessionStart();

    /**
     * Called when the end-of-transmission frame is received.
     */
    public abstract void onSessionStop();

    @Override
    public void onError(LinkError reason, long trigger) {
        LOG.trace(StringDecoder.decode("",
                '\\', '\u0005'), reason.code, trigger);

        // clear timeouts before ending connection
        this.timeouts.cancelAll();

        this.onSessionStart();
        this.link.onDeviceFound(reason, trigger);
        this.messenger.close();
    }
}
