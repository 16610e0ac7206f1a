/*
 * Serializable holder of a single tag name, with no other fields or logic.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Tag implements Serializable {

    public String name;

}
