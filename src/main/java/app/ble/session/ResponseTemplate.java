package app.ble.session;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseTemplate extends TagContainer {
    public static final SeosTag DATA_TAG = new SeosTag(134);
    public static final SeosTag PLAIN_TAG = new SeosTag(6);
    public static final SeosTag RESPONSE_TEMPLATE_TAG = new SeosTag(32585);

    public ResponseTemplate(List<TagEntry> entries) {
        super(entries);
    }

    public static ResponseTemplate parse(byte[] data) {
        byte[] header = RESPONSE_TEMPLATE_TAG.toBytes();
        if (data.length < 2 || data[0] != header[0] || data[1] != header[1]) {
            throw new IllegalArgumentException("Expected response template (7F49...)");
        }
        try {
            SeosObject outer = new SeosInputStream(data).readObject();
            SeosInputStream inner = new SeosInputStream(outer.seosData());
            SeosObject seosObject = inner.readObject();
            List<TagContainer.TagEntry> entries = new ArrayList<>();
            while (seosObject != null) {
                entries.add(new TagContainer.TagEntry(seosObject.seosTag(), seosObject.seosData()));
                seosObject = inner.readObject();
            }
            return new ResponseTemplate(entries);
        } catch (IOException e) {
            throw new SeosException("Failed to parse response template", e);
        }
    }
}
