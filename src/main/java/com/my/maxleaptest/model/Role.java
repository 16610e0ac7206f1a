/*
 * Serializable role record of five String fields, the element type of Users.roles.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Role implements Serializable {

    public String updatedAt;
    public String createdAt;
    public String roleName;
    public String id;
    public String description;


}
