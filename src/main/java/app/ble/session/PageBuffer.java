/*
 * Keeps an array of byte pages and lets other applets on the card read, write, compare, parse and
 * encrypt them through the CardBufferApi interface, addressing data by page index and offset. Slot
 * 0 is a 512-byte buffer, pages 1 to topIndex are 32767-byte pages in use, and the slot just above
 * topIndex always holds one spare allocated page. setLimit and selectFile change the page set
 * between CardApi.finish and CardApi.enable calls. updateFile records a pending move that
 * resetBuffer carries out later. Cipher methods work only after appendBytes has loaded a key, and
 * only the first client applet to request the shareable object may use it afterwards. Many methods
 * also run an arithmetic check that only rewrites the static counters and never changes their
 * results.
 */
package app.ble.session;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISOException;
import javacard.framework.Shareable;
import javacard.framework.Util;
import javacard.security.AESKey;
import javacard.security.Key;
import javacard.security.KeyBuilder;

public class PageBuffer extends Applet implements CardBufferApi {

    public static final short BLOCK_SIZE_512 = 0x200;
    /**
     * Serves as the size of every page after slot 0 and as the upper bound for the free-space
     * calculations in resetBuffer.
     */
    public static final short MAX_SHORT = 0x7FFF;
    public static final short PROTOCOL_ID = 4218;
    public static final short SIXTEEN = 16;
    public static final short FOUR_SHORT = 4;

    public static final byte NO_BYTE = 0x00;

    public static final boolean ENABLED_FLAG = true;
    public static final boolean DISABLED_FLAG = false;
    public static final boolean ACTIVE_FLAG = true;
    public static final boolean READY_FLAG = true;
    public static final boolean READY_TRUE = true;

    public static final short MIN_OFFSET = (short) -SIXTEEN;
    public static final short ZERO_SHORT = 0;
    /**
     * Both ciphers and macHolder are created only when the constructor gets a non-negative page
     * count; otherwise they stay null, and encryptPage, encryptBlock and writeRecord then skip
     * encryption.
     */
    public final BerNode primaryCipher;
    public final BerNode secondaryCipher;
    // slot 0 holds a 512-byte buffer, the other slots hold 32767-byte pages
    public Object[] pages;
    /**
     * Highest page index in use, starting at 0. setLimit and selectFile keep pages[topIndex + 1]
     * allocated as a spare, and getStatusA returns that spare index.
     */
    public short topIndex;
    /**
     * Set by updateFile and cleared at the end of resetBuffer; while it is false, resetBuffer
     * returns at once.
     */
    public boolean dirty;
    /**
     * Used by resetBuffer as the page index it hands to every moveWithinPage call.
     */
    public short startOffset;
    /**
     * Signed shift distance for resetBuffer: a positive value moves data toward lower offsets, a
     * negative value toward higher offsets.
     */
    public short dirtyStart;
    public short dirtyEnd;
    /**
     * Destination offset of the forward pass in resetBuffer, advanced by each moved chunk; it is
     * also the lower bound of the backward pass.
     */
    public short bufferLimit;
    /**
     * Byte count of the final copy in resetBuffer, and part of the free-space and scratch-offset
     * calculations there.
     */
    public short writePos;
    /**
     * Set once a chunk has been staged in the scratch area and cleared after it has been written
     * to its destination. If it is still set when a chunk starts, the staging copy is skipped and
     * the existing scratch contents are written again.
     */
    public boolean pendingFlush;
    /**
     * A 128-bit key that readMacKey and appendBytes cast to AESKey.
     */
    public final Key macHolder;
    public short tailLength;
    // Static counters only touched by the opaque checks in each method.
    public static int tempCounter = 13;
    public static int stateCheck;
    /**
     * Upper end of the data that resetBuffer moves; the backward pass lowers it by one chunk at a
     * time.
     */
    public short tailMarker;


