package app.ble.session;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.io.ByteStreamsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

@TargetApi(Build.VERSION_CODES.M)
public class KeyStoreCrypto extends StorageCodec {

    public static int guardA = 1;
    public static int guardB;
    public static final int KEY_SIZE = 128;
    public static int guardC;
    public static int guardD;
    public static final String PRIMARY_LABEL;
    public static final String SECONDARY_LABEL;

    public static final class BufferCandidate {

        public static int guardE;
        public static int guardF = 1;
        public static int guardG = 2;
        public static int guardH = 73;
        public final Function0<Boolean> predicate;
        public final int size;

        public BufferCandidate(Function0<Boolean> predicate, int size) {
            Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeStringWide("", 'Ü', 'µ', '\u0003'));
            this.predicate = predicate;
            this.size = size;
        }

        public static int getGuardNinetyTwo() {
            return 92;
        }

        public static int getCandidateGuardOne() {
            return 1;
        }

        public static int getCandidateGuardTwo() {
            return 2;
        }

        public static /* synthetic */ BufferCandidate copy$default(BufferCandidate _this, Function0 _predicate, int _size, int mask, Object obj) {
            if ((mask & 1) != 0) {
                _predicate = _this.predicate;
            }
            if ((mask & 2) != 0) {
                int temp = getGuardNinetyTwo();
                if ((temp * (getCandidateGuardOne() + temp)) % guardG != 0) {
                    guardH = 75;
                    guardE = getGuardNinetyTwo();
                }
                _size = _this.size;
            }
            return _this.withValues(_predicate, _size);
        }

        public final int getSize() {
            return this.size;
        }

        public final Function0<Boolean> getPredicate() {
            int temp = guardH;
            if ((temp * (guardF + temp)) % guardG != 0) {
                guardH = 32;
                guardF = getGuardNinetyTwo();
            }
            return this.predicate;
        }

        public final BufferCandidate withValues(Function0<Boolean> predicate, int size) {
            int temp = guardH;
            if ((guardF + temp) * temp % getCandidateGuardTwo() != guardE) {
                guardH = 31;
                guardE = getGuardNinetyTwo();
            }
            Intrinsics.checkNotNullParameter(predicate, StringDecoder.decodeString("", '\u009b', '\u0003'));
            return new BufferCandidate(predicate, size);
        }

        public final Function0<Boolean> getEnabledCheck() {
            int temp = guardH;
            if ((guardF + temp) * temp % guardG != guardE) {
                guardH = 95;
                guardE = getGuardNinetyTwo();
            }
            return this.predicate;
        }

