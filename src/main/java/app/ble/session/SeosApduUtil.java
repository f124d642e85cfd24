package app.ble.session;

import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class SeosApduUtil {
    public static final int FCI_TAG = 111;
    public static final byte[] AID_PREFIX = HexUtils.toBytes(StringDecoder.decodeStringWide(
            "", 'H', '×', '\u0001'));
    public static final int WRAP_TAG = 132;

    public static ApduResult wrapResponse(byte[] response) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(FCI_TAG);
        os.write(response.length + 2);
        os.write(WRAP_TAG);
        os.write(response.length);
        os.write(response, 0, response.length);
        os.write(StatusWord.NO_ERROR.toBytes(), 0, 2);
        return new ApduResult(os.toByteArray());
    }

    public static boolean startsWithAidPrefix(byte[] aid) {
        if ((aid.length > AID_PREFIX.length) && Arrays.equals(AID_PREFIX, Arrays.copyOf(aid, AID_PREFIX.length))) {
            return true;
        }
        return false;
    }

    public static boolean isSeosAid(byte[] aid) {
        if (Arrays.equals(SeosConstants.getSeosAppletAid(), aid) || startsWithAidPrefix(aid)) {
            return true;
        }
        return false;
    }
}
