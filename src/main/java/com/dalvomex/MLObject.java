/*
 * Reference to a server object: a class name and an id, fixed at creation, plus the JSON data a
 * fetch fills in.
 */
package com.dalvomex;

import org.json.JSONObject;

/**
 * An object of a class stored on the cloud server, known by its class name and id.
 */
public class MLObject {

    final String className;
    final String objectId;
    /**
     * Starts empty rather than null, and a fetch replaces it wholesale.
     */
    JSONObject data = new JSONObject();

    MLObject(String className, String objectId) {
        this.className = className;
        this.objectId = objectId;
    }

    /**
     * A reference to an object that is not fetched yet.
     */
    public static MLObject createWithoutData(String className, String objectId) {
        return new MLObject(className, objectId);
    }
}