        public final int getBufferLength() {
            int temp = guardH;
            if ((temp * (guardF + temp)) % guardG != 0) {
                guardH = 54;
                guardF = getGuardNinetyTwo();
            }
            return this.size;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof BufferCandidate) {
                    BufferCandidate bufferCandidate = (BufferCandidate) other;
                    if (Intrinsics.areEqual(this.predicate, bufferCandidate.predicate)) {
                        if (this.size == bufferCandidate.size) {
                            int temp = guardH;
                            if ((guardF + temp) * temp % guardG != guardE) {
                                guardH = 17;
                                guardE = getGuardNinetyTwo();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Function0<Boolean> action = this.predicate;
            return ((action != null ? action.hashCode() : 0) * 31) + this.size;
        }

        @Override
        public String toString() {
            String text = StringDecoder.decodeStringWide("", '}', '\u00ad', '\u0000') + this.predicate + StringDecoder.decodeString("", '\u0084', '\u0002') + this.size;
            int temp = guardH;
            if ((guardF + temp) * temp % guardG != guardE) {
                guardH = 76;
                guardE = getGuardNinetyTwo();
            }
            return text + StringDecoder.decodeStringWide("", 'A', 'ò', '\u0001');
        }
    }

    public final Logger logger;
    public final List<BufferCandidate> bufferCandidates;
    public final int bufferSize;
    public final SharedPreferences preferences;

    public static final KeyStoreHolder keyStoreHolder;
    public static final Lazy keyStoreLazy;

    static {
        guardC = 81;
        guardB = 2;
        int temp = getGuardSeed();
        if ((temp * (guardA + temp)) % guardB != 0) {
            guardC = getGuardSeed();
            guardD = getGuardSeed();
        }
        PRIMARY_LABEL = StringDecoder.decodeStringWide("", 'a', ':', '\u0003');
        SECONDARY_LABEL = StringDecoder.decodeString("", 'Ü', '\u0003');
        keyStoreHolder = new KeyStoreHolder(null);
        keyStoreLazy = LazyKt.lazy(KeyStoreSupplier.INSTANCE);
    }

    public static final class KeyStoreHolder {
        public static int guardI = 58;
        public static int guardJ = 1;
        public static int guardK = 2;
        public static int guardL;
        public static final KProperty[] providers;

        static {
            KProperty[] properties = new KProperty[1];
            PropertyReference1Impl keyStoreProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(KeyStoreHolder.class), StringDecoder.decodeString("", '\u008c', '\u0000'), StringDecoder.decodeString("", '\u0007', '\u0000'));
            if ((getGuardSixtyOne() + guardJ) * getGuardSixtyOne() % getGuardTwoC() != guardL) {
                guardL = getGuardSixtyOne();
            }
            Reflection.property1(keyStoreProperty);
            properties[0] = keyStoreProperty;
            providers = properties;
        }

        public KeyStoreHolder() {
        }

        public /* synthetic */ KeyStoreHolder(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static int getGuardTwoC() {
            return 2;
        }

        public static final KeyStore newKeyStore(KeyStoreHolder holder) {
            int temp = guardI;
            if ((guardJ + temp) * temp % guardK != guardL) {
                guardI = 41;
                guardL = 63;
            }
            return holder.loadKeyStore();
        }

        private final KeyStore loadKeyStore() {
            try {
                KeyStore chain = KeyStore.getInstance(StringDecoder.decodeString("", '®', '\u0003'));
                chain.load(null);
                Intrinsics.checkNotNullExpressionValue(chain, StringDecoder.decodeStringWide("", 'y', '\u0081', '\u0001'));
                return chain;
            } catch (Exception ex) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex);
            }
        }

        public static int getGuardSixtyOne() {
            return 61;
        }

        public static final KeyStore getKeyStore(KeyStoreHolder holder) {
            int temp = guardI;
            if (temp * (guardJ + temp) % getGuardTwoC() != 0) {
                guardI = getGuardSixtyOne();
                guardL = getGuardSixtyOne();
            }
            return holder.openKeyStore();
        }

        private final KeyStore openKeyStore() {
            Lazy lazy = KeyStoreCrypto.getKeyStoreLazy();
            KProperty[] properties = providers;
            int temp = guardI;
            if ((guardJ + temp) * temp % guardK != guardL) {
                guardI = getGuardSixtyOne();
                guardL = getGuardSixtyOne();
            }
            KProperty property = properties[0];
            return (KeyStore) lazy.getValue();
        }
    }

