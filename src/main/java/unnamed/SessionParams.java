package unnamed;

import java.util.ArrayList;

/**
 * The working values of one lock session: keys, challenge and cipher state, and what the next
 * commands carry.
 */
public class SessionParams {

    public int connectionMode;
    public boolean encryptionEnabled;
    public long kPinAddress;
    public byte[] kPin;
    public byte[] encryptedKPin;
    public byte[] challenge;
    public byte[] iv;
    public boolean trustKeyTime = TrDatabase.getInstance() != null && TrDatabase.getInstance().isTrustKeyTimeSet();
    public byte clockTicksToAdjust;
    public BrokerCommand currentCommand;
    public byte[] pdaEncryptionKey;
    public byte[] obtainKeyPayload;
    public String pinCode;
    public ArrayList<byte[]> authCookies;
    public byte[] rtcCookie;
    public long rtcCookieTime;
    public boolean messageTimeoutSent;
}
