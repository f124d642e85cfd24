/*
 * Drives the Seos access classes against ScriptedSecureElement. These are SeosAccessManager with
 * MobileKeyLister, OtpReader and EndpointInfoFetcher, and the manager's offline script execution.
 * The scripted element answers each command looked up by its exact hex, so a test passes only if
 * the classes emit the commands byte for byte as scripted. Any other command gets 6D00. Tests
 * check the parsed results: keys, an OTP counter, endpoint info and script responses. The listing
 * test also checks that the connection ends closed.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SeosAccessTest {

    /** A secure element that answers each command APDU (hex) from a table, and 6D00 to any other. */
    static class ScriptedSecureElement implements SecureElementConnection {
        final Map<String, String> answers = new HashMap<>();
        boolean open;

        /**
         * Returns this so that a whole script can be written as one chained expression; scripting
         * the same command twice keeps only the later answer, as HashMap.put replaces it.
         */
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
            // A command missing from the table is refused with 6D00 rather than answered with
            // null, so an unexpected or differently encoded APDU surfaces as an error status.
            return new ApduResult(HexUtils.toBytes(answer == null ? "6D00" : answer));
        }
    }

    private static SeosAccessManager manager(SecureElementConnection se) {
        // The second constructor argument is a no-op lambda, so whatever the manager invokes it
        // for has no effect in these tests.
        return new SeosAccessManager(se, () -> { });
    }

    @Test
    public void listsTheActiveKeysAndLeavesTheDeletedOnesOut() throws Exception {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00A4040000", "9000")
                // 1.3.6.1 active, 1.3.6.2 deleted
                .answer("803C010000", "06032B0601A00385010106032B0602A003850102" + "9000");

        List<MobileKey> keys = new MobileKeyLister(manager(se)).listActiveKeys();

        // Of the two keys in the listing answer, only the one marked active is returned.
        assertEquals(1, keys.size());
        assertEquals("1.3.6.1", keys.get(0).getIdentifier().value());
        // The lister must close the connection once it has its list.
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
        // This lister and the OtpReader below each get their own manager, but both wrap the same
        // scripted element.
        MobileKey key = new MobileKeyLister(manager(se)).listActiveKeys().get(0);

        // The first answer ends in 6102, meaning two more bytes are waiting; the 00C0 command
        // fetches them as 01 2C, and the reader joins the parts into 0x012C = 300.
        assertEquals(300L, new OtpReader(manager(se), key).readOtpCounter());
    }

    @Test(expected = SessionException.class)
    public void aSelectionTheAppletRefusesOpensNoSession() throws Exception {
        // With nothing scripted, every sent command is answered 6D00, and listing must end in a
        // SessionException.
        new MobileKeyLister(manager(new ScriptedSecureElement())).listAllKeys();
    }

    private static EndpointStore emptyStore() {
        // Any EndpointStore method that returns a primitive long gets -1, and every other method
        // gets null, so the store looks empty to the fetcher.
        return (EndpointStore) Proxy.newProxyInstance(EndpointStore.class.getClassLoader(),
                new Class<?>[] {EndpointStore.class}, (proxy, method, args) -> method.getReturnType() == long.class ? -1L : null);
    }

    @Test
    public void readsTheEndpointInfoOfAnAppletNotYetPersonalised() throws Exception {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00A4040000", "9000")
                // endpoint parameters: Seos id ABCD, AES-128, SHA-256, 256 bytes of file system
                .answer("00CB3FFF045C02DF1A00", "DF1A0E8002ABCD8501098601078402010090" + "00")
                .answer("00CB3FFF045C02FF0100", "9000");

        // The fetcher is built with a null third argument; the descriptor query answering a bare
        // 9000 is what leaves the applet not personalised.
        EndpointInfo info = new EndpointInfoFetcher(manager(se), emptyStore(), null).getEndpointInfo();

        assertEquals("ABCD", info.getSeosId());
        assertFalse(info.isPersonalized());
        assertEquals(EncryptionAlgorithm.AES_128, info.getEncryptionAlgorithm());
        assertEquals(HashAlgorithm.SHA_256, info.getHashAlgorithm());
        // The allocated size is reported as a decimal string.
        assertEquals("256", info.getAllocatedFileSystemSize());
    }

    @Test
    public void aPersonalisedAppletsDescriptorNamesItsServerEnvironment() throws Exception {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00A4040000", "9000")
                .answer("00CB3FFF045C02DF1A00", "DF1A048002ABCD" + "9000")
                // descriptor: DER SEQUENCE { version 1, label 7, environment code 1 }
                .answer("00CB3FFF045C02FF0100", "FF010B3009020101020107020101" + "9000");

        // Here the descriptor query returns data, which makes the applet personalised, and the
        // environment code it holds is reported as the invitation code.
        EndpointInfo info = new EndpointInfoFetcher(manager(se), emptyStore(), null).getEndpointInfo();

        assertTrue(info.isPersonalized());
        assertEquals(1, info.getInvitationCode());
    }

    @Test
    public void anOfflineScriptStopsAtTheFirstCommandTheAppletRefuses() {
        ScriptedSecureElement se = new ScriptedSecureElement()
                .answer("00CA000000", "019000")
                .answer("00CA010000", "6A82")
                .answer("00CA020000", "029000");

        // The three commands are sent in list order, and the second is answered 6A82.
        OfflineScriptResult result = manager(se).executeOfflineScript(
                ApduCommandList.fromHexStrings(Arrays.asList("00CA000000", "00CA010000", "00CA020000")));

        // Responses are kept as hex including their status words; the refused command's response
        // is the last one kept, and the third command has no entry.
        assertEquals(Arrays.asList("019000", "6A82"), result.getResponseApdus());
    }
}
