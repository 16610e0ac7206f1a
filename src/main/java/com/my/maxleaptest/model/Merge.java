/*
 * Serializable summary bundle of overall totals, today's counts and a list of Charts rows. Total
 * and Today are non-static inner classes, so each holds a reference to its enclosing Merge, and
 * Java serialization writes that Merge along with them; all their numbers are Strings.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Merge implements Serializable{

    public Total total;
    public Today today;
    /**
     * Elements keep the order in which they were stored; this class does not sort them by seq.
     */
    public List<Charts> list;

    public class Total implements Serializable{
        public String totalPrice;
        public String realPrice;
        public String discountFee;
        public String freightFee;
        public String integralActualFee;
        public String integralTotalFee;
        public String count;
        public String dailyCount;
        public String weekTotalAmount;
        public String monthTotalAmount;
        public String avgPrice;

    }

    public class Today implements Serializable{
        public String paidCount;
        public String unpaidCount;
        public String sentCount;
        public String receivedCount;
        public String totalAmount;
        public String totalRealAmount;
        public String unPaidAmount;
        public String commentCount;
        public String exceptionCount;


    }
}
