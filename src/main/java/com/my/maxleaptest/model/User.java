/*
 * Keeps one process-wide User in a static volatile field: getInstance creates an empty User on
 * first use, and setUser replaces that instance wholesale. A lazily created instance has every
 * field null or false, so reads made before setUser see empty data.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    public String sessionToken;
    public String phone;
    public String updatedAt;
    public boolean agency;
    public String appId;
    public String username;
    public String createdAt;
    public String email;
    public boolean emailVerified;
    public boolean dalvomex;
    public String id;
    public String apiKey;
    public String passwordVerified;
    public List<String> roleIds;

    public List<Roles> roles;

    /**
     * volatile makes a value written by setUser or getInstance visible to other threads on their
     * next read.
     */
    private static volatile User instance;

    // Lazily creates the shared instance with double-checked locking
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }


    /**
     * Private, so outside this class new instances come only from getInstance or from
     * deserialization.
     */
    private User() {
    }


    /**
     * Replaces the shared instance; passing null makes the next getInstance call build a new empty
     * User.
     */
    public static void setUser(User user) {
        User.instance = user;
    }


    public class Roles implements Serializable {
        public String updatedAt;
        public String roleName;
        public String createdAt;
        public String id;

    }
}
