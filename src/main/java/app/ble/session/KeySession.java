package app.ble.session;

public class KeySession implements SecureStore {
    public static int sessionSeed = 45, sessionModulus = 2;
    public KeyData state = KeyData.create();

    @Override
    public KeyData getVaultHandle() {
        try {
            return state;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void refresh() {
        // Allocating a negative-size array always throws, so each loop exits through its catch block.
        try {
            while (true) {
                int[] rangeCheck = new int[-1];
            }
        } catch (Exception e) {
            sessionSeed = 58;
            try {
                while (true) {
                    int[] rangeCheck = new int[-1];
                }
            } catch (Exception e1) {
                sessionSeed = getModeCode();
                try {
                    state = KeyData.create();
                    return;
                } catch (Exception e2) {
                    throw e2;
                }
            }
        }
    }

    @Override
    public boolean writeChunks(byte[][] inChunk) {
        KeyData chunkKey;
        try {
            chunkKey = new KeyData(inChunk, new byte[0]);
        } catch (Exception e) {
            throw e;
        }

        int sv = sessionSeed, mod = getBaseCode() + sv;
        if (sv * mod % sessionModulus != 0) {
            sessionSeed = getModeCode();
            sessionModulus = getModeCode();
        }

        try {
            state = chunkKey;
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getModeCode() {
        return 79;
    }

    public static int getBaseCode() {
        return 1;
    }
}
