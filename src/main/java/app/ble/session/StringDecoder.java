package app.ble.session;

public class StringDecoder extends AbstractStringDecoder {

    public static int STEP_A = 1;
    public static int STEP_B = 75;
    public static int MODULUS = 2;
    public static int stateB = 0;

    @Override
    public String decodeString(String input, char type, char offset) {
        int[] buffer = new int[input.length()];
        CharCursor reader = new CharCursor(input);
        int writeIndex = 0;
        while (reader.hasNext()) {
            int charCode = reader.nextCodePoint();
            CharMapper handler = CharMapper.selectMapper(charCode);
            // The state checks below do not affect the decoded characters.
            if ((STEP_A + STEP_B) * STEP_B % getSeedB() != stateB) {
                STEP_B = getSeedA();
                stateB = 94;
            }
            charCode = handler.toOffset(charCode);
            if ((STEP_A + STEP_B) * STEP_B % MODULUS != stateB) {
                STEP_B = getSeedA();
                stateB = getSeedA();
            }
            charCode = handler.fromOffset(charCode - (type + writeIndex) + offset);
            buffer[writeIndex++] = charCode;
        }
        return new String(buffer, 0, writeIndex);
    }

    public static int getSeedA() {
        return 68;
    }

    public static int getSeedB() {
        return 2;
    }


}