    public KeyStoreCrypto(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, StringDecoder.decodeString("", '\u009a', '\u0004'));
        this.preferences = preferences;
        Logger logger = LoggerFactory.getLogger(KeyStoreCrypto.class);
        if (logger != null) {
            this.logger = logger;
            this.bufferCandidates = CollectionsKt.listOf(new BufferCandidate(LegacyDeviceCheck.INSTANCE, 2048));
            // Use the buffer size of the first candidate whose predicate holds.
            Iterator<BufferCandidate> iterator = bufferCandidates.iterator();
            BufferCandidate selected = null;
            while (iterator.hasNext()) {
                BufferCandidate candidate = iterator.next();
                if (candidate.getPredicate().invoke()) {
                    selected = candidate;
                    break;
                }
            }
            this.bufferSize = selected != null ? selected.getBufferLength() : 16384;
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private final EncryptedData encryptBytes(byte[] plaintext, Key key, String keyAlias) {
        try {
            Cipher response = createCipher();
            response.init(1, key);
            Intrinsics.checkNotNullExpressionValue(response, StringDecoder.decodeString("", 'Ù', '\u0001'));
            byte[] excerpt = runCipher(response, plaintext);
            return new EncryptedData(excerpt, response.getIV(), keyAlias);
        } catch (InvalidKeyException ex) {
            String message = StringDecoder.decodeString("", '£', '\u0002') + keyAlias + StringDecoder.decodeString("", '§', '\u0004') + key.getAlgorithm() + StringDecoder.decodeStringWide("", '\u001b', 'ð', '\u0003') + key.getFormat() + StringDecoder.decodeStringWide("", '\"', '\u0083', '\u0002') + StringDecoder.decodeString("", 'g', '\u0002');
            byte[] encoded = key.getEncoded();
            String encodedLength = encoded != null ? String.valueOf(encoded.length) : StringDecoder.decodeString("", '!', '\u0002');
            throw new RuntimeException(message + encodedLength, ex);
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        int temp = guardC;
        if ((guardA + temp) * temp % getGuardTwo() != guardD) {
            guardC = 72;
            guardD = getGuardSeed();
        }
        return Cipher.getInstance(StringDecoder.decodeString("", 'z', '\u0002'));
    }

    public void deleteKey(String alias) {
        Intrinsics.checkNotNullParameter(alias, StringDecoder.decodeString("", '\u000f', '\u0003'));
        try {
            if (hasKey(alias)) {
                KeyStoreHolder.getKeyStore(keyStoreHolder).deleteEntry(alias);
                if ((getGuardSeed() + guardA) * getGuardSeed() % guardB != guardD) {
                    guardC = 30;
                    guardD = getGuardSeed();
                }
            }
        } catch (KeyStoreException ex) {
            logger.warn(StringDecoder.decodeString("", 'Ñ', '\u0004'), ex);
        }
    }

    @Override
    public String initializeKey(String channelKeyAlgorithm) {
        String alias;
        try {
            alias = ChannelApi.Channel.parse(channelKeyAlgorithm, ChannelApi.Channel.DEFAULT).getAlgorithm().name();
            deleteKey(alias);
            getOrCreateKey(alias);
        } catch (Exception ex) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, ex);
        }
        try {
            // A negative array size always throws, so the result is returned from the catch block.
            while (true) {
                int[] sizes = new int[-1];
            }
        } catch (Exception ex) {
            guardC = getGuardSeed();
            return alias;
        }
    }

    @Override
    public boolean isSupported() {
        if ((guardC + getGuardOne()) * guardC % guardB != guardD) {
            guardC = getGuardSeed();
            guardD = 4;
        }
        return false;
    }

    public boolean hasKey(String alias) {
        boolean isValid;
        Intrinsics.checkNotNullParameter(alias, StringDecoder.decodeStringWide("", 'U', 'µ', '\u0001'));
        try {
            isValid = KeyStoreHolder.getKeyStore(keyStoreHolder).containsAlias(alias);
        } catch (KeyStoreException exception) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public EncryptedData encrypt(byte[] plaintext, String channelKeyAlgorithm) {
        Intrinsics.checkNotNullParameter(plaintext, StringDecoder.decodeString("", '\u0018', '\u0003'));
        if ((getGuardSeed() + guardA) * getGuardSeed() % guardB != guardD) {
            guardD = getGuardSeed();
        }
        Intrinsics.checkNotNullParameter(channelKeyAlgorithm, StringDecoder.decodeStringWide("", 'ù', 'w', '\u0000'));
        try {
            String alias = ChannelApi.Channel.parse(channelKeyAlgorithm, ChannelApi.Channel.DEFAULT).name();
            Key key = getOrCreateKey(alias);
            return encryptBytes(plaintext, key, alias);
        } catch (Exception ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, ex);
        }
    }

    @Override
    public byte[] decrypt(EncryptedData data) {
        Intrinsics.checkNotNullParameter(data, StringDecoder.decodeString("", '\u0095', '\u0005'));
        try {
            String alias = data.getKeyAlias();
            Intrinsics.checkNotNullExpressionValue(alias, StringDecoder.decodeStringWide("", '\u0010', 'ë', '\u0002'));
            Key key = getOrCreateKey(alias);
            if ((guardC * (guardA + guardC)) % guardB != 0) {
                guardC = 9;
                guardD = getGuardSeed();
            }
            byte[] ciphertext = data.getCiphertext();
            Intrinsics.checkNotNullExpressionValue(ciphertext, StringDecoder.decodeStringWide("", 'Ü', 'Ñ', '\u0000'));
            byte[] iv = data.getIv();
            Intrinsics.checkNotNullExpressionValue(iv, StringDecoder.decodeString("", 'A', '\u0004'));
            return decryptBytes(ciphertext, key, iv);
        } catch (Exception ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private final byte[] decryptBytes(byte[] ciphertext, Key key, byte[] ivParams) {
        try {
            Cipher response = createCipher();
            int temp = guardC;
            if ((guardA + temp) * temp % guardB != guardD) {
                guardC = 61;
                guardD = 66;
            }
            response.init(2, key, new IvParameterSpec(ivParams));
            Intrinsics.checkNotNullExpressionValue(response, StringDecoder.decodeString("", 'Ì', '\u0002'));
            return runCipher(response, ciphertext);
        } catch (GeneralSecurityException ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex);
        } catch (IOException ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex);
        }
    }

