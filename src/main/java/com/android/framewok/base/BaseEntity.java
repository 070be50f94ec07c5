/*
 * Makes every bean Serializable; Entity is not, so deserializing runs Entity's no-arg constructor,
 * which must therefore remain.
 */
package com.android.framewok.base;

import com.android.framewok.entity.Entity;

import java.io.Serializable;

/**
 * Base of the server beans. Serializable, so beans travel as intent extras.
 */
public class BaseEntity extends Entity implements Serializable {

    public BaseEntity() {
    }
}
