package com.my.maxleaptest.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    private static String yuanFormat = "¥%1$.2f";
    private static String decimalFormat = "%1$.2f";

    public static String formatYuan(String amountInFen) {
        return String.format(yuanFormat, Float.parseFloat(amountInFen) / 100);
    }

    public static String multiplyAndFormat(String count, String price) {
        BigDecimal bigDecimalCount = new BigDecimal(count);
        BigDecimal bigDecimalPrice = new BigDecimal(price);
        bigDecimalCount = bigDecimalCount.multiply(bigDecimalPrice);

        return String.format(decimalFormat,
                bigDecimalCount.floatValue() / 10000);
    }

    public static String formatAmount(String count) {
        return String.format(decimalFormat,
                Float.parseFloat(count) / 100);
    }
}
