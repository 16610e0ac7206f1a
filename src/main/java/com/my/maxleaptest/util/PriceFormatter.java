/*
 * Formats a decimal price string with thousands separators and exactly two decimals, so "1234.5"
 * gives "1,234.50".
 */
package com.my.maxleaptest.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormatter {
    public static String formatPrice(String price) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        Double d = Double.parseDouble(price);
        // valueOf works from the shortest decimal form of the double, so 2.675 rounds half up to
        // 2.68.
        BigDecimal b = BigDecimal.valueOf(d);
        Double value = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return df.format(Double.parseDouble(value + ""));
    }
}
