package com.android.framewok.entity;

/**
 * Root of the app's data beans; the bound of the list screens' item type.
 */
public class Entity {
}
