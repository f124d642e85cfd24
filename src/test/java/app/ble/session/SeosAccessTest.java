package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SeosAccessTest {

    /** A secure element that answers each command APDU (hex) from a table, and 6D00 to any other. */
    static class ScriptedSecureElement implements SecureElementConnection {
        final Map<String, String> answers = new HashMap<>();
        boolean open;

        ScriptedSecureElement answer(String command, String response) {
            answers.put(command, response);
            return this;
        }

        @Override public void open() { open = true; }
        @Override public void close() { open = false; }
        @Override public boolean isConnectionOpen() { return open; }
        @Override public String getName() { return "scripted"; }
        @Override public boolean requiresSelectAid() { return true; }
        @Override public ApduResult select(byte[] aid) { return select(aid, false); }
        @Override public ApduResult select(byte[] aid, boolean wipeHceData) { return new ApduResult(HexUtils.toBytes("9000")); }
        @Override public void registerListener(SecureElementListener listener) { }
        @Override public void unregisterListener(SecureElementListener listener) { }
        @Override public boolean removeVault() { return false; }
        @Override public UninstallResult uninstall(AsynchronousUninstallParameters parameters) { return UninstallResult.FAILED; }

        @Override
        public ApduResult send(ApduCommand command) {
            String answer = answers.get(command.toHexString());
            return new ApduResult(HexUtils.toBytes(answer == null ? "6D00" : answer));
        }
    }

    private static SeosAccessManager manager(SecureElementConnection se) {
        return new SeosAccessManager(se, () -> { });
    }

    @Test
    public void listsTheActiveKeysAndLeavesTheDeletedOnesOut() throws Exception {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00A4040000", "9000")
                // 1.3.6.1 active, 1.3.6.2 deleted
                .answer("803C010000", "06032B0601A00385010106032B0602A003850102" + "9000");

        List<MobileKey> keys = new MobileKeyLister(manager(se)).listActiveKeys();

        assertEquals(1, keys.size());
        assertEquals("1.3.6.1", keys.get(0).getIdentifier().value());
        assertFalse(se.isConnectionOpen());
    }

    @Test
    public void readsTheOtpCounterOfAKeyWhoseAnswerComesInTwoParts() throws Exception {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00A4040000", "9000")
                .answer("803C010000", "06032B0601A003850101" + "9000")
                .answer("80A504000506032B060100", "9000")
                .answer("00CB3FFF045C02DF1C00", "DF1C02" + "6102")
                .answer("00C0000002", "012C" + "9000");
        MobileKey key = new MobileKeyLister(manager(se)).listActiveKeys().get(0);

        assertEquals(300L, new OtpReader(manager(se), key).readOtpCounter());
    }

    @Test(expected = SessionException.class)
    public void aSelectionTheAppletRefusesOpensNoSession() throws Exception {
        new MobileKeyLister(manager(new ScriptedSecureElement())).listAllKeys();
    }
}
