/*
 * Shared int codes in two series, START_ACTIVITY_CODE_n and RESULT_ACTIVITY_CODE_n. Start codes
 * run from 10001 to 10019 and result codes from 1001 to 1019, so code n is 10000 + n or 1000 + n;
 * e.g. START_ACTIVITY_CODE_7 is 10007 and RESULT_ACTIVITY_CODE_7 is 1007.
 */
package com.my.maxleaptest.model;

public class Constant {

    /**
     * These fields are static but not final, so any code can reassign them at run time; they are
     * also not compile-time constants, so they cannot serve as switch case labels.
     */
    public static int START_ACTIVITY_CODE_1 = 10001;
    public static int START_ACTIVITY_CODE_2 = 10002;
    public static int START_ACTIVITY_CODE_3 = 10003;
    public static int START_ACTIVITY_CODE_4 = 10004;
    public static int START_ACTIVITY_CODE_5 = 10005;
    public static int START_ACTIVITY_CODE_6 = 10006;
    public static int START_ACTIVITY_CODE_7 = 10007;
    public static int START_ACTIVITY_CODE_8 = 10008;
    public static int START_ACTIVITY_CODE_9 = 10009;
    public static int START_ACTIVITY_CODE_10 = 10010;
    public static int START_ACTIVITY_CODE_11 = 10011;
    public static int START_ACTIVITY_CODE_12 = 10012;
    public static int START_ACTIVITY_CODE_13 = 10013;
    public static int START_ACTIVITY_CODE_14 = 10014;
    public static int START_ACTIVITY_CODE_15 = 10015;
    public static int START_ACTIVITY_CODE_16 = 10016;
    public static int START_ACTIVITY_CODE_17 = 10017;
    public static int START_ACTIVITY_CODE_18 = 10018;
    public static int START_ACTIVITY_CODE_19 = 10019;

    /**
     * Result codes stay below 10001, so no result code equals any start code as long as none is
     * reassigned.
     */
    public static int RESULT_ACTIVITY_CODE_1 = 1001;
    public static int RESULT_ACTIVITY_CODE_2 = 1002;
    public static int RESULT_ACTIVITY_CODE_3 = 1003;
    public static int RESULT_ACTIVITY_CODE_4 = 1004;
    public static int RESULT_ACTIVITY_CODE_5 = 1005;
    public static int RESULT_ACTIVITY_CODE_6 = 1006;
    public static int RESULT_ACTIVITY_CODE_7 = 1007;
    public static int RESULT_ACTIVITY_CODE_8 = 1008;
    public static int RESULT_ACTIVITY_CODE_9 = 1009;
    public static int RESULT_ACTIVITY_CODE_10 = 1010;
    public static int RESULT_ACTIVITY_CODE_11 = 1011;
    public static int RESULT_ACTIVITY_CODE_12 = 1012;
    public static int RESULT_ACTIVITY_CODE_13 = 1013;
    public static int RESULT_ACTIVITY_CODE_14 = 1014;
    public static int RESULT_ACTIVITY_CODE_15 = 1015;
    public static int RESULT_ACTIVITY_CODE_16 = 1016;
    public static int RESULT_ACTIVITY_CODE_17 = 1017;
    public static int RESULT_ACTIVITY_CODE_18 = 1018;
    public static int RESULT_ACTIVITY_CODE_19 = 1019;


}
