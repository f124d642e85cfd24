/*
 * Tests SecureChannel3, the session's secure messaging layer. The first test is a known-answer
 * check of the key's CMAC. The second is a chained encryption round trip between two channels. The
 * third covers the MAC protection of a command and of its answer. Every test builds a host and a
 * card from channel(), so both start from the same keys and state. Whatever one side produces is
 * then checked by the other side replaying the same sequence of calls.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

public class SecureChannelTest {

    /**
     * Both sides of each test come from here, sharing the algorithm, both keys and the 16-byte
     * starting value, so their state only diverges through the calls a test makes.
     */
    private static SecureChannel3 channel() {
        return new SecureChannel3(EncryptionAlgorithm.AES_128,
                new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("000102030405060708090A0B0C0D0E0F")),
                new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("0F0E0D0C0B0A09080706050403020100")),
                new byte[16]);
    }

    @Test
    public void aesCmacGivesTheNistSp80038bValue() {
        SymmetricKeyBc key = new SymmetricKeyBc(EncryptionAlgorithm.AES_128, HexUtils.toBytes("2B7E151628AED2A6ABF7158809CF4F3C"));

        assertEquals("070A16B46B4D4144F79BDD9DD04A287C", HexUtils.toHex(key.cmac(HexUtils.toBytes("6BC1BEE22E409F96E93D7E117393172A"))));
    }

    @Test
    public void encryptionChainsFromCommandToCommandAndDecryptsOnTheOtherSide() {
        SecureChannel3 host = channel();
        SecureChannel3 card = channel();
        byte[] first = HexUtils.toBytes("00112233445566778899AABBCCDDEEFF");

        byte[] once = host.encrypt(first);
        byte[] twice = host.encrypt(first);

        // Encrypting the same plaintext twice must give different ciphertexts, which shows the
        // first call changed the state that the second one chains from.
        assertEquals(false, HexUtils.toHex(once).equals(HexUtils.toHex(twice)));
        // The card decrypts in the order the host encrypted, so its chained state follows the
        // host's one step at a time.
        assertArrayEquals(first, card.decrypt(once));
        assertArrayEquals(first, card.decrypt(twice));
    }

    @Test
    public void anAnswerIsCheckedAgainstTheCountersOfBothSidesAndItsStatusWord() {
        SecureChannel3 host = channel();
        SecureChannel3 card = channel();
        ApduCommand command = new ApduCommand(0x0C, 0xCB, 0x3F, 0xFF, null, 0);
        TagList secured = host.secureApdu(command, HexUtils.toBytes("5C02DF1C800000000000000000000000"), null);
        // The card recomputes the command MAC from the header and the tag list without its MAC
        // element; equality shows that both counters agree after one command.
        assertArrayEquals(secured.getTagData(TagList.TagType.MAC).getValue(),
                card.protectCommand(command.getHeader(), secured.toBytesWithoutMac()));
        TaggedData sw = TaggedData.ofWithValue(TagList.TagType.STATUS_WORD, StatusWord.NO_ERROR.toBytes());
        // The card MACs the status word element it answers with, and the answer carries both
        // elements so the host can check the pair.
        TagList answer = new TagList(sw, new TaggedData(TagList.TagType.MAC, card.protectResponse(sw.toBytes())));

        host.verifyResponse(answer, StatusWord.NO_ERROR);

        try {
            // reset and a repeated protectCommand bring the host's counters back to where they
            // stood before the first verifyResponse, so the MAC still matches; only the expected
            // status word differs, and that must throw.
            host.reset();
            host.protectCommand(command.getHeader(), secured.toBytesWithoutMac());
            host.verifyResponse(answer, StatusWord.FILE_NOT_FOUND);
            throw new AssertionError("a status word that differs from the secured one was accepted");
        } catch (SeosException expected) {
            // the MAC matched; the plain status word did not
            assertTrue(expected.getMessage().startsWith("Secured status word"));
        }
    }
}
