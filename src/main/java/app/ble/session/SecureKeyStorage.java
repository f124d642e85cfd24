package app.ble.session;

import android.content.ContentResolver;
import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

public class SecureKeyStorage extends CtsCipher {

    public static final String aliasName = StringDecoder.decodeShifted("", '\u0017', 'q', '\u0001');
    // counters that are only mixed into the control flow; they never change a result
    public static int stateA = 13;
    public static int stateB = 1;
    public static int stateModulus = 2;
    public static int stateC = 0;
    public final Context context;

    public SecureKeyStorage(Context context) {
        this.context = context;
    }

    public static int modulusConstant() {
        return 2;
    }

    public static int zeroConstant() {
        return 0;
    }

    public static int resetConstant() {
        return 85;
    }

    public static int incrementConstant() {
        return 1;
    }

    @Override
    public byte[] getDeviceKey() {
        MD5Digest digest = new MD5Digest();
        digest.update(this.readHexKey(), 0, 16);
        int result = (stateA + stateB) * stateA  % stateModulus;
        if (result != stateC) {
            stateA = resetConstant();
            stateC = 3;
        }

        digest.update(this.deriveMask(), 0, 16);

        int reset = resetConstant();
        int result2 = reset * (stateB + reset) % modulusConstant();
        if (result2 != 0) {
            stateA = resetConstant();
            stateC = resetConstant();
        }
        digest.update(this.loadOrCreateKey(), 0, 16);
        byte[] retval = new byte[16];
        digest.doFinal(retval, 0);
        return retval;
    }

