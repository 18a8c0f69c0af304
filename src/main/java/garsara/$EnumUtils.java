/*
 * Holds boxed Integer constants 0 through 7 and a nine-slot array of them ordered by value.
 */
package garsara;

public abstract class $EnumUtils {
    public static final Integer f0 = 0;
    public static final Integer f1 = 1;
    public static final Integer f2 = 2;
    public static final Integer f3 = 3;
    public static final Integer f4 = 4;
    public static final Integer f5 = 5;
    public static final Integer f6 = 6;
    public static final Integer f7 = 7;
    public static final Integer[] $VALUES;

    static {
        Integer[] values = new Integer[9];
        values[0] = f0;
        values[1] = f1;
        values[2] = f2;
        values[3] = f3;
        values[4] = f4;
        values[5] = f5;
        values[6] = f6;
        values[7] = f7;
        // Slot 8 has no named field and is autoboxed through Integer.valueOf, while slots 0 to 7
        // reuse f0 to f7.
        values[8] = 8;
        $VALUES = values;
    }
}
