package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A sequence whose content length is computed once and cached. -1 means not yet computed.
 */
public class CachedLengthSequence extends ASN1Sequence {
    public int contentLength;

    public CachedLengthSequence()
    {
        contentLength = -1;
    }

    /**
     * Creates a sequence holding the elements of the given vector.
     */
    public CachedLengthSequence(
            ASN1EncodableVector   vec)
    {
        super(vec);
        contentLength = -1;
    }

    /**
     * The length is the sum of each element's DER encoded length. An empty sequence gives 0. Once
     * cached, the value is not recomputed.
     */
    public final int computeLength() throws IOException
    {
        if (contentLength < 0)
        {
            int iTotalLength = 0;

            Enumeration e = getObjects();

            while (e.hasMoreElements())
            {
                iTotalLength += ((ASN1Encodable)e.nextElement()).toASN1Primitive()
                        .toDERObject().encodedLength();
            }

            contentLength = iTotalLength;
        }
        return contentLength;
    }

    /**
     * Encode to DER stream where a sequence is an element.
     * <ul>
     * <li> write 0x30 (0x20|0x10) to mark the sequence.
     * <li> write content length,
     * <li> write contents {@code ASN1Encodable} objects.
     * </ul>
     *
     * @throws IOException if an attempt to access the content length
     * of a DER element resulted in an {@link IOException}.
     */
    @Override
    public void encode(ASN1OutputStream encodingStream) throws IOException
    {
        // The header goes to the outer stream and the elements go through the sub stream.
        ASN1OutputStream  eout = encodingStream.getDERSubStream();
        // DER writes a definite length before the contents, so the length must be known before
        // anything is written.
        int handleLengthOfDerElements = computeLength(); // force length calculation

        // Header : Tag
        encodingStream.write(48);
        // Header : Length
        encodingStream.writeLength(handleLengthOfDerElements);

        // A sequence is a collection of chained DER Elements.
        Enumeration e = getObjects();
        while (e.hasMoreElements())
        {
            eout.writeObject((ASN1Encodable)e.nextElement());
        }
    }

    /**
     * Retrieve the encoded length in 'DER' format.
     *
     * @return An int representing the encoded length.
     */
    @Override
    public int encodedLength() throws IOException
    {
        // The total is the tag octet, plus the octets of the length field, plus the contents.
        final int handleLengthOfDerElements = computeLength();

        // Total length is the sum of the tag, the number of octets in the length desc and the contents.
        // tag ... 1 octet + length desc ... octets required + sum of DER-object's encoded lengths.
        return 1 + StreamUtil.calculateBodyLength(handleLengthOfDerElements)
                + handleLengthOfDerElements;
    }
}
