/*
 * Serializable set of totals tagged with an int seq, with every money and count field kept as a
 * String; toString prints all the fields.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Charts implements Serializable {

    public int seq;
    public String totalPrice;
    public String realPrice;
    public String discountFee;
    public String freightFee;
    public String integralActualFee;
    public String integralTotalFee;
    public String count;

    @Override
    public String toString() {
        // Each String is wrapped in single quotes and null fields print as null, e.g. seq 2 with
        // totalPrice "8.5" and the rest unset gives Charts{seq=2, totalPrice='8.5',
        // realPrice='null', ...}.
        return "Charts{" +
                "seq=" + seq +
                ", totalPrice='" + totalPrice + '\'' +
                ", realPrice='" + realPrice + '\'' +
                ", discountFee='" + discountFee + '\'' +
                ", freightFee='" + freightFee + '\'' +
                ", integralActualFee='" + integralActualFee + '\'' +
                ", integralTotalFee='" + integralTotalFee + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