    public static int modulus           = 2;
    public static int stepBase          = 1;
    public AID keyRef;
    /**
     * Byte 0 holds the length of the stored client AID and bytes 1 to 16 hold the AID itself; a
     * zero length means no client has been stored yet.
     */
    public byte[] keyBuffer = new byte[17];

    /**
     * Allocates maxPages + 1 slots but only slots 0 and 1. For example, with maxPages = 3 there
     * are four slots: slot 0 gets 512 bytes, slot 1 gets the first spare 32767-byte page, and
     * slots 2 and 3 stay null until setLimit fills them.
     */
    public PageBuffer(short maxPages) {
        if (maxPages >= 0) {
            primaryCipher = BerNode.createNode((byte) 0x0D, true);
            secondaryCipher = BerNode.createNode((byte) 0x0D, true);
            macHolder = KeyBuilder.buildKey((byte) 0x0F, (short) 128, false);
        } else {
            primaryCipher = null;
            secondaryCipher = null;
            macHolder = null;
        }
        pages = new Object[(short) (maxPages + 1)];
        pages[0] = new byte[BLOCK_SIZE_512];
        pages[1] = new byte[MAX_SHORT];
    }

    /**
     * Constant helpers used only inside the counter checks.
     */
    public static int fixedTwentyFour() {
        return 24;
    }

    public static int fixedTwo() {
        return 2;
    }

    public static int fixedOne() {
        return 1;
    }

    public static int fixedZero() {
        return 0;
    }

    // The page count is read from the install data behind the length-prefixed block.
    public static void processRecord(byte[] blob, short offset, byte b) {
        // The first byte is the AID length. The AID bytes follow and go to register, and the page
        // count is read four bytes past them: with a length byte 5 at offset 0, the AID occupies
        // bytes 1 to 5 and the count is read as a big-endian short at bytes 9 and 10.
        short len = blob[(short) (offset)];
        PageBuffer buffer = new PageBuffer((short) Util.getShort(blob, (short) (offset + len + 4)));
        buffer.register(blob, (short) (offset + 1), blob[offset]);
    }

    @Override
    public void process(APDU packet) {
    }

