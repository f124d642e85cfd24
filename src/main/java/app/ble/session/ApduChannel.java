package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

/** The keys' end of a reader session: raw command APDUs in, their answers and status words out. */
public final class ApduChannel implements ProfileProvider, SecureChannel2 {
    private final MobileKeys mobileKeys;
    private ReaderSession session;
    private Exchange lastExchange;

    public ApduChannel(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public boolean isReady() {
        return this.session != null && this.session.isSessionOpen();
    }

    /** Answers a command through the keys' reader session, opened on the first command. */
    public Exchange transmit(byte[] command) throws MobileKeysException {
        if (this.session == null) {
            this.session = this.mobileKeys.openReaderSession();
        }
        ApduResult result = this.session.process(ApduCommand.parse(command));
        return new Exchange(result.statusWord(), result.toBytes());
    }

    /** The BLE reader sessions exchange their APDUs with the keys through this channel. */
    @Override
    public SecureChannel2 getProfile() {
        return this;
    }

    /** Answers a reader's command APDU; when the keys can't be reached the answer is the status word UNKNOWN. */
    @Override
    public byte[] process(byte[] command) {
        try {
            this.lastExchange = transmit(command);
        } catch (MobileKeysException e) {
            this.lastExchange = new Exchange(StatusWord.UNKNOWN, StatusWord.UNKNOWN.toBytes());
        }
        return this.lastExchange.getData();
    }

    @Override
    public boolean isOpen() {
        return this.session != null;
    }

    @Override
    public int getStatus() {
        return this.lastExchange == null ? 0 : this.lastExchange.getStatusWord().value();
    }

    @Override
    public byte[] getResponse() {
        return this.lastExchange == null ? null : this.lastExchange.getData();
    }

    @Override
    public String getName() {
        return ApduChannel.class.getSimpleName();
    }

    public void close() {
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
    }

    /** One answer: the whole response APDU and its status word. */
    public static final class Exchange {
        private final StatusWord statusWord;
        private final byte[] data;

        public Exchange(StatusWord statusWord, byte[] data) {
            this.statusWord = statusWord;
            this.data = data;
        }

        public StatusWord getStatusWord() {
            return this.statusWord;
        }

        public byte[] getData() {
            return this.data;
        }
    }
}
