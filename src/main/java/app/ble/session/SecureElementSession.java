package app.ble.session;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for a secure element connection session.
 * 
 */
public class SecureElementSession implements ReaderSession {

    public static final Logger LOG = LoggerFactory.getLogger(SecureElementSession.class);

    public final SecureElementConnection secureElement;
    public boolean sessionOpen;

    public SecureElementSession(SecureElementConnection secureElement, byte[] applicationID, boolean contactLess) throws IOException {
        this.secureElement = secureElement;
        secureElement.select(applicationID, contactLess);
        this.sessionOpen = true;
    }

    @Override
    public void close() {
        if (sessionOpen) {
            if (secureElement.isConnectionOpen()) {
                secureElement.close();
            }
            sessionOpen = false;
        }
    }

    @Override
    public boolean isSessionOpen() {
        return sessionOpen && secureElement.isConnectionOpen();
    }

    private void checkOpen() {
        if (!isSessionOpen()) {
            LOG.warn(StringDecoder.decodeString("", '\u0006', '\u0002'));
            throw new IllegalStateException(StringDecoder.decodeStringWide("", 't', '\u001b', '\u0002'));
        }
    }

    @Override
    public ApduResult process(ApduCommand cmd) {
        checkOpen();
        try {
            return secureElement.send(cmd);
        } catch (Exception e) {
            LOG.warn(StringDecoder.decodeString("", 'o', '\u0003'), e);
            return new ApduResult(StatusWord.UNKNOWN.toBytes());
        }
    }

}