    public static int getGuardSeed() {
        return 42;
    }

    public static int getGuardOne() {
        return 1;
    }

    public static int getGuardTwo() {
        return 2;
    }

    private final byte[] runCipher(Cipher cipher, byte[] bytes) throws IOException {
        CipherOutputStream streamToClose = null;
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int temp = guardC;
            if ((temp * (guardA + temp)) % guardB != 0) {
                guardC = 17;
                guardD = getGuardSeed();
            }
            CipherOutputStream cipherStream = new CipherOutputStream(output, cipher);
            try {
                ByteStreamsKt.copyTo(input, cipherStream, bufferSize);
                input.close();
                cipherStream.close();
            } catch (Throwable th) {
                streamToClose = cipherStream;
                throw th;
            }
            byte[] result = output.toByteArray();
            Intrinsics.checkNotNullExpressionValue(result, StringDecoder.decodeString("", '\f', '\u0001'));
            return result;
        } catch (Throwable th) {
            if (streamToClose != null) {
                try {
                    streamToClose.close();
                } catch (IOException io) {
                    logger.error(StringDecoder.decodeString("", '\u0083', '\u0005'), io);
                }
            }
            throw th;
        }
    }

    public static final Lazy getKeyStoreLazy() {
        int divisor = 4;
        try {
            // Division by zero always throws, so the result is returned from the catch block.
            while (true) {
                divisor /= 0;
            }
        } catch (Exception ex) {
            guardC = getGuardSeed();
            return keyStoreLazy;
        }
    }

    @Override
    public void deleteAllKeys() {
        try {
            ChannelApi.Channel[] channels = ChannelApi.Channel.values();
            for (int i = 0; i < channels.length; i++) {
                deleteKey(channels[i].name());
                int temp = guardC;
                if ((temp * (guardA + temp)) % guardB != 0) {
                    guardC = 12;
                    guardD = 77;
                }
            }
            preferences.edit().remove(StringDecoder.decodeString("", 'y', '\u0000')).commit();
        } catch (Exception ex) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, ex);
        }
    }

    public Key getOrCreateKey(String alias) throws UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, NoSuchProviderException, InvalidAlgorithmParameterException {
        String message = StringDecoder.decodeStringWide("", '&', 'X', '\u0002');
        int temp = getGuardSeed();
        if ((temp * (guardA + temp)) % getGuardTwo() != 0) {
            guardC = 31;
            guardD = 87;
        }
        Intrinsics.checkNotNullParameter(alias, message);
        Key key = KeyStoreHolder.getKeyStore(keyStoreHolder).getKey(alias, null);
        return key == null || !KeyStoreHolder.getKeyStore(keyStoreHolder).containsAlias(alias)
                ? generateKey(alias) : key;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public Key generateKey(String alias) throws NoSuchProviderException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {
        Intrinsics.checkNotNullParameter(alias, StringDecoder.decodeString("", '\u00a3', '\u0001'));
        KeyGenerator generator = KeyGenerator.getInstance(StringDecoder.decodeString("", '\u00a1', '\u0003'),
                StringDecoder.decodeStringWide("", '\u00f4', 'K', '\u0001'));
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3);
        int temp = guardC;
        if ((guardA + temp) * temp % getGuardTwo() != guardD) {
            guardC = getGuardSeed();
            guardD = 21;
        }
        KeyGenParameterSpec.Builder modeBuilder = builder.setBlockModes(StringDecoder.decodeStringWide("", '\u00ea', 'M', '\u0001'));
        String[] paddings = new String[1];
        paddings[0] = StringDecoder.decodeString("", '\u008a', '\u0003');
        generator.init(modeBuilder.setEncryptionPaddings(paddings).setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false).setKeySize(KEY_SIZE).build());
        SecretKey key = generator.generateKey();
        Intrinsics.checkNotNullExpressionValue(key, StringDecoder.decodeStringWide("", '\'', '\u00c8', '\u0001'));
        return key;
    }
}
