/*
 * Callback type for fetching an MLObject subclass; it fixes the delivered value to that object
 * type.
 */
package com.dalvomex;

import com.dalvomex.exception.MLException;

/**
 * Result of a fetch: the object, or the error (e is null on success).
 */
public abstract class GetCallback<T extends MLObject> implements MLCallback<T> {
    @Override
    public abstract void done(T object, MLException e);
}
