package app.ble.session;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TagContainer {
    public final Map<SeosTag, byte[]> tagData = new HashMap<>();

    public static class TagEntry {
        public final SeosTag tag;
        public final byte[] value;

        public TagEntry(SeosTag tag, byte[] value) {
            this.tag = tag;
            this.value = ArrayUtils.copy(value);
        }
    }

    public TagContainer(List<TagEntry> tagEntries) {
        for (TagEntry entry : tagEntries) {
            this.tagData.put(entry.tag, entry.value);
        }
    }

    public TagContainer(SeosTag tag, byte[] value) {
        this.tagData.put(tag, ArrayUtils.copy(value));
    }

    public boolean hasTag(SeosTag tag) {
        return this.tagData.containsKey(tag);
    }

    public byte[] getTagData(SeosTag tag) {
        return ArrayUtils.copy(this.tagData.get(tag));
    }
}
