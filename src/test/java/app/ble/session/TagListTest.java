/*
 * Tests TagList parsing of tag-length-value data, where unknown tags are dropped and the MAC
 * element is kept out of the bytes it covers. It also tests ResponseTemplate, which accepts only
 * its own outer tag. The byte arrays come from CardRuntimeTest.bytes, written as ints.
 */
package app.ble.session;

import static app.ble.session.CardRuntimeTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

public class TagListTest {

    @Test
    public void parsesKnownTagsDropsUnknownOnesAndLeavesTheMacOutOfTheMacInput() {
        // cryptogram, an unknown tag 0x01, status word, MAC
        TagList list = TagList.parse(bytes(0x85, 0x02, 0xAA, 0xBB, 0x01, 0x01, 0xFF, 0x99, 0x02, 0x90, 0x00, 0x8E, 0x01, 0xCC));

        assertArrayEquals(bytes(0xCC), list.getTagData(TagList.TagType.MAC).getValue());
        // A known tag that is absent from the data gives null, not an exception.
        assertNull(list.getTagData(TagList.TagType.ALGORITHM_INFO));
        // The known elements are re-encoded in input order, without the unknown tag and without
        // the MAC.
        assertArrayEquals(bytes(0x85, 0x02, 0xAA, 0xBB, 0x99, 0x02, 0x90, 0x00), list.toBytesWithoutMac());
    }

    @Test(expected = SeosException.class)
    public void aTagWhoseValueRunsPastTheDataIsRejected() {
        // A length of 5 with only one value byte behind it must throw instead of reading past the
        // end.
        TagList.parse(bytes(0x85, 0x05, 0xAA));
    }

    @Test
    public void readsTheEntriesOfAResponseTemplateAndRejectsOtherData() {
        // The outer 7F49 tag of length 5 wraps one entry: tag 86 with three value bytes.
        ResponseTemplate template = ResponseTemplate.parse(bytes(0x7F, 0x49, 0x05, 0x86, 0x03, 0x01, 0x02, 0x03));

        assertArrayEquals(bytes(0x01, 0x02, 0x03), template.getTagData(ResponseTemplate.DATA_TAG));
        assertFalse(template.hasTag(ResponseTemplate.PLAIN_TAG));
        try {
            // An outer tag of 7C is not a response template, so parse throws
            // IllegalArgumentException.
            ResponseTemplate.parse(bytes(0x7C, 0x00));
            throw new AssertionError("parsed data that is no response template");
        } catch (IllegalArgumentException expected) {
        }
    }
}
