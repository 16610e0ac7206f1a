/*
 * Serializable member profile with an embedded level; counts and factors such as integral and
 * integralFactor are Strings. The integralFactor name appears on both Member and its Level, and
 * this class keeps the two values separate without syncing them.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Member implements Serializable{

    public Level level;
    public String updatedAt;
    public String username;
    public String phone;
    public String introducerId;
    public String levelId;
    public String createdAt;
    public String introducerName;
    public String nickName;
    public String icon;
    public String id;
    public String type;
    public String background;
    public List<String> addressIds;
    public String signature;
    public String integralFactor;
    public String integral;

    /**
     * A non-static inner class, so it needs a Member instance to be created; it is a distinct type
     * from the top-level Level even though it has the same fields.
     */
    public class Level implements Serializable {

        public String updatedAt;
        public String createdAt;
        public String name;
        public String integralFactor;
        public String level;
        public String discount;
        public String id;


    }
}