    @Override
    public void encryptPage(short page, short offset, short length) {
        // Encrypts length bytes of the page in place at the same offset.
        BerNode cipher = primaryCipher;
        if (cipher != null) {
            if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
                tempCounter = fixedTwentyFour();
                stateCheck = fixedTwentyFour();
            }
            cipher.encryptBlock((byte[]) pages[page], offset, length, (byte[]) pages[page], offset);
        }
    }

    @Override
    public short moveWithinPage(short page, short from, short to, short length) {
        byte[] pageBytes = (byte[]) pages[page];
        short end = Util.arrayCopyNonAtomic(pageBytes, from, (byte[]) pages[page], to, length);
        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = 37;
            stateCheck = 90;
        }
        return end;
    }

    /**
     * Always copies as many bytes as the page holds, into b3 starting at 0, so the result equals
     * the page length.
     */
    public short copyFromPage(short i, short i0, byte[] b3) {
        byte[] b0 = (byte[]) pages[i];

        if ((tempCounter + fixedOne()) * tempCounter % modulus != stateCheck) {
            tempCounter = 0x3A; // 58
            stateCheck = fixedTwentyFour();
        }
        return (short) Util.arrayCopyNonAtomic(b0, i0, b3, NO_BYTE, (short) b0.length);
    }

    /**
     * Copies i2 bytes from b2 at i into page i0 at i1 and returns i1 + i2; the same copy as
     * writeBuffer.
     */
    public short readFromSource(byte[] b2, short i, short i0, short i1, short i2) {

        byte[] b0 = (byte[]) pages[i0];

        if ((stepBase + tempCounter) * tempCounter % fixedTwo() != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = fixedTwentyFour();
        }
        return (short) Util.arrayCopyNonAtomic(b2, i, b0, i1, i2);
    }

    @Override
    public short writeBuffer(byte[] b2, short i, short i0, short i1, short i2) {

        if ((tempCounter + fixedOne()) * tempCounter % modulus != stateCheck) {
            tempCounter = 0x4C; // 76
            stateCheck = 0x60; // 96
        }
        byte[] b0 = (byte[]) pages[i0];
        return (short) Util.arrayCopyNonAtomic(b2, i, b0, i1, i2);
    }

    @Override
    public short getStatusA() {
        if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
            tempCounter = 95;
            stateCheck = fixedTwentyFour();
        }
        return (short) (topIndex + 1);
    }

    @Override
    public short getStatusC() {
        short top = topIndex;
        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = 39;
            stateCheck = 93;
        }
        return top;
    }

    @Override
    public void setLimit(short i, short i0) {
        if (i0 == getStatusA()) {
            // No slot is left for a new spare: for example, with pages.length 4 and topIndex 2,
            // the spare is at 3, the last slot, so the call throws.
            if (topIndex == (short) (pages.length - 2)) {
                ISOException.throwIt((short) 0x6A84);
            }
            CardApi.finish();
            int next = (short) (topIndex + 1);

            if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
                tempCounter = fixedTwentyFour();
                stateCheck = 0x47; // 71
            }
            topIndex = (short) next;
            next++;
            // next is now topIndex + 1, which restores the rule that one spare page sits above the
            // top.
            pages[(short) next] = new byte[MAX_SHORT];
        } else {
            byte[] b1 = (byte[]) pages[i0];

            CardApi.finish();
            pages[i0] = pages[i];
            pages[i] = b1;
        }
        CardApi.enable();

    }

    @Override
    public short readBuffer(byte[] b0, short i, short i0, short i1) {
        // Total element length, the sum of BerUtil.decodeLength and decodeLengthValue at i; the
        // whole element is copied into page i0 at i1, and the offset just past it in b0 is
        // returned.
        short i3 = (short) (BerUtil.decodeLength(b0, i) + BerUtil.decodeLengthValue(b0, i));

        if (tempCounter * (fixedOne() + tempCounter) % modulus != 0) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x25; // 37
        }

        writeBuffer(b0, i, i0, i1, i3);
        return (short) (i + i3);
    }

    @Override
    public short decodeBlock(short i, short i0, short i1, short i2) {
        byte[] b0 = (byte[]) pages[i];

        if ((fixedTwentyFour() + stepBase) * fixedTwentyFour() % modulus != stateCheck) {
            tempCounter = 0x32; // 50
            stateCheck = 0x31; // 49
        }
        // Hands page i to BerUtil.encodeLength and returns its result unchanged.
        return BerUtil.encodeLength(b0, i0, i1, i2);
    }

    @Override
    public short sendCommand(short i, short i0, byte[] b5, short i1, short i2) {
        // Copies i2 bytes from page i at i0 into b5 at i1; the result is i1 + i2.
        short i3 = (short) Util.arrayCopyNonAtomic((byte[]) pages[i], i0, b5, i1, i2);

        if ((fixedTwentyFour() + fixedOne()) * fixedTwentyFour() % modulus != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x42; // 66
        }
        return i3;
    }

    @Override
    public byte extractBytes(byte[] b0, short i, short i0, short i1, short i2) {
        // Returns the Util.arrayCompare result: 0 when the ranges match, -1 or 1 otherwise.
        return Util.arrayCompare(b0, i, (byte[]) pages[i0], i1, i2);
    }

    public void copyWithinPage(short s, short s0, short s1, short s2) {
        byte[] b0 = (byte[]) pages[s];
        if (fixedTwentyFour() * (stepBase + fixedTwentyFour()) % modulus != 0) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x03; // 3
        }
        // Unlike moveWithinPage, this uses the atomic Util.arrayCopy.
        Util.arrayCopy(b0, s0, (byte[]) pages[s], s1, s2);
    }

    @Override
    public void updateFile(short i, short i0, short i1, short i2, short i3, short i4) {
        startOffset = i;
        dirtyStart = i0;
        bufferLimit = i1;
        short i5 = i4;
        dirtyEnd = i5;
        tailMarker = i5;
        tailLength = i2;
        writePos = i3;

        if ((fixedTwentyFour() + stepBase) * fixedTwentyFour() % fixedTwo() != stateCheck) {
            tempCounter = 95;
            stateCheck = 0x25; // 37
        }
        dirty = ACTIVE_FLAG;
    }

    @Override
    public byte verifyCode(short i, short i0, short i2, short i3, short i4) {
        byte[] b0 = (byte[]) pages[i];
        byte[] b1 = (byte[]) pages[i2];

        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = 88;
            stateCheck = fixedTwentyFour();
        }
        // Compares i4 bytes of page i at i0 with page i2 at i3.
        return Util.arrayCompare(b0, i0, b1, i3, i4);
    }

    @Override
    public short getLength(short i, short i0) {
        // Returns BerUtil.decodeLength for the page data at i0.
        return BerUtil.decodeLength((byte[]) pages[i], i0);
    }

    @Override
    public short getOffset(short i, short i0) {
        try {
            byte[] b = (byte[]) pages[i];

            if ((fixedTwentyFour() + stepBase) * fixedTwentyFour() % modulus != stateCheck) {
                tempCounter = 0x1A; // 26
                stateCheck = 0x59; // 89
            }
            // Returns BerUtil.readTag at i0 of page i.
            return BerUtil.readTag(b, i0);
        } catch (Exception exception) {
            throw exception;
        }
    }

    @Override
    public short getTag(short i, short i0) {
        byte[] b0 = (byte[]) pages[i];
        if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
            tempCounter = 0x4A; // 74
            stateCheck = fixedTwentyFour();
        }

        // Returns BerUtil.decodeLengthValue at i0 of page i.
        return BerUtil.decodeLengthValue(b0, i0);
    }

    @Override
    public void selectFile(short i) {
        // Slot 0 and slots above topIndex are rejected.
        if (i == 0 || i > topIndex) {
            ISOException.throwIt((short) 0x6A82);
        }
        // The CardApi.finish and enable bracket around the shift is used only when getDefaultByte
        // returns 0.
        byte b0 = CardApi.getDefaultByte();

        if (b0 == 0) {
            CardApi.finish();
        }

        // Shift the following pages down one slot, then clear the slot after the last one.
        while (true) {
            if ((tempCounter + fixedOne()) * tempCounter % modulus != stateCheck) {
                tempCounter = fixedTwentyFour();
                stateCheck = fixedTwentyFour();
            }
            short next = (short) (i + 1);
            pages[i] = pages[next];
            if (next <= topIndex) {
                i = next;
                continue;
            }
            pages[next] = null;
            break;
        }
        topIndex--;
        if (b0 == 0) {
            CardApi.enable();
        }
        CardApi.reset();
    }

    @Override
    public byte getFlagsByte(short i, short i0, short i1, short i2) {
        // Compares two ranges inside the same page.
        byte[] b0 = (byte[]) pages[i];

        if ((fixedTwentyFour() + stepBase) * fixedTwentyFour() % modulus != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x50; // 80
        }
        return Util.arrayCompare(b0, i0, (byte[]) pages[i], i1, i2);
    }

    @Override
    public short encryptBlock(short i, short i0, byte[] b10, short i1, short i2) {
        if (secondaryCipher != null) {
            short i3 = (short) Util.arrayCopyNonAtomic((byte[]) pages[i], i0, b10, i1, i2);

            short i4 = (short) (i2 & 0x0F);
            if (i4 == NO_BYTE) {
                secondaryCipher.encryptBlock(b10, i1, i2, b10, i1);
            } else {
                // Length not a multiple of 16: the last full block and the partial tail are handled first.
                short i5 = (short) ((i2 & ~0x0F) - SIXTEEN);
                short i6 = (short) (i2 + i1 - SIXTEEN);
                short i7 = (short) (i6 + SIXTEEN - i4);

                Util.arrayCopyNonAtomic(b10, i6, b10, i7, SIXTEEN);

                secondaryCipher.encryptBlock(b10, i7, SIXTEEN, b10, i7);

                int i8 = i1 + i5;
                Util.arrayCopyNonAtomic(b10, BerUtil.xorBlocks(b10, (short) i8, b10, i7, b10, i7, i4), b10,
                        (short) (i8 + i4), (short) (SIXTEEN - i4));

                secondaryCipher.encryptBlock(b10, i1, (short) (i5 + SIXTEEN), b10, i1);
            }
            return i3;
        }
        byte[] b1 = (byte[]) pages[i];
        if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
            tempCounter = 0x0F; // 15
            stateCheck = fixedTwentyFour();
        }
        // Without a cipher, this branch is a plain copy.
        return Util.arrayCopyNonAtomic(b1, i0, b10, i1, i2);
    }

    @Override
    public short readRecord(short i, short i0, short i1) {
        if (tempCounter * (stepBase + tempCounter) % fixedTwo() != 0) {
            tempCounter = fixedTwentyFour();
            stateCheck = 98;
        }
        // Writes i1 big-endian at i0 of page i and returns i0 + 2.
        return Util.setShort((byte[]) pages[i], i0, i1);
    }

    // Shifts the marked data by dirtyStart in chunks, through a scratch area when space is short,
    // then copies the marked range.
    @Override
    public void resetBuffer() {
        if (!dirty) {
            return;
        }

        // The forward pass runs for start > 0 and ends by leaving the labelled block, so end keeps
        // dirtyEnd. The backward pass runs for start < 0 and sets end to span.
        short start = this.dirtyStart;
        short end = this.dirtyEnd;

        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = 3;
            stateCheck = fixedTwentyFour();
        }
        short span = (short) (end - start);
        moved:
        {
            if (start != 0) {
                if (span < this.dirtyEnd) {
                    short from = (short) (this.bufferLimit + start);
                    // Free bytes above end + writePos. A direct move, with chunks at most the
                    // shift size, is chosen when the shift exceeds half of this space. Otherwise
                    // chunks go through a scratch area at writePos + end and may be as large as
                    // the free space.
                    short scratch = (short) (MAX_SHORT - end - writePos);
                    boolean direct = start > (short) (scratch / 2);
                    if (!direct) {
                        short scratchStart = (short) (writePos + end);
                        start = scratch;
                        scratch = scratchStart;
                    }
                    while (true) {
                        // For example, with start 4, bufferLimit 10 and tailMarker 30 in direct
                        // mode, the chunks from 14, 18, 22 and 26 move to 10, 14, 18 and 22, so
                        // bytes 14 to 30 end up at 10 to 26.
                        short limit = this.tailMarker;
                        if (from >= limit) {
                            break moved;
                        }
                        short chunk = (short) (limit - from);
                        if (chunk >= start) {
                            chunk = start;
                        }
                        if (direct) {
                            moveWithinPage(startOffset, from, this.bufferLimit, chunk);
                            this.bufferLimit += chunk;
                        } else {
                            if (!pendingFlush) {
                                moveWithinPage(startOffset, from, scratch, chunk);
                                pendingFlush = ACTIVE_FLAG;
                            }
                            moveWithinPage(startOffset, scratch, this.bufferLimit, chunk);
                            // Clearing pendingFlush and advancing bufferLimit happen together
                            // between finish and enable, after the chunk has reached its
                            // destination.
                            CardApi.finish();
                            pendingFlush = DISABLED_FLAG;
                            this.bufferLimit += chunk;
                            CardApi.enable();
                        }
                        from += chunk;
                    }
                }
                short step = (short) -start;
                // Data shifts up by -start. Chunks are taken from the top down so that no source
                // byte is overwritten before it has been moved, and the loop stops once tailMarker
                // reaches bufferLimit.
                short to = (short) (this.tailMarker + step);
                short floor = this.bufferLimit;
                short scratch = (short) (MAX_SHORT - span - writePos);
                boolean direct = step > (short) (scratch / 2);
                if (!direct) {
                    short scratchStart = (short) (writePos + span);
                    // From here on, step only limits the chunk size; the shift itself was fixed in
                    // to.
                    step = scratch;
                    scratch = scratchStart;
                }
                while (true) {
                    short limit = this.tailMarker;
                    if (floor >= limit) {
                        break;
                    }
                    short chunk = (short) (limit - floor);
                    if (chunk >= step) {
                        chunk = step;
                    }
                    to -= chunk;
                    short from = (short) (this.tailMarker - chunk);
                    if (direct) {
                        moveWithinPage(startOffset, from, to, chunk);
                        this.tailMarker = from;
                        continue;
                    }
                    if (!pendingFlush) {
                        moveWithinPage(startOffset, from, scratch, chunk);
                        pendingFlush = ACTIVE_FLAG;
                    }
                    moveWithinPage(startOffset, scratch, to, chunk);
                    CardApi.finish();
                    pendingFlush = DISABLED_FLAG;
                    this.tailMarker = from;
                    CardApi.enable();
                }
                end = span;
            }
        }

        // After either pass, writePos bytes at end are copied to tailLength within the same page.
        moveWithinPage(startOffset, end, tailLength, writePos);

        CardApi.finish();
        dirty = DISABLED_FLAG;
        CardApi.enable();
    }

    @Override
    public byte getIndexByte(short offset, short index) {
        if ((stepBase + tempCounter) * tempCounter % modulus != fixedZero()) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x13; // 19
        }
        // Reads a single byte with no bounds handling beyond the array's own.
        return ((byte[]) pages[offset])[index];
    }

    @Override
    public short getStatusD() {
        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = 0x45; // 69
            stateCheck = fixedTwentyFour();
        }
        // Counts every slot, including slot 0 and the null slots above the spare.
        return (short) pages.length;
    }

    @Override
    public short getStatusB() {
        if (tempCounter * (stepBase + tempCounter) % modulus != ZERO_SHORT) {
            tempCounter = 0x61; // 97
            stepBase = 0x56; // 86
        }
        return PROTOCOL_ID;
    }

    @Override
    public byte readMacKey(byte[] b0, short i) {
        // Copies the key bytes into b0 at i and returns AESKey.getKey's byte count, which is 16
        // for this 128-bit key.
        AESKey mac = (AESKey) macHolder;

        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x53; // 83
        }
        return mac.getKey(b0, i);
    }

    @Override
    public short getChecksum(short offset, short index) {
        byte[] pageBytes = (byte[]) pages[offset];

        if ((tempCounter + fixedOne()) * tempCounter % modulus != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = 0x60; // 96
        }
        // Returns BerUtil.totalLength at index of the page.
        return BerUtil.totalLength(pageBytes, index);
    }

    @Override
    public short readWordAt(short page, short offset) {
        byte[] pageBytes = (byte[]) pages[page];
        if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
            tempCounter = 26;
            stateCheck = 79;
        }
        return Util.getShort(pageBytes, offset);
    }

    @Override
    public short writeByte(short page, short offset, byte value) {
        byte[] pageBytes = (byte[]) pages[page];
        short next = (short) (offset + 1);
        pageBytes[offset] = value;
        if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
            tempCounter = fixedTwentyFour();
            stateCheck = fixedTwentyFour();
        }
        return next;
    }

    @Override
    public short copyBetweenPages(short from, short fromOffset, short to, short toOffset, short length) {
        byte[] source = (byte[]) pages[from];
        byte[] target = (byte[]) pages[to];
        if ((stepBase + tempCounter) * tempCounter % modulus != stateCheck) {
            tempCounter = fixedTwentyFour();
            stateCheck = fixedTwentyFour();
        }
        // Returns toOffset + length.
        return Util.arrayCopyNonAtomic(source, fromOffset, target, toOffset, length);
    }

    // The first caller's id is stored; later callers must match it.
    @Override
    public Shareable getShareableInterfaceObject(AID clientId, byte parameter) {
        byte[] buffer = this.keyBuffer;
        // parameter is not used; returning null refuses the caller.
        if (buffer[0] != 0) {
            if (!clientId.equals(buffer, (short) 1, buffer[0])) {
                return null;
            }
        } else {
            if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
                tempCounter = 90;
                stepBase = fixedTwentyFour();
            }
            buffer[0] = clientId.getBytes(buffer, (short) 1);
        }
        return this;
    }

    @Override
    public void appendBytes(byte[] b0, short i) {
        if (macHolder != null) {
            if (tempCounter * (stepBase + tempCounter) % modulus != 0) {
                tempCounter = fixedTwentyFour();
                stateCheck = 0x55; // 85
            }
            ((AESKey) macHolder).setKey(b0, i);
            primaryCipher.setTag(macHolder, (byte) 2);
            secondaryCipher.setTag(macHolder, (byte) 1);
        }
    }

    @Override
    public void writeRecord(short i, short i0, short i1, byte[] b10, short i2) {
        BerNode b3 = primaryCipher;
        if (b3 != null) {
            if ((i1 & 0x0F) == 0) {
                b3.encryptBlock((byte[]) pages[i], i0, i1, (byte[]) pages[i], i0);
                return;
            }
            // Length not a multiple of 16: whole blocks stay in the page, the tail is padded in b10.
            short i4 = (short) ((short) (i1 & ~0x0F) - SIXTEEN);
            short i3 = (short) (i1 - i4);
            int i6 = 3;
            // Each loop always throws; only the counter updates in the handlers take effect.
            try {
                while (true) {
                    i6 /= 0;
                }
            } catch (Exception first) {
                tempCounter = fixedTwentyFour();
                try {
                    while (true) {
                        i6 /= 0;
                    }
                } catch (Exception second) {
                    tempCounter = fixedTwentyFour();
                    try {
                        String s11 = null;
                        while (true) {
                            s11.length();
                        }
                    } catch (Exception third) {
                        tempCounter = 36;
                        // Decrypts the first i4 bytes in place; the value the cipher returns, i9,
                        // sets where the re-encrypted data starts.
                        short i9 = b3.decryptBlock((byte[]) pages[i], i0, i4, (byte[]) pages[i], i0);

                        // Copies the i3 tail bytes to b10 at i2, and i8 = i2 + i3 marks their end.
                        short i8 = (short) Util.arrayCopyNonAtomic((byte[]) pages[i], (short) (i0 + i4), b10, i2, i3);

                        // Zeroes 16 bytes past the tail, so b10 needs i3 + 16 bytes from i2, and
                        // 32 bytes are then encrypted.
                        Util.arrayFillNonAtomic(b10, i8, SIXTEEN, NO_BYTE);
                        short s = (short) (b3.encryptBlock(b10, i2, (short) 32, b10, i2) + i2 - SIXTEEN);
                        // The inner copy writes i4 - i9 + i3 - 16 bytes at i0 + i9, and the outer
                        // copy adds 16 more from s. That is i1 - i9 bytes in total, so the write
                        // ends exactly at i0 + i1.
                        Util.arrayCopyNonAtomic(b10, s, (byte[]) pages[i],
                                Util.arrayCopyNonAtomic(b10, i2, (byte[]) pages[i], (short) (i0 + i9),
                                        (short) (i4 - i9 + i3 - SIXTEEN)),
                                SIXTEEN);
                    }
                }
            }
        }
    }

}
