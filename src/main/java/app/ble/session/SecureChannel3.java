/*
 * Runs a counter-based secure-messaging session over APDUs. The static create path derives the
 * session encryption and MAC keys by repeatedly hashing the random bundle, builds the starting
 * counter from halves of the ICC and IFD randoms, and constructs the channel. protectCommand and
 * protectResponse both advance the shared counter before computing a MAC. secureApdu and
 * verifyResponse call them, so each secured command and each verified response moves the counter,
 * and the peer must follow the same sequence. reset restores the initial counter and state, and
 * getEstablishmentResult reports the keys together with the initial counter.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;

public final class SecureChannel3 extends AbstractSecureMessaging {
    public final EncryptionAlgorithm algorithm;
    public byte[] initialCounter;
    /**
     * Current counter, the same length as initialCounter; only its last COUNTER_SIZE bytes ever
     * change, and it is the first input to every MAC.
     */
    public byte[] counter;
    /**
     * Optional master key pair, null until it is set by the constructor or setKeyPair;
     * protectWithKek and getEstablishmentResult depend on it.
     */
    public SymmetricKeyPair keyPair;
    public ChannelState state;
    public static final Logger LOG = LoggerFactory.getLogger(SecureChannel3.class);
    public final BlockCipherPadding padding = new ISO7816d4Padding();
    public static final int KEY_SIZE = 16;
    public static final byte[] ZERO_BYTES = HexUtils.toBytes("000000");
    public static final int COUNTER_SIZE = 8;
    public ChannelState getState() {
        return this.state;
    }

    @Override
    public byte[] protectResponse(byte[] data) {
        // The counter is advanced and the state recorded before the MAC is computed, so the MAC
        // covers the new counter value.
        int stateChange = checkStateTransition(ChannelState.RESPONSE);
        this.advanceCounter(stateChange);
        setState(ChannelState.RESPONSE);
        // The MAC input is the updated counter followed by the data padded to a block boundary;
        // the CMAC result then passes through ApduUtils.copyEightBytes.
        byte[] response = (new FluentOutputStream())
            .write(this.counter)
            .write(this.padData(data))
            .toByteArray();
        byte[] mac = cmac(response);
        return ApduUtils.copyEightBytes(mac);
    }

    @Override
    public void setKeyPair(SymmetricKeyPair keys) {
        // A null argument is ignored, so an existing pair cannot be cleared through this method.
        if (keys != null) {
            this.keyPair = keys;
        }
    }

    @Override
    public void reset() {
        // Copies initialCounter so that later advances leave the saved starting value unchanged.
        this.counter = ArrayUtils.copy(initialCounter);
        setState(ChannelState.INITIALIZED);
    }

    @Override
    public TagList secureApdu(ApduCommand apdu, byte[] content, Byte lenExp) {
        // The content is encrypted into the cryptogram tag, and a length-expected tag made by
        // TaggedData.of without a value follows it; the MAC covers the APDU header plus both
        // serialized tags and counts as a command step.
        TaggedData cryptogram = TaggedData.ofWithValue(TagList.TagType.CRYPTOGRAM, encrypt(content));
        TaggedData lengthExpected = TaggedData.of(TagList.TagType.LENGTH_EXPECTED);

        byte[] tags = (new FluentOutputStream())
            .write(cryptogram.toBytes())
            .write(lengthExpected.toBytes())
            .toByteArray();

        byte[] macInput = protectCommand(apdu.getHeader(), tags);
        TaggedData mac = new TaggedData(TagList.TagType.MAC, macInput);
        LOG.debug("Securing apdu content {}, {}, {}", HexUtils.toHex(content), cryptogram, mac);

        return new TagList(cryptogram, lengthExpected, mac);
    }

    @Override
    public void protectWithKek(KekProtected kekProtected) {
        // Without a key pair the call does nothing.
        if (this.hasKeyPair()) {
            kekProtected.protect(keyPair);
        }
    }

    public void setState(ChannelState state) {
        this.state = state;
    }

    private boolean hasKeyPair() {
        return keyPair != null;
    }

    // Pads data to a multiple of the block size; a full block is added when already aligned.
    private byte[] padData(byte[] data) {
        ByteArrayOutputStream padded = new ByteArrayOutputStream();
        padded.write(data, 0, data.length);
        int blockSize = algorithm.blockSize();
        int padSize = blockSize;
        if (data.length % blockSize != 0) {
            padSize = blockSize - (data.length % blockSize);
        }

        byte[] padBytes = new byte[padSize];
        // For an 8-byte block and 5 bytes of data, padSize is 3; for 16 bytes of data it is 8, a
        // full block. addPadding on the freshly zeroed array sets its first byte to 0x80 and
        // leaves the rest zero.
        padding.addPadding(padBytes, 0);
        padded.write(padBytes, 0, padSize);
        return padded.toByteArray();
    }

    public static byte[] longToBytes(long x) {
        // Big-endian, the same byte order that bytesToLong reads, which the counter arithmetic
        // relies on.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(x);
        return buffer.array();
    }

    // Returns how far the counter advances when moving to newState.
    public int checkStateTransition(ChannelState newState) {
        if (newState == ChannelState.INITIALIZED) {
            throw new IllegalArgumentException("Can't go to INITIALIZED state");
        } else if (this.state == ChannelState.INITIALIZED) {
            return newState == ChannelState.RESPONSE ? 2 : 1;
        } else {
            // Starting from counter c, the sequence command, response, command uses c+1, c+2, c+3,
            // while two commands in a row use c+1 and then c+3. Commands therefore always sit at
            // odd offsets from the initial counter, and responses at even ones.
            return this.state == newState ? 2 : 1;
        }
    }

    public SecureChannel3(
        EncryptionAlgorithm encryptionAlgorithm,
        SymmetricKey smcEnc,
        SymmetricKey smcMac,
        byte[] initialCounter) {
        // No master keys are passed, so keyPair stays null.
        this(encryptionAlgorithm, smcEnc, smcMac, null, null, initialCounter);
    }

    @Override
    public SessionEstablishmentResult getEstablishmentResult() {
        // Master keys are null when no pair is set, and the initial counter is reported, not the
        // current one.
        SymmetricKey seMasterEnc = keyPair != null ? keyPair.encryptionKey() : null;
        SymmetricKey seMasterMac = keyPair != null ? keyPair.macKey() : null;
        KeyDerivationResult keyMaterial = new KeyDerivationResult(
            getEncKey(), getMacKey(),
            seMasterEnc,
            seMasterMac);
        return new SessionEstablishmentResult(algorithm, keyMaterial, initialCounter);
    }

    public SecureChannel3(
        EncryptionAlgorithm encryptionAlgorithm,
        SymmetricKey smcEnc,
        SymmetricKey smcMac,
        SymmetricKey seMasterEnc,
        SymmetricKey seMasterMac,
        byte[] initialCounter) {
        // The superclass receives a zero-filled array one block long.
        super(smcEnc, smcMac, true, new byte[encryptionAlgorithm.blockSize()]);
        this.state = ChannelState.INITIALIZED;
        this.algorithm = encryptionAlgorithm;
        // Both arrays are copies, independent of the caller's array and of each other; reset
        // relies on initialCounter never being advanced.
        this.initialCounter = ArrayUtils.copy(initialCounter);
        this.counter = ArrayUtils.copy(initialCounter);
        // A pair is built only when both master keys are given; a single key on its own is
        // dropped.
        if (seMasterEnc != null && seMasterMac != null) {
            this.keyPair = new SymmetricKeyPair(seMasterEnc, seMasterMac);
        }
    }

    public static KeyDerivationResult deriveKeys(
        EncryptionAlgorithm encryptionAlgorithm,
        HashAlgorithm hashAlgorithm,
        RandomBundle randomBundle) {
        FluentOutputStream intermediate = new FluentOutputStream();

        byte index = 1;
        // Loops until at least two keys' worth of digest output exists. With a 16-byte key, SHA-1
        // (20-byte digests) needs two rounds and yields 40 bytes, while SHA-256 needs one round of
        // 32 bytes.
        while (intermediate.size() < encryptionAlgorithm.keySize() * 2) {
            // Each round hashes the ZERO_BYTES prefix, a round index starting at 1, the first
            // half-key-size bytes of the third and fourth randoms, the algorithm id twice, and
            // then the ICC and IFD randoms; Arrays.copyOf zero-pads shorter randoms.
            byte[] concatenation = (new FluentOutputStream())
                .write(ZERO_BYTES)
                .write(index)
                .write(
                    Arrays.copyOf(
                        randomBundle.getRandomThird(),
                        encryptionAlgorithm.keySize() / 2))
                .write(
                    Arrays.copyOf(
                        randomBundle.getRandomFourth(),
                        encryptionAlgorithm.keySize() / 2))
                .write(encryptionAlgorithm.algorithmId())
                .write(encryptionAlgorithm.algorithmId())
                .write(randomBundle.getRandomIcc())
                .write(randomBundle.getRandomIfd())
                .toByteArray();
            Digest digest = createHash(hashAlgorithm);
            digest.update(concatenation, 0, concatenation.length);
            byte[] result = new byte[digest.getDigestSize()];
            digest.doFinal(result, 0);
            intermediate.write(result);
            index++;
        }

        byte[] data = intermediate.toByteArray();
        // The first KEY_SIZE bytes become the encryption key and the next KEY_SIZE bytes the MAC
        // key; any surplus digest bytes are discarded.
        byte[] seac = Arrays.copyOfRange(data, 0, KEY_SIZE);
        byte[] smac = Arrays.copyOfRange(data, KEY_SIZE, KEY_SIZE * 2);

        return new KeyDerivationResult(
            new SymmetricKeyBc(encryptionAlgorithm, seac),
            new SymmetricKeyBc(encryptionAlgorithm, smac));
    }

    @Override
    public void verifyResponse(TagList tags, StatusWord sw) {
        // The expected MAC is recomputed over every tag except the MAC tag, which also advances
        // the counter as a response step.
        byte[] mac = tags.getTagData(TagList.TagType.MAC).getValue();
        byte[] resp = tags.toBytesWithoutMac();
        ApduUtils.verifyMac(protectResponse(resp), mac);

        StatusWord sw2 = null;
        TaggedData tag = tags.getTagData(TagList.TagType.STATUS_WORD);
        if (tag != null) {
            sw2 = StatusWord.parse(tag.getValue());
        }

        // A missing status-word tag, or one that differs from the plain status word, throws
        // SeosException.
        if (sw2 == null || !sw2.equals(sw)) {
            throw new SeosException("Secured status word does not match plain SW, secured: " + (sw2 != null ? sw2.toHexString() : "null") + ", plain: " + sw.toHexString());
        }
    }

    public byte[] getCounter() {
        return ArrayUtils.copy(this.counter);
    }

    public void setCounter(byte[] counter) {
        this.counter = ArrayUtils.copy(counter);
    }

    // Adds i to the big-endian value held in the last eight bytes of the counter.
    public void advanceCounter(int i) {
        // Requires a counter of at least COUNTER_SIZE bytes. With a 16-byte counter only bytes 8
        // to 15 change; adding 1 to a tail ending 00 FF gives 01 00, and the long addition wraps
        // past its maximum value.
        int start = this.counter.length - COUNTER_SIZE;
        byte[] counter = Arrays.copyOfRange(this.counter, start, start + COUNTER_SIZE);
        byte[] ncounter = longToBytes(bytesToLong(counter) + i);
        System.arraycopy(ncounter, 0, this.counter, start, ncounter.length);
    }

    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getLong();
    }

    public static SecureChannel3 create(EncryptionAlgorithm encChoice, HashAlgorithm hashAlgo, RandomBundle randomBundle) {
        // Keys come from deriveKeys and the counter from deriveIv, both computed over the same
        // random bundle; the hash choice affects only the keys.
        KeyDerivationResult kex = deriveKeys(encChoice, hashAlgo, randomBundle);
        byte[] ssc = deriveIv(randomBundle.getRandomIfd(), randomBundle.getRandomIcc(), encChoice.blockSize());
        return new SecureChannel3(encChoice, kex.encryptionKey(), kex.macKey(), ssc);
    }

    public static byte[] deriveIv(byte[] rndIfd, byte[] rndIcc, int blockSize) {
        FluentOutputStream concatenation = new FluentOutputStream();
        // The counter is the first half-block of the ICC random followed by the first half-block
        // of the IFD random, 8 + 8 bytes for a 16-byte block; shorter randoms are zero-padded.
        concatenation
            .write(Arrays.copyOf(rndIcc, blockSize / 2))
            .write(Arrays.copyOf(rndIfd, blockSize / 2));
        return concatenation.toByteArray();
    }

    @Override
    public byte[] protectCommand(byte[] header, byte[] commandData) {
        // Follows the same ordering as protectResponse, but the header and the command data are
        // padded separately, so each starts on a block boundary within the MAC input.
        int stateChange = checkStateTransition(ChannelState.COMMAND);
        this.advanceCounter(stateChange);
        setState(ChannelState.COMMAND);
        byte[] verificationInput = (new FluentOutputStream())
            .write(this.counter)
            .write(this.padData(header))
            .write(this.padData(commandData))
            .toByteArray();
        byte[] mac = cmac(verificationInput);
        return ApduUtils.copyEightBytes(mac);
    }

    public static Digest createHash(HashAlgorithm hashAlgorithm) {
        // Only SHA-1 and SHA-256 are supported; any other value throws SeosException.
        switch (hashAlgorithm) {
            case SHA_1:
                return new SHA1Digest();
            case SHA_256:
                return new SHA256Digest();
            default:
                throw new SeosException("Hash algorithm not supported: " + hashAlgorithm);
        }
    }

    public static enum ChannelState {
        INITIALIZED,
        COMMAND,
        RESPONSE;

        public static ChannelState fromString(String value) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null.
            return Enum.valueOf(ChannelState.class, value);
        }
    }
}
