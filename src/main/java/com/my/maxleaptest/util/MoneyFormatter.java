package com.my.maxleaptest.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    private static String yuanFormat = "¥%1$.2f";
    private static String decimalFormat = "%1$.2f";

    public static String formatYuan(String amountInFen) {
        return String.format(yuanFormat, Double.parseDouble(amountInFen) / 100);
    }

    public static String multiplyAndFormat(String count, String price) {
        BigDecimal bigDecimalCount = new BigDecimal(count);
        BigDecimal bigDecimalPrice = new BigDecimal(price);
        bigDecimalCount = bigDecimalCount.multiply(bigDecimalPrice);

        return String.format(decimalFormat,
                bigDecimalCount.movePointLeft(4));
    }

    public static String formatAmount(String amountInFen) {
        return String.format(decimalFormat,
                Double.parseDouble(amountInFen) / 100);
    }
}