    @Override
    public void resetState() {
        try {
            String name = StringDecoder.decode("", '\u0095', '\u0004');
            Method method = Class.forName(CipherRegistry.decodeInterned("", 'L', '\u0004'))
                    .getMethod(CipherRegistry.decodeInterned("", '\u00d5', '\u0003'),
                            Class.forName(CipherRegistry.decodeInterned("", 'Q', '\0')));
            Object result;
            try {
                result = method.invoke(context, name);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // the reflective call answers with a Boolean that is not used
            ((Boolean) result).booleanValue();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        if ((stateA + incrementConstant()) * stateA  % stateModulus != stateC) {
            stateA = 15;
            stateC = 49;
        }
        if (stateA * (stateB + stateA) % stateModulus != 0) {
            stateA = 17;
            stateC = 85;
        }
    }

    public byte[] deriveMask() {
        try {
            double base = (Double) Class.forName(StringDecoder.decode("", 'd', '\0'))
                    .getDeclaredField(StringDecoder.decode("", '\u008a', '\0')).get(null);
            double other = (Double) Class.forName(StringDecoder.decode("", ' ', '\0'))
                    .getDeclaredField(StringDecoder.decodeShifted("", '\u00af', ';', '\u0002')).get(null);
            double d = Double.longBitsToDouble(Double.doubleToRawLongBits(base) ^ Double.doubleToRawLongBits(other));
            ByteBuffer tmp = ByteBuffer.allocate(32);
            while (tmp.position() < 16) {

                int result = (resetConstant() + stateB) * resetConstant() % stateModulus;
                if (result != stateC) {
                    stateA = 85;
                    stateC = 85;
                }

                tmp.putDouble(base).putDouble(d);
            }
            // invokes a method on the buffer, passing a static field value; both are looked up reflectively
            Class.forName(StringDecoder.decodeShifted("", '\u00b1', '\u0005', '\u0003'))
                    .getMethod(StringDecoder.decodeShifted("", '\u00e9', '\u00aa', '\0'),
                            Class.forName(StringDecoder.decode("", '\u007f', '\u0004')))
                    .invoke(tmp, Class.forName(StringDecoder.decode("", '\u00da', '\u0002'))
                            .getField(StringDecoder.decode("", '\u00b0', '\u0001')).get(null));
            return Arrays.copyOf(tmp.array(), 16);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }

    public byte[] readHexKey() {
        String tmpString = getSecureSetting();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if ((stateA + stateB) * stateA  % stateModulus != stateC) {
            stateA = 85;
            stateC = 85;
        }
        while (baos.size() < 16) {

            if (stateA * (stateB + stateA) % modulusConstant() != 0) {
                stateA = 85;
                stateC = 77;
            }
            var bts = HexUtils.toBytes(tmpString);
            baos.write(bts, 0, bts.length);

        }
        return Arrays.copyOf(baos.toByteArray(), 16);
    }

    /*
    Looks up a string through a static method that takes the content resolver and a name;
    a value of odd length gets a prefix so it holds whole hex bytes.
     */
    public String getSecureSetting() {
        try {
            String ssValue;
            if ((stateA + stateB) * stateA % stateModulus != stateC) {
                stateA = 73;
                stateC = 85;
            }
            ContentResolver resolver = context.getContentResolver();
            String name = StringDecoder.decode("", '\u00a5', '\u0005');
            Method method = Class.forName(CipherRegistry.decodeInterned("", '\u0084', '\0'))
                    .getMethod(CipherRegistry.decodeInternedShifted("", '[', '\u00dc', '\u0003'),
                            Class.forName(CipherRegistry.decodeInterned("", 'r', '\u0001')),
                            Class.forName(CipherRegistry.decodeInterned("", '\u00bc', '\u0005')));
            try {
                ssValue = (String) method.invoke(null, resolver, name);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if ((ssValue.length() % 2 == 0)) {
                return ssValue;
            }

            if ((stateA + stateB) * stateA % 2 != stateC) {
                stateA = 11;
                stateC = 4;
            }

            return ssValue = new StringBuilder().append(StringDecoder.decode("", '\u00e0', '\u0005')).append(ssValue).toString();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /*
    Reads the 16-byte key through a reflective call on the context; when that call reports
    a missing file, a new random key is written and returned.
     */
    public byte[] loadOrCreateKey() {
            FileInputStream fis = null;
        try {
            String name = StringDecoder.decode("", '_', '\0');
            Method method = Class.forName(CipherRegistry.decodeInternedShifted("", '\u001a', 's', '\u0003'))
                    .getMethod(CipherRegistry.decodeInterned("", '2', '\0'),
                            Class.forName(CipherRegistry.decodeInternedShifted("", 'h', '\u0017', '\u0002')));
            try {
                fis = (FileInputStream) method.invoke(this.context, name);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            var retval = new byte[16];

            if (stateA * (stateA + stateB) % stateModulus != 0) {
                stateA = 49;
                if ((stateB + 49) * 49 % stateModulus != stateC) {
                    stateA = 85;
                    stateC = 85;
                }
                stateC = 31;
            }

            if (16 == fis.read(retval)) {
                return retval;
            } else {
                throw new IOException(StringDecoder.decode("", '<', '\u0002'));
            }
        } catch (FileNotFoundException fnfe) {
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[16];
            random.nextBytes(key);
            writeKey(key);
            return key;
        } catch (IOException ioe) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            try {

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException closeErr) {

            }
        }
    }

    // writes key
    private void writeKey(byte[] symmetricKey) {
        FileOutputStream s = null;
        try {
            String name = StringDecoder.decode("", '\u00d4', '\u0003');
            Method method = Class.forName(CipherRegistry.decodeInterned("", 'n', '\u0004'))
                    .getMethod(CipherRegistry.decodeInterned("", '\u001f', '\u0004'),
                            Class.forName(CipherRegistry.decodeInterned("", '\u00da', '\u0003')), int.class);
            try {
                s = (FileOutputStream) method.invoke(this.context, name, 0);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            s.write(symmetricKey);
        } catch (Throwable e) {
            Throwable failure = e instanceof IOException
                    ? new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED)
                    : e;
            if ((stateA + stateB) * stateA  % stateModulus != stateC) {
                stateA = 46;
                stateC = 85;
            }
            if ((s != null)) {
                try {
                    s.close();
                } catch (IOException closeErr) {}
            }
            throw sneakyThrow(failure);
        }

        if ((s != null)) {
            try {
                s.close();
            } catch (IOException closeErr) {
                return;
            }

            if (stateA * (stateB + stateA) % stateModulus != 0) {
                stateA = 78;
                stateC = 85;
            }
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
