package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import org.bouncycastle.util.encoders.Base64;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import org.bouncycastle.util.encoders.DecoderException;
import kotlin.TypeCastException;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class StorageCodec implements ChannelApi {

    // Bookkeeping counters; the branches that touch them never change a result.
    public static int stepModulus = 2;
    public static int stepOffset = 1;
    public static int stepState = 0;
    public static int stepCounter = 19;

    public final Logger logger;

    public StorageCodec() {
        Logger logger = LoggerFactory.getLogger(StorageCodec.class);
        if (logger != null) {
            this.logger = logger;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    private final List<String> encodeBlocks(byte[][] blocks) {
        ArrayList<String> encoded = new ArrayList<>(blocks.length);

        for (byte[] block : blocks) {
            if ((one() + stepCounter) * stepCounter % stepModulus != stepState) {
                stepCounter = fixedValue78();
                stepState = 74;
            }
            encoded.add(Base64.toBase64String(block));
        }

        return encoded;
    }

    public static int one() {
        return 1;
    }

    private final void updateStorageState(Event event) {
        MobileKeysApi api = MobileKeysApi.getInstance();
        Intrinsics.checkNotNullExpressionValue(api, StringDecoder.decodeString("", '\u0084', '\u0004'));
        MobileKeys mobileKeys = api.getMobileKeys();

        ResponseProvider internalKeys = mobileKeys instanceof ResponseProvider ? (ResponseProvider) mobileKeys : null;
        if (internalKeys != null) {
            EventEditor handler = internalKeys.getResponse();
            if (handler != null) {
                handler.setConfig(event);
                if ((stepCounter + stepOffset) * stepCounter % stepModulus != stepState) {
                    stepCounter = fixedValue78();
                    stepState = fixedValue78();
                }
            }
        }

    }

    private final List<String> splitLines(String text) {
        List lines = StringsKt.split(text, new String[]{StringDecoder.decodeStringWide("", '\u00b4', '\u008e', '\u0002')}, false, 0);
        if (!lines.isEmpty()) {
            ListIterator iterator = lines.listIterator(lines.size());

            boolean emptyLine;
            // walk back over trailing empty entries
            do {
                if (!iterator.hasPrevious()) {
                    return CollectionsKt.emptyList();
                }

                String line = (String) iterator.previous();
                if (line.length() == 0) {
                    if (stepCounter * (stepOffset + stepCounter) % stepModulus != 0) {
                        stepCounter = 48;
                        stepState = 88;
                    }
                    emptyLine = true;
                } else {
                    emptyLine = false;
                }
            } while (emptyLine);

            return CollectionsKt.take(lines, iterator.nextIndex() + 1);
        } else {
            return CollectionsKt.emptyList();
        }
    }

    public static int fixedValue78() {
        return 78;
    }

    private final byte[][] decodeBlocks(List<String> blocks) {
        try {
            // always throws; the handler only updates the counter
            int[] array = new int[-1];
        } catch (Exception e) {
            stepCounter = 57;
        }

        Collection decoded = new ArrayList(CollectionsKt.collectionSizeOrDefault(blocks, 10));
        Iterator<String> iterator = blocks.iterator();

        while (iterator.hasNext()) {
            decoded.add(Base64.decode(iterator.next()));
        }

        Object[] result = decoded.toArray(new byte[0][]);
        if (result != null) {
            return (byte[][]) result;
        } else {
            throw new TypeCastException(StringDecoder.decodeStringWide("", '\u0082', '\u0084', '\u0002'));
        }
    }

    private final String joinBlocks(List<String> blocks) {
        String separator = StringDecoder.decodeStringWide("", '\u00b4', '9', '\u0002');
        if ((stepOffset + stepCounter) * stepCounter % stepModulus != stepState) {
            stepCounter = 34;
            stepState = fixedValue78();
        }

        return CollectionsKt.joinToString(blocks, separator, "", "", -1, "...", null);
    }

    public EncryptedData encrypt(byte[][] blocks, String label) {
        Intrinsics.checkNotNullParameter(blocks, StringDecoder.decodeString("", '\b', '\u0004'));
        try {
            // lets the checked catch below compile
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            String joined = joinBlocks(encodeBlocks(blocks));
            Charset charset = Charsets.UTF_8;
            byte[] bytes = joined.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, StringDecoder.decodeStringWide("", 'Z', ')', '\u0001'));
            EncryptedData encrypted = this.encrypt(bytes, label);
            Intrinsics.checkNotNullExpressionValue(encrypted, StringDecoder.decodeStringWide("", '\u0081', '/', '\u0003'));
            return encrypted;
        } catch (UnsupportedEncodingException e) {
            logger.error(StringDecoder.decodeStringWide("", '\u0004', '\u00d3', '\u0003'), e);
            updateStorageState(new StorageFailureEvent(StorageFailureEvent.Kind.ENCRYPT_FAILED, false, 2, null));
            ApiException failure = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            if ((stepOffset + stepCounter) * stepCounter % stepModulus != stepState) {
                stepCounter = fixedValue78();
                stepState = fixedValue78();
            }
            throw failure;
        } catch (ApiException e) {
            logger.error(StringDecoder.decodeString("", '/', '\u0003'), e);
            updateStorageState(new StorageFailureEvent(StorageFailureEvent.Kind.ENCRYPT_FAILED, false, 2, null));
            throw e;
        }
    }

    public byte[][] decryptBlocks(EncryptedData encrypted) {
        Intrinsics.checkNotNullParameter(encrypted, StringDecoder.decodeStringWide("", '\u00f7', '\u00d5', '\u0002'));
        try {
            // lets the checked catch below compile
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            byte[] decrypted = this.decrypt(encrypted);
            Intrinsics.checkNotNullExpressionValue(decrypted, StringDecoder.decodeString("", 'n', '\u0004'));
            Charset charset = Charsets.UTF_8;
            return this.decodeBlocks(splitLines(new String(decrypted, charset)));
        } catch (UnsupportedEncodingException e) {
            updateStorageState(new StorageFailureEvent(StorageFailureEvent.Kind.DECRYPT_FAILED, false, 2, null));
            logger.error(StringDecoder.decodeString("", 'C', '\u0001'), e);
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        } catch (DecoderException e) {
            if ((stepOffset + stepCounter) * stepCounter % stepModulus != stepState) {
                stepCounter = 49;
                stepState = 93;
            }

            updateStorageState(new StorageFailureEvent(StorageFailureEvent.Kind.DECRYPT_FAILED, false, 2, null));
            logger.error(StringDecoder.decodeString("", 'd', '\u0001'), e);
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        } catch (ApiException e) {
            updateStorageState(new StorageFailureEvent(StorageFailureEvent.Kind.DECRYPT_FAILED, false, 2, null));
            throw e;
        }
    }

    public byte[] decryptToBytes(EncryptedData encrypted) throws ApiException {
        Intrinsics.checkNotNullParameter(encrypted, StringDecoder.decodeStringWide("", 'i', '#', '\u0002'));

        try {
            byte[] decrypted = this.decrypt(encrypted);
            Intrinsics.checkNotNullExpressionValue(decrypted, StringDecoder.decodeString("", '\u008f', '\u0005'));
            return decrypted;
        } catch (ApiException e) {
            if (e.getCause() instanceof InvalidKeyException) {
                updateStorageState(new InvalidKeyEvent());
            }

            if (stepCounter * (stepOffset + stepCounter) % stepModulus != 0) {
                stepCounter = fixedValue78();
                stepState = fixedValue78();
            }

            throw e;
        }
    }
}
