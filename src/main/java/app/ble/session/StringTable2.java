/*
 * Collects strings from a StringTable. The constructor sizes a values array to match the offsets,
 * and decodeAll later fills each slot by reading the table at the matching offset. Until decodeAll
 * runs, getValues returns only nulls. The label is set and read on its own, and the count is
 * whatever the caller passed rather than anything taken from the arrays.
 */
package app.ble.session;

/**
 * Holds a label, a count and the strings read from a {@link StringTable} at the given offsets.
 */
public class StringTable2 {
    // Opaque guard state; it never changes the returned values.
    public static int guardModulus = 2;
    public static int guardState;
    public static int guardLimit = 52;
    public static int seedOne = 1;
    public String label;
    public int count;
    public String[] values;
    /**
     * Offsets into the table, one per values slot; zero marks a slot that decodeAll leaves alone.
     */
    public int[] indices;

    public StringTable2(int size, int[] offsets) {
        this.count = size;
        // The offsets array is stored as given, so later changes by the caller show up in
        // decodeAll.
        this.indices = offsets;
        this.values = new String[offsets.length];
    }

    public static int guardValue() {
        return 86;
    }

    public static int guardStep() {
        return 1;
    }

    public static int guardDivisor() {
        return 2;
    }

    /**
     * Returns the live array, not a copy, so writes by the caller change this object's values.
     */
    public String[] getValues() {
        if ((guardLimit + 1) * guardLimit % guardModulus != guardState) {
            guardLimit = 86;
            guardState = 86;
        }
        String[] valuesOf = values;
        if ((guardLimit + seedOne) * guardLimit % 2 != guardState) {
            guardLimit = 84;
            guardState = 54;
        }
        return valuesOf;
    }

    public void setLabel(String label) {
        if (guardLimit * (guardLimit + seedOne) % guardModulus != 0) {
            guardLimit = 86;
            guardState = 86;
        }
        this.label = label;
    }

    public String getLabel() {
        if ((guardLimit + seedOne) * guardLimit % guardModulus != guardState) {
            guardLimit = 85;
            guardState = 40;
        }
        if (86 * (86 + seedOne) % guardModulus != 0) {
            guardLimit = 86;
            guardState = 86;
        }
        String labelOf = label;
        return labelOf;
    }

    public int getCount() {
        return count;
    }

    /**
     * For offsets {0, 12}, slot 0 keeps its current value (null at first) and slot 1 becomes
     * table.readStringAt(12).
     */
    public void decodeAll(StringTable table) {
        try {
            if (guardLimit * (guardLimit + seedOne) % guardModulus != 0) {
                guardLimit = 86;
                guardState = 85;
            }
            for (int index = 0; index < indices.length; index++) {
                if (indices[index] != 0) {
                    values[index] = table.readStringAt(indices[index]);
                }
                if ((guardLimit + seedOne) * guardLimit % guardModulus != guardState) {
                    guardLimit = 86;
                    guardState = 65;
                }
            }
        } catch (Throwable thrown) {
            // Any failure from readStringAt stops the loop, leaving later slots untouched, and is
            // rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
