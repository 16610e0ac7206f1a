/*
 * Serializable record of one cash application, with the applicant's member data nested in
 * AmaMember and that member's level nested in Level. All amounts and counts, such as applyBalance
 * and balance, are Strings, so nothing here parses or checks them.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Cash implements Serializable {

    public AmaMember amaMember;
    public String applyType;
    public String applyNumber;
    public String applyCardNum;
    public String id;
    public String applyStatus;
    public String createdAt;
    public String updatedAt;
    public String applyBalance;
    public String applyName;
    public String memberId;

    /**
     * A non-static inner class, so creating one needs a Cash instance; reaching the level name
     * takes cash.amaMember.level.name, and any link in that chain may be null.
     */
    public class AmaMember implements Serializable{

        public String icon;
        public String nickName;
        public String defaultAddressId;
        public boolean sign;
        public String balance;
        public String integral;
        public String phone;
        public String levelId;
        public String type;
        public String userId;
        public String updatedAt;
        public String createdAt;
        public Level level;
        public String username;
        public String id;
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
