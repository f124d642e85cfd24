package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.ASN1OutputStream, whose encoding members
 * bcprov keeps package-private: writes tags, definite lengths and the elements of the ASN.1
 * copies in this package.
 */
public class ASN1OutputStream extends FilterOutputStream {

    public ASN1OutputStream(OutputStream os) {
        super(os);
    }

    /**
     * The copies here encode in one form only, so the DER stream is this stream.
     */
    public ASN1OutputStream getDERSubStream() {
        return this;
    }

    public void writeLength(int length) throws IOException {
        if (length > 127) {
            int size = StreamUtil.calculateBodyLength(length) - 1;
            write(0x80 | size);
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                write(length >> i);
            }
        } else {
            write(length);
        }
    }

    public void writeEncoded(int tag, byte[] bytes) throws IOException {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    public void writeObject(ASN1Encodable obj) throws IOException {
        obj.toASN1Primitive().encode(this);
    }
}
