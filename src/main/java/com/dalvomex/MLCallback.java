/*
 * The callback shape every background call in the SDK reports through.
 */
package com.dalvomex;

import com.dalvomex.exception.MLException;

/**
 * Result of a background call: the value, or the error (then the value is null).
 */
public interface MLCallback<T> {
    void done(T value, MLException e);
}
