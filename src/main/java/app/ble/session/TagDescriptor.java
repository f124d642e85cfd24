package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.domain.SeosTag;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

public class TagDescriptor {
    public final int version;
    public final String label;
    public final int flags;

    public static final SeosTag SEOS_TAG = new SeosTag(0xff01);
    public static final TagDescriptor NONE = new TagDescriptor(1, null, -1);


    public TagDescriptor(int i, String str, int i2) {
        this.version = i;
        this.label = str;
        this.flags = i2;
    }

    public int getVersion() {
        return this.version;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isKnown() {
        return this != NONE;
    }

    public static TagDescriptor fromBytes(byte[] bArr) {
        try {
            ASN1Sequence asnSequence = (ASN1Sequence) new ASN1InputStream(bArr).readObject();
            Enumeration elements = asnSequence.getObjects();
            int intValue = ((ASN1Integer) elements.nextElement()).getValue().intValue();
            if (intValue == 1) {
                ASN1Integer asnElement = (ASN1Integer) elements.nextElement();
                ASN1Integer asnElement2 = (ASN1Integer) elements.nextElement();
                return new TagDescriptor(intValue, String.valueOf(asnElement.getValue()), asnElement2.getValue().intValue());
            }
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, StringDecoder.decodeStringWide("",':','u','\u0002') + intValue);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e, StringDecoder.decodeString("",'I','\u0002'));
        }
    }
}
