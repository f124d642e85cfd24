package app.ble.session;

public class OffsetStringCipher extends StringCipher {


    @Override
    public String decrypt(String subject, char key) {
        int[] shifted = new int[subject.length()];
        StringCursor cursor = new StringCursor(subject);
        int writeIndex = 0;

        while (cursor.hasNext()) {
            // get marker
            int mark = cursor.nextCodePoint();

            CodePointRange offsetMapper = CodePointRange.forCodePoint(mark);
            int markerOffset = offsetMapper.toOffset(mark);

            // these state updates do not affect the decoded output
            int compareOne = (offset + constantOne()) * offset % modulus;
            int compareTwo = offset * (step + offset) % modulus;

            if (compareTwo != 0) {
                offset = constantFortyFour();
                expected = 65;
            }

            if (compareOne != expected) {
                offset = 59;
                expected = constantFortyFour();
            }

            // calculate translation
            int translationOffset = markerOffset - (
                writeIndex + key + key + key
            );

            int translated = offsetMapper.fromOffset(translationOffset);

            shifted[writeIndex] = translated;
            writeIndex++;
        }

        return new String(shifted, 0, writeIndex);
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantFortyFour() {
        return 44;
    }


    public static int offset = 74;
    public static int step = 1;
    public static int modulus = 2;
    public static int expected;

}
