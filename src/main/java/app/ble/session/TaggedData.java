package app.ble.session;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

public class TaggedData {
    public final TagList.TagType type;
    public final byte[] value;

    public TaggedData(TagList.TagType type, byte[] value) {
        this.type = type;
        this.value = ArrayUtils.copy(value);
    }

    public static TaggedData of(TagList.TagType type) {

        return new TaggedData(type, new byte[0]);
    }

    public static TaggedData ofWithValue(TagList.TagType type, byte[] value) {
        return new TaggedData(type, value);
    }

    public int getLength() {
        return this.toBytes().length;
    }

    public byte[] getValue() {
        return ArrayUtils.copy(this.value);
    }

    public TagList.TagType getType() {
        return this.type;
    }

    public byte[] toBytes() {
        return new FluentOutputStream()
                .write(this.type.value)
                .writeLength(this.value.length)
                .write(this.value)
                .toByteArray();
    }

    @Override
    public String toString() {
        return this.type.name() + " " + HexUtils.toHex(this.value);
    }
}
