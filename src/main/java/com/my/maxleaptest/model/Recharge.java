/*
 * Serializable record of one balance change, with the member and that member's level nested three
 * classes deep. Balances are Strings, so surplusBalance and useBalance are not computed from one
 * another here.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Recharge implements Serializable {

    public String surplusBalance;
    public String updatedAt;
    public String memberId;
    public String createdAt;
    public String useType;
    public String accountOrderNumber;
    public String useBalance;
    public String channelType;
    public String id;
    public Member member;

    /**
     * A non-static inner class: a Recharge instance is needed to create one, and a Member instance
     * is needed to create its Level; it is a distinct type from the top-level Member.
     */
    public class Member implements Serializable{
        public String icon;
        public String nickName;
        public String signature;
        public String defaultAddressId;
        public boolean sign;
        public String balance;
        public String integral;
        public String phone;
        public String levelId;
        public String password;
        public String createdAt;
        public String id;
        public String type;
        public String userId;
        public boolean deleted;
        public String updatedAt;
        public Level level;
        public List<String> addressIds;

        public class Level  implements Serializable{

            public String updatedAt;
            public String discount;
            public String integralFactor;
            public String level;
            public String createdAt;
            public String name;
            public String id;

        }
    }
}
