package app.ble.session;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class SessionRecord extends BaseEvent {
    public static final SessionRecordMarker defaultMarker = new SessionRecordMarker(null);
    public static final String key01 = StringDecoder.decodeStringWide("", '\u00e4', '\u00fe', '\u0003');
    public static final String key02 = StringDecoder.decodeString("", 'W', '\u0004');
    public static final String key03 = StringDecoder.decodeStringWide("", '\u0081', '\u00e7', '\u0002');
    public static final String key04 = StringDecoder.decodeString("", '\u00c6', '\u0005');
    public static final String key05 = StringDecoder.decodeStringWide("", '\u0015', '\u00db', '\u0003');
    public static final String key06 = StringDecoder.decodeString("", '\u0082', '\0');
    public static final String key07 = StringDecoder.decodeStringWide("", '\u00e4', '\u00fa', '\0');
    public static final String key08 = StringDecoder.decodeStringWide("", 'Z', '\u0004', '\u0003');
    public static final String key09 = StringDecoder.decodeStringWide("", '`', '\u00d2', '\u0003');
    public static final String key10 = StringDecoder.decodeStringWide("", '\u00f3', 'Q', '\u0002');
    public static final String key11 = StringDecoder.decodeString("", '\u001f', '\u0001');
    public static final String key12 = StringDecoder.decodeStringWide("", '\u00a0', 'I', '\u0002');
    public final FieldType type2;
    public final int index;
    public final long offset;

    public final String name;
    public final long size;
    public final long length;

    public final long capacity;
    public final String label;

    public final Integer start;
    public final Integer end;

    public SessionRecord(FieldType type2, int index, long offset, String name, long size, long length, long capacity, String label) {
        this(type2, index, offset, name, size, length, capacity, label, null, null);
    }

    public SessionRecord(FieldType type2, int index, long offset, String name, long size, long length, long capacity, String label, Integer start, Integer end) {
        super(EventType.DEFAULT,
                TuplesKt.to(StringDecoder.decodeStringWide("", 'J', '~', '\u0003'), type2.name()),
                TuplesKt.to(StringDecoder.decodeString("", '\u0012', '\u0005'), index),
                TuplesKt.to(StringDecoder.decodeString("", 'T', '\u0005'), offset),
                TuplesKt.to(StringDecoder.decodeString("", '\u009d', '\u0001'), name),
                TuplesKt.to(StringDecoder.decodeString("", '\u00db', '\u0001'), size),
                TuplesKt.to(StringDecoder.decodeStringWide("", '/', '|', '\u0001'), length),
                TuplesKt.to(StringDecoder.decodeStringWide("", '\u00a0', '\u0015', '\0'), capacity),
                TuplesKt.to(StringDecoder.decodeString("", '\u008c', '\u0001'), label),
                TuplesKt.to(StringDecoder.decodeString("", '\u0010', '\u0005'), start != null ? start : -1),
                TuplesKt.to(StringDecoder.decodeString("", 'V', '\u0003'), end != null ? end : -1)
        );
        Intrinsics.checkNotNullParameter(type2, StringDecoder.decodeStringWide("", 'U', '\u0082', '\0'));
        Intrinsics.checkNotNullParameter(name, StringDecoder.decodeStringWide("", '0', 'V', '\u0002'));
        Intrinsics.checkNotNullParameter(label, StringDecoder.decodeStringWide("", '\u00e3', '\u00ec', '\0'));
        this.type2 = type2;
        this.index = index;
        this.offset = offset;
        this.name = name;
        this.size = size;
        this.length = length;
        this.capacity = capacity;
        this.label = label;
        this.start = start;
        this.end = end;
    }

    private String getName() {
        return this.name;
    }

    private FieldType getType2() {
        return this.type2;
    }

    private String getLabel() {
        return this.label;
    }

    private int getIndex() {
        return this.index;
    }

    // Each set bit of mask takes the matching value from record instead of the argument.
    public static SessionRecord copyDefault(SessionRecord record, FieldType type2, int index, long offset, String name, long size, long length, long capacity, String label, Integer start, Integer end, int mask, Object marker) {
        return record.copy(
                (mask & 1) != 0 ? record.type2 : type2,
                (mask & 2) != 0 ? record.index : index,
                (mask & 4) != 0 ? record.offset : offset,
                (mask & 8) != 0 ? record.name : name,
                (mask & 16) != 0 ? record.size : size,
                (mask & 32) != 0 ? record.length : length,
                (mask & 64) != 0 ? record.capacity : capacity,
                (mask & 128) != 0 ? record.label : label,
                (mask & 256) != 0 ? record.start : start,
                (mask & 512) != 0 ? record.end : end);
    }

    private long getLength() {
        return this.length;
    }

    private long getOffset() {
        return this.offset;
    }

    private long getCapacity() {
        return this.capacity;
    }

    private Integer getEnd() {
        return this.end;
    }

    private Integer getStart() {
        return this.start;
    }

    private long getSize() {
        return this.size;
    }

    public final SessionRecord copy(FieldType type2, int index, long offset, String name, long size, long length, long capacity, String label, Integer start, Integer end) {
        Intrinsics.checkNotNullParameter(type2, StringDecoder.decodeStringWide("", '\n', 'z', '\u0003'));
        Intrinsics.checkNotNullParameter(name, StringDecoder.decodeStringWide("", '+', '\u0080', '\0'));
        Intrinsics.checkNotNullParameter(label, StringDecoder.decodeStringWide("", '\u00de', 'y', '\u0003'));
        return new SessionRecord(type2, index, offset, name, size, length, capacity, label, start, end);
    }

    @Override
    public Map<String, Number> getNumberProperties() {
        String key = StringDecoder.decodeStringWide("", '5', '\u00d3', '\u0002');
        Map<String, Number> numberProperties = Collections.singletonMap(key, 1);
        Intrinsics.checkNotNullExpressionValue(numberProperties, StringDecoder.decodeStringWide("", '\u00b8', '\u0093', '\u0002'));
        return numberProperties;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SessionRecord) {
                SessionRecord record = (SessionRecord) other;
                if (Intrinsics.areEqual(this.type2, record.type2) && this.index == record.index) {
                    if (this.offset == record.offset && Intrinsics.areEqual(this.name, record.name)) {
                        if (this.size == record.size && this.length == record.length && this.capacity == record.capacity && Intrinsics.areEqual(this.label, record.label) && Intrinsics.areEqual(this.start, record.start) && Intrinsics.areEqual(this.end, record.end)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        FieldType typeValue = this.type2;
        int result = typeValue != null ? typeValue.hashCode() : 0;
        result = ((result * 31 + this.index) * 31);

        long offsetValue = this.offset;
        int result1 = result + (int) (offsetValue ^ offsetValue >>> 32);

        String nameValue = this.name;
        result = (result1 * 31) + (nameValue != null ? nameValue.hashCode() : 0);

        result1 = (result * 31);
        long sizeValue = this.size;
        result = result1 + (int) (sizeValue ^ sizeValue >>> 32);

        result1 = (result * 31);
        long lengthValue = this.length;
        result = result1 + (int) (lengthValue ^ lengthValue >>> 32);

        result1 = (result * 31);
        long capacityValue = this.capacity;
        result = result1 + (int) (capacityValue ^ capacityValue >>> 32);

        result1 = (result * 31);
        String labelValue = this.label;
        result = result1 + (labelValue != null ? labelValue.hashCode() : 0);

        result1 = (result * 31);
        Integer startValue = this.start;
        result = result1 + (startValue != null ? startValue.hashCode() : 0);

        result1 = (result * 31);
        Integer endValue = this.end;
        result = result1 + (endValue != null ? endValue.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.decodeString("", '0', '\0') + this.type2 + StringDecoder.decodeStringWide("", ']', 'u', '\u0002') + this.index + StringDecoder.decodeStringWide("", '\u001c', '\u00b1', '\u0002') + this.offset + StringDecoder.decodeString("", '\u0090', '\u0004') + this.name + StringDecoder.decodeString("", '\u00e9', '\0') + this.size + StringDecoder.decodeStringWide("", 'f', '\u0094', '\u0001') + this.length + StringDecoder.decodeStringWide("", '8', 'e', '\u0003') + this.capacity + StringDecoder.decodeStringWide("", '\u00ba', '\u00aa', '\u0001') + this.label + StringDecoder.decodeStringWide("", '1', 'c', '\u0003') + this.start + StringDecoder.decodeString("", '\u00c9', '\u0003') + this.end + StringDecoder.decodeString("", 'P', '\u0005');
    }

    public static final class SessionRecordMarker {
        public SessionRecordMarker() {
        }

        public SessionRecordMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
