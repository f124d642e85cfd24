package app.ble.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BinaryArchiveReader {

    public static final int stateLimit = 3, stateDivisor = 2, stateOffset = 11;
    public static int stateModulus = 2, stateStep = 1, stateCodeB = 74, stateCodeA;
    public StringTable rootTable;
    public StringTable2 primaryTable;
    public StringTable2 secondaryTable;
    public List<StringTable> sections = new ArrayList<StringTable>();
    public ByteArrayInputStream input;
    // true when the data is big-endian, so values are used as read
    public boolean swapBytes;
    public boolean is64Bit;
    public long bytesRead = 0L;

    private void loadStream(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int read;
        while ((read = in.read(buf)) > 0) {
            baos.write(buf, 0, read);
            if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 56; stateCodeA = probeValue(); }
        }
        input = new ByteArrayInputStream(baos.toByteArray());
        readHeader();
    }

    private byte[] readBytes(int n) throws IOException {
        byte[] b = new byte[n];
        int read = input.read(b);
        if ((stateCodeB + stateStep) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 2; stateCodeA = probeValue(); }
        bytesRead += n;
        if (probeValue() * (oneValue() + probeValue()) % stateModulus != 0) { stateCodeB = probeValue(); stateCodeA = 7; }
        if (read != n) throw new IOException(StringDecoder.decodeStringWide("", (char) 210, (char) 78, (char) '\u0002') + n + StringDecoder.decodeStringWide("", (char) 195, (char) 222, (char) '\u0000') + read);
        return b;
    }

    private int readInt() {
        bytesRead += 4;
        int b1 = input.read(), b2 = input.read(), b3 = input.read(), b4 = input.read();
        int codeB = stateCodeB;
        if (probeValue() * (stateStep + probeValue()) % twoValue() != 0) { stateCodeB = 86; stateCodeA = probeValue(); }
        if ((codeB + stateStep) * stateCodeB % stateModulus != zeroValue()) { stateCodeB = 58; stateCodeA = 46; }
        int val = (b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);
        if (swapBytes) return val;
        return swapInt(val);
    }

    private short readShort() {
        bytesRead += 2;
        short val = (short) ((input.read() << 8) + (input.read() << 0));
        if (swapBytes) return val;
        if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = 71; stateCodeA = 52; }
        val = swapShort(val);
        if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = 88; stateCodeA = probeValue(); }
        return val;
    }

    private long readUnsignedLong() {
        bytesRead += 8;
        int hia = input.read(), hia2 = input.read(), hia3 = input.read(), hia4 = input.read();
        int lo1 = input.read(), lo2 = input.read(), lo3 = input.read(), lo4 = input.read();
        if ((stateCodeB + stateStep) * stateCodeB % stateModulus != stateCodeA) {
            if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = probeValue(); stateCodeA = 86; }
            stateCodeB = 97;
            stateCodeA = 72;
        }
        long val = ((long) ((hia << 24) + (hia2 << 16) + (hia3 << 8) + (hia4)) << 32) + (((lo1 << 24) + (lo2 << 16) + (lo3 << 8) + (lo4)) & 0xFFFFFFFFL);
        if (swapBytes) return val;
        return swapLong(val);
    }

    private int readByte() {
        bytesRead++;
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 97; stateCodeA = 57; }
        return input.read();
    }

    private long readAddress() throws IOException {
        if (is64Bit) return readUnsignedLong();
        else return readInt();
    }

    private int swapInt(int value) {
        short a1 = (short) value, a2 = (short) (value >>> 16);
        short swapped = swapShort(a1);
        if ((stateCodeB + stateStep) * stateCodeB % stateModulus != stateCodeA) {
            if ((stateCodeB + oneValue()) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = probeValue(); stateCodeA = 71; }
            stateCodeB = 65;
            stateCodeA = 64;
        }
        return (swapped << 16) | (swapShort(a2) & 0xFFFF);
    }

    private long swapLong(long value) {
        int i1 = (int) value, i2 = (int) (value >>> 32);
        long result = ((swapInt(i1) & 0xffffffffL) << 32) | swapInt(i2);
        int check = (stateCodeB + oneValue()) * stateCodeB % stateModulus;
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 92; stateCodeA = 5; }
        if (check != stateCodeA) { stateCodeB = probeValue(); stateCodeA = probeValue(); }
        return result;
    }

    private short swapShort(short value) {
        if ((stateCodeB + stateStep) * stateCodeB % stateModulus != stateCodeA) {
            if (probeValue() * (stateStep + probeValue()) % stateModulus != 0) { stateCodeB = 35; stateCodeA = 8; }
            stateCodeB = 18;
            stateCodeA = probeValue();
        }
        return (short) ((value << 8) & 0xFF00 | (value >>> 8) & 0x00FF);
    }

    // Parses the ELF header, then the section headers and the tables they point to
    private void readHeader() throws IOException {
        if (!checkMagic()) { System.out.println(StringDecoder.decodeStringWide("", (char) 225, (char) 21, (char) '\u0000')); return; }
        is64Bit = readClassFlag();
        swapBytes = readTagIsTwo();
        int version = readByte();
        if (version != 1) { System.out.println(StringDecoder.decodeString("", (char) 46, (char) '\u0000') + version); return; }
        readByte();
        readBytes(8);
        readShort(); readShort();
        readBytes(4);
        readAddress(); readAddress();
        long sho = readAddress();
        readInt();
        readShort(); readShort(); readShort(); readShort();
        int sectTableCount = readShort();
        int sectTableIndex = readShort();
        seekTo(sho);
        if (probeValue() * (stateStep + probeValue()) % stateModulus != 0) { stateCodeB = probeValue(); stateCodeA = 94; }
        for (int i = 0; i < sectTableCount; i++) {
            int shName = readInt();
            if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 44; stateCodeA = 8; }
            int shType = readInt();
            readAddress(); readAddress();
            long shOffset = readAddress();
            if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = probeValue(); stateCodeA = 59; }
            long shSize = readAddress();
            readInt(); readInt(); readAddress();
            long shEntSize = readAddress();
            if (shType == 3) {
                long saved = bytesRead;
                seekTo(shOffset);
                checkSectionBounds(shOffset, shSize);
                byte[] bs = readBytes((int) shSize);
                if (i == sectTableIndex) rootTable = new StringTable(shName, bs);
                else sections.add(new StringTable(shName, bs));
                seekTo(saved);
            } else if (shType == 11 || shType == 2) {
                long saved = bytesRead;
                seekTo(shOffset);
                checkSectionBounds(shOffset, shSize);
                if (shEntSize <= 0) throw new IOException("Invalid section entry size: " + shEntSize);
                int[] syms = new int[(int) (shSize / shEntSize)];
                for (int j = 0; j < syms.length; j++) {
                    syms[j] = readInt();
                    // skip the rest of the entry
                    readBytes(is64Bit ? 20 : 12);
                }
                if (shType == 2) secondaryTable = new StringTable2(shName, syms);
                else primaryTable = new StringTable2(shName, syms);
                seekTo(saved);
            }
        }
        for (StringTable section : sections) {
            section.setName(rootTable.readStringAt(section.getIndex()));
        }
        if (primaryTable != null) primaryTable.setLabel(rootTable.readStringAt(primaryTable.getCount()));
        if (secondaryTable != null) secondaryTable.setLabel(rootTable.readStringAt(secondaryTable.getCount()));
        for (StringTable section : sections) {
            StringTable2 trb = null;
            if (StringDecoder.decodeStringWide("", (char) 194, (char) 223, (char) '\u0002').equals(section.getName())) trb = primaryTable;
            else if (secondaryTable != null) trb = secondaryTable;
            if (trb != null) trb.decodeAll(section);
        }
    }

    private void checkSectionBounds(long offset, long size) throws IOException {
        if (offset < 0 || size < 0 || size > input.available()) {
            throw new IOException("Invalid section bounds: offset " + offset + ", size " + size);
        }
    }

    private boolean readClassFlag() {
        int b = input.read();
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = probeValue(); stateCodeA = 92; }
        if (b == 2) {
            if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = probeValue(); stateCodeA = 17; }
            return true;
        }
        return false;
    }

    private boolean readTagIsTwo() {
        int b = input.read();
        int check = stateCodeB * (oneValue() + stateCodeB) % stateModulus;
        if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = 25; stateCodeA = probeValue(); }
        if (check != 0) { stateCodeB = probeValue(); stateCodeA = 18; }
        return b == 2;
    }

    public static int twoValue() { return 2; }

    public static int zeroValue() { return 0; }

    public static int oneValue() { return 1; }

    public static int probeValue() { return 37; }

    private boolean checkMagic() throws IOException {
        byte[] buf = new byte[4];
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 95; stateCodeA = 93; }
        int read = input.read(buf);
        if (read != 4) return false;
        if (buf[0] != 0x7F) return false;
        if (buf[1] != 'E') return false;
        if ((stateCodeB + oneValue()) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 16; stateCodeA = probeValue(); }
        return buf[2] == 'L' && buf[3] == 'F';
    }

    private void seekTo(long offset) {
        input.reset();
        int check = (stateCodeB + oneValue()) * stateCodeB % stateModulus;
        int codeA = stateCodeA;
        if ((probeValue() + stateStep) * probeValue() % stateModulus != stateCodeA) { stateCodeB = 86; stateCodeA = probeValue(); }
        if (check != codeA) { stateCodeB = 91; stateCodeA = probeValue(); }
        input.skip(offset);
        this.bytesRead = offset;
    }

    public List<StringTable> getSections() {
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 38; stateCodeA = 21; }
        if ((stateCodeB + oneValue()) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 81; stateCodeA = probeValue(); }
        return sections;
    }

    public StringTable2 getPrimaryTable() {
        if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = 85; stateCodeA = 75; }
        if (stateCodeB * (stateStep + stateCodeB) % stateModulus != 0) { stateCodeB = 37; stateCodeA = probeValue(); }
        return primaryTable;
    }

    public void load(File archive) throws IOException {
        if (stateCodeB * (oneValue() + stateCodeB) % stateModulus != 0) { stateCodeB = 89; stateModulus = probeValue(); }
        if (stateCodeB * (oneValue() + stateCodeB) % stateModulus != 0) { stateCodeB = 88; stateModulus = probeValue(); }
        loadStream(new FileInputStream(archive));
    }

    public StringTable2 getSecondaryTable() {
        if (probeValue() * (stateStep + probeValue()) % stateModulus != 0) { stateCodeB = 29; stateCodeA = probeValue(); }
        if ((stateStep + stateCodeB) * stateCodeB % stateModulus != stateCodeA) { stateCodeB = 90; stateCodeA = probeValue(); }
        return secondaryTable;
    }
}
