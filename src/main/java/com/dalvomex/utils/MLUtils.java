/*
 * Random identifiers: a type 4 UUID as its 36-character hyphenated text.
 */
package com.dalvomex.utils;

import java.util.UUID;

public class MLUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
