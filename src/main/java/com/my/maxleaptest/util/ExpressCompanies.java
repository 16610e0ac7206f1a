/*
 * Converts in both directions between the courier codes used in data and the Chinese display names
 * shown to users. Each method is an if-else chain of exact, case-sensitive equals checks. Both
 * return null for an unknown value, and both throw NullPointerException on a null argument because
 * equals is called on it.
 */
package com.my.maxleaptest.util;

public class ExpressCompanies {

    //根据快递的companyCode 获取companyName
    public static String getCompanyName(String companyCode) {
        // Stays null unless a branch matches, for example getCompanyName("Other") returns null
        // while "other" matches.
        String companyName = null;

        if (companyCode.equals("zhaijisong")) {companyName = "宅急送";}
        else if(companyCode.equals("shunfeng")) {companyName = "顺丰快递";}
        else if(companyCode.equals("zhongtong")) {companyName = "中通快递";}
        else if(companyCode.equals("shentong")) {companyName = "申通快递";}
        else if(companyCode.equals("yuantong")) {companyName = "圆通速递";}
        else if(companyCode.equals("yunda")) {companyName = "韵达快递";}
        else if(companyCode.equals("tiantian")) {companyName = "天天快递";}
        else if(companyCode.equals("huitongkuaidi")) {companyName = "百世汇通";}
        else if(companyCode.equals("debangwuliu")) {companyName = "德邦物流";}
        else if(companyCode.equals("guotongkuaidi")) {companyName = "国通快递";}
        else if(companyCode.equals("youshuwuliu")) {companyName = "优速物流";}
        else if(companyCode.equals("quanfengkuaidi")) {companyName = "全峰快递";}
        else if(companyCode.equals("ems")) {companyName = "EMS";}
        else if(companyCode.equals("youzhengguonei")) {companyName = "平邮";}
        else if(companyCode.equals("other")) {companyName = "其他";}

        return companyName;
    }

    public static String getCompanyCode(String companyName) {
        String companyCode = null;

        // The first name maps to "0", which getCompanyName does not know, so getCompanyName("0")
        // returns null.
        if(companyName.equals("无需快递")) {companyCode = "0";}
        else if (companyName.equals("宅急送")) {companyCode = "zhaijisong";}
        else if(companyName.equals("顺丰快递")) {companyCode = "shunfeng";}
        else if(companyName.equals("中通快递")) {companyCode = "zhongtong";}
        else if(companyName.equals("申通快递")) {companyCode = "shentong";}
        else if(companyName.equals("圆通速递")) {companyCode = "yuantong";}
        else if(companyName.equals("韵达快递")) {companyCode = "yunda";}
        else if(companyName.equals("天天快递")) {companyCode = "tiantian";}
        else if(companyName.equals("百世汇通")) {companyCode = "huitongkuaidi";}
        else if(companyName.equals("德邦物流")) {companyCode = "debangwuliu";}
        else if(companyName.equals("国通快递")) {companyCode = "guotongkuaidi";}
        else if(companyName.equals("优速物流")) {companyCode = "youshuwuliu";}
        else if(companyName.equals("全峰快递")) {companyCode = "quanfengkuaidi";}
        else if(companyName.equals("EMS")) {companyCode = "ems";}
        else if(companyName.equals("平邮")) {companyCode = "youzhengguonei";}
        else if(companyName.equals("其他")) {companyCode = "other";}

        // null here means the display name matched none of the listed names exactly.
        return companyCode;
    }
}
