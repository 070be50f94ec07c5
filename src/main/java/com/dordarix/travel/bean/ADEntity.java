/*
 * Plain data holder for one item of display content. Its public string fields carry a title,
 * content, several image and link addresses, share text, an activity start and end, and push
 * counters; every value stays a string, so callers parse numbers and times themselves.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class ADEntity extends BaseEntity {
	public String title;
	public String content;
	public String list_image;
	public String find_list_image;
	public String image;
	public String find_url;
	public String push_status;
	public String jmsg_id;
	public String join_area;
	public String type;
	public String find_type;
	public String act_url;
	public String share_url;
	public String share_title;
	public String share_content;
	public String activity_start;
	public String activity_end;
	public String role;
	public String create_time;
	public String relation_id;
	public String activity_id;
	public String launch_num;
	public String pushed_num;
	public String platform;
}
