/*
 * Serializable holder of one average score, kept as a String.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Star implements Serializable {

    public String avgScore;

}
