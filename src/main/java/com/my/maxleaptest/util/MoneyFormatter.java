/*
 * Formats money strings for display. Amounts in fen are divided by 100 and printed with two
 * decimals, with or without the yuan sign. multiplyAndFormat multiplies exactly in BigDecimal.
 */
package com.my.maxleaptest.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    private static String yuanFormat = "¥%1$.2f";
    private static String decimalFormat = "%1$.2f";

    public static String formatYuan(String amountInFen) {
        // Example: "12345" gives "¥123.45". Input that is not a number throws
        // NumberFormatException.
        return String.format(yuanFormat, Double.parseDouble(amountInFen) / 100);
    }

    public static String multiplyAndFormat(String price, String scale) {
        BigDecimal bigDecimalPrice = new BigDecimal(price);
        BigDecimal bigDecimalScale = new BigDecimal(scale);
        bigDecimalPrice = bigDecimalPrice.multiply(bigDecimalScale);

        // Example: price "1999" times scale "50" is 99950, moved four places to 9.9950, which
        // prints as "10.00" because %.2f rounds a BigDecimal half up.
        return String.format(decimalFormat,
                bigDecimalPrice.movePointLeft(4));
    }

    public static String formatAmount(String amountInFen) {
        return String.format(decimalFormat,
                Double.parseDouble(amountInFen) / 100);
    }
}
