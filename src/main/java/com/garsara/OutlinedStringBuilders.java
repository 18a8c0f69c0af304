package com.garsara;

public abstract class OutlinedStringBuilders {
    /**
     * Each number follows its string, e.g. ("a", "b", 1, 2) gives "a1b2".
     */
    public static String concat(String first, String second, int firstNumber, int secondNumber) {
        StringBuilder b = Outlined$0$0$0.$outlined$0$b2ae7442b88ef56a(first)
                .append(firstNumber)
                .append(second)
                .append(secondNumber);
        return b.toString();
    }

    public static String concat(String first, String second, String third) {
        StringBuilder b = Outlined$0$0$0.$outlined$0$b2ae7442b88ef56a(first)
                .append(second);
        return Outlined$0$0$0.
                $outlined$0$eaa6aa441ca8a281(third, b);
    }

    public static String concat(String text, int number) {
        StringBuilder b = Outlined$0$0$0.$outlined$0$b2ae7442b88ef56a(text)
                .append(number);
        return b.toString();
    }

    /**
     * Builds the message "Unsupported type: " followed by type.
     */
    public static String concat(String type) {
        StringBuilder b = Outlined$0$0$0.$outlined$0$b2ae7442b88ef56a("Unsupported type: ");
        return Outlined$0$0$0.$outlined$0$eaa6aa441ca8a281(type, b);
    }
}
