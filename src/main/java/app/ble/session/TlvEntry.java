/*
 * Holds tag-value objects for an authentication exchange. They come either from one tag and its
 * bytes or as a list that parseTlv reads from raw bytes.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** TLV objects by tag, as an authentication exchange sends and answers them. */
public class TlvEntry extends TagContainer {
    /** The dynamic authentication template of ISO 7816-4. */
    public static final SeosTag AUTH_TEMPLATE_TAG = new SeosTag(0x7C);

    public TlvEntry(SeosTag tag, byte[] value) {
        super(tag, value);
    }

    public TlvEntry(List<TagEntry> entries) {
        super(entries);
    }

    public static TlvEntry parseTlv(byte[] data) {
        List<TagEntry> entries = new ArrayList<>();
        try {
            SeosInputStream in = new SeosInputStream(data);
            // Reads objects until the stream yields null and keeps them in the order they appear.
            for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                entries.add(new TagEntry(object.seosTag(), object.seosData()));
            }
        } catch (IOException e) {
            // The checked read error is rewrapped in SeosException, which parseTlv does not
            // declare, so callers get no checked exception.
            throw new SeosException("Malformed TLV data", e);
        }
        return new TlvEntry(entries);
    }
}
