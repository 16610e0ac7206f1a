/*
 * Plain user record, not Serializable, that lists its roles as top-level Role objects rather than
 * as User's inner Roles.
 */
package com.my.maxleaptest.model;

import java.util.List;

public class Users {

    public String email;
    public String phone;
    public String username;
    public String id;
    public String createdAt;
    public String updatedAt;
    public String passwordVerified;
    public boolean dalvomex;
    public List<Role> roles;

}
