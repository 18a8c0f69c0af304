/*
 * Builds message strings by concatenating texts and ints on a fresh builder obtained from
 * Outlined. Each call starts a new builder, so nothing carries over between calls.
 */
package com.garsara;

public abstract class OutlinedStringBuilders {
    /**
     * For example ("w=", ", h=", 4, 7) gives "w=4, h=7".
     */
    public static String concat(String first, String second, int firstNumber, int secondNumber) {
        StringBuilder b = Outlined.newStringBuilder(first)
                .append(firstNumber)
                .append(second)
                .append(secondNumber);
        return b.toString();
    }

    public static String concat(String first, String second, String third) {
        StringBuilder b = Outlined.newStringBuilder(first)
                .append(second);
        return Outlined.appendAndBuild(third, b);
    }

    public static String concat(String text, int number) {
        StringBuilder b = Outlined.newStringBuilder(text)
                .append(number);
        return b.toString();
    }

    /**
     * For example "Bitmap" gives "Unsupported type: Bitmap".
     */
    public static String concat(String type) {
        StringBuilder b = Outlined.newStringBuilder("Unsupported type: ");
        return Outlined.appendAndBuild(type, b);
    }
}
