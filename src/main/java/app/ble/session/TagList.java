package app.ble.session;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A value class for storing and handling a list of TaggedData objects. TagList can be
 * used to parse and access received tag list data, and to serialize the data to be sent.
 */
public class TagList {

    /**
     * Tag types recognised in a tag list, each with its tag byte:
     * CRYPTOGRAM (0x85), LENGTH_EXPECTED (0x97), MAC (0x8E), STATUS_WORD (0x99),
     * ALGORITHM_INFO (0xCD).
     */
    public enum TagType {
        CRYPTOGRAM((byte) 0x85),
        LENGTH_EXPECTED((byte) 0x97),
        MAC((byte) 0x8E),
        STATUS_WORD((byte) 0x99),
        ALGORITHM_INFO((byte) 0xCD);

        public final byte value;

        TagType(byte value) {
            this.value = value;
        }

        public static TagType fromName(String name) {
            return valueOf(TagType.class, name);
        }

        public static TagType fromValue(byte value) {
            for (TagType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new EnumConstantNotPresentException(TagType.class, HexUtils.toHex(value));
        }

        public byte getValue() {
            return value;
        }
    }

    public final List<TaggedData> tags = new ArrayList<>();

    /**
     * Parses the given byte array and creates a new TagList instance from it.
     *
     * @param data   the byte array that contains tags that will be used to construct the tag list
     * @return The TagList containing the parsed TaggedData objects
     */
    public static TagList parse(byte[] data) {
        List<TaggedData> list = parseTags(data);
        return new TagList(list);
    }

    public static List<TaggedData> parseTags(byte[] data) {
        List<TaggedData> list = new ArrayList<>();
        SeosInputStream inputStream = new SeosInputStream(data);
        try {
            SeosObject object = inputStream.readObject();
            while (object != null) {
                addParsedObject(list, object);
                object = inputStream.readObject();
            }
        } catch (IOException e) {
            throw new SeosException("Failed to read tag list from stream, data: " + HexUtils
                    .toHex(data), e);
        }
        return list;
    }

    public static void addParsedObject(List<TaggedData> list, SeosObject object) {
        try {
            list.add(new TaggedData(TagType.fromValue((byte) object.seosTag().tag()), object
                    .seosData()));
        } catch (EnumConstantNotPresentException e) {
            // Unknown type => ignore
        }
    }

    /**
     * Creates a new TagList with the given TaggedData objects.
     *
     * @param tags   the TaggedData objects to add into the list
     */
    public TagList(TaggedData... tags) {
        this(Arrays.asList(tags));
    }

    public TagList(List<TaggedData> tags) {
        this.tags.addAll(tags);
    }

    /**
     * Serializes this TagList object as a byte array by concatenating the bytes of all
     * contained tags.
     *
     * @return This TagList as a byte array
     */
    public byte[] toBytes() {
        FluentOutputStream outputStream = new FluentOutputStream();
        for (TaggedData tag : tags) {
            outputStream.write(tag.toBytes());
        }
        return outputStream.toByteArray();
    }

    public void addTag(TaggedData tagData) {
        tags.add(tagData);
    }

    public byte[] toBytesWithoutMac() {
        FluentOutputStream outputStream = new FluentOutputStream();
        for (TaggedData tag : tags) {
            if (tag.getType() != TagType.MAC) {
                outputStream.write(tag.toBytes());
            }
        }
        return outputStream.toByteArray();
    }

    public TaggedData getTagData(TagType type) {
        for (TaggedData tag : tags) {
            if (tag.getType() == type) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        Iterator<TaggedData> it = tags.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
