/*
 * Holds one avatar image address string in avatar_img.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class AvatarUrlEntity extends BaseEntity {
	public String avatar_img;
}
