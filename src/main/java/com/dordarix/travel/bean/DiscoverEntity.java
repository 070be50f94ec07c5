/*
 * Empty BaseEntity subtype that adds no fields of its own.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class DiscoverEntity extends BaseEntity {

}
