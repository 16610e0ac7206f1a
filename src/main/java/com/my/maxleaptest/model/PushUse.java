/*
 * Serializable holder of four push settings, each stored as a String rather than a boolean.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class PushUse implements Serializable{
    public String orderPush;
    public String commentPush;
    public String cashPush;
    public String rechargePush;


}
