/*
 * Expandable menu for an ExpandableListView: group titles come from a list, and each group's
 * children come from a map keyed by group position. Group rows get a fixed icon per position plus
 * a function button, while child rows show an icon resource and a title from a ChildItem. Both row
 * types reuse inflated views through a holder stored in the view tag. The list and map are kept by
 * reference, so changes the caller makes to them show once the list is redrawn.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordarix.travel.R;
import com.dordarix.travel.bean.ChildItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private List<String> groupTitles;
	private Map<Integer, ArrayList<ChildItem>> childItems;
    private static String lastQuery=null;
	private ArrayList<String> selectedItems=new ArrayList<>();
	private Button functionButton;
	private int selectedGroup=0;
	private boolean enabled=true;


	public MenuExpandableAdapter(Context context, List<String> groupTitles,
			Map<Integer, ArrayList<ChildItem>> childItems) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.childItems = childItems;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Throws if the map has no entry for the group, unlike getChildrenCount, which treats a
		// missing group as empty.
		return childItems.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions: the child id is childPosition and the group id is groupPosition.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ChildViewHolder holder = null;
		// A row is inflated only when the list supplies no recycled view; the holder saved in its
		// tag avoids repeated findViewById calls on reuse.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.childitem, null);
			holder = new ChildViewHolder();
			holder.icon = (ImageView) rowView.findViewById(R.id.img_child);
			holder.label = (TextView) rowView.findViewById(R.id.tv_child_text);
			rowView.setTag(holder);
		} else {
			holder = (ChildViewHolder) rowView.getTag();
		}
		// getMarkerImgId is applied as the background resource, not as the image source.
		holder.icon.setBackgroundResource(childItems.get(groupPosition).get(childPosition).getMarkerImgId());
		holder.label.setText(childItems.get(groupPosition).get(childPosition).getTitle());
		return rowView;
	}

	private class ChildViewHolder {
		ImageView icon;
		TextView label;
	}

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the edit text's window
        // token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	public int getChildrenCount(int groupPosition) {
		// A group with no map entry counts as having zero children.
		return childItems.get(groupPosition)==null?0:childItems.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	public int getGroupCount() {
		return groupTitles.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View rowView = convertView;
		GroupViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.groupitem, null);
			holder = new GroupViewHolder();
			holder.icon = (ImageView) rowView.findViewById(R.id.img_indicator);
			holder.title = (TextView) rowView.findViewById(R.id.tv_group_text);
			holder.hint = (AppCompatTextView) rowView.findViewById(R.id.hint_group_text);
			rowView.setTag(holder);
		} else {
			holder = (GroupViewHolder) rowView.getTag();
		}
		// Only positions 0 to 3 set an icon, and the hint text is shown for group 1 alone.
		switch (groupPosition) {
			case 0:
				holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.order));
				holder.hint.setVisibility(View.GONE);
				break;
			case 1:
				holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wallet));
				holder.hint.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.set));
				holder.hint.setVisibility(View.GONE);
				break;

			case 3:
				holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.companion));
				holder.hint.setVisibility(View.GONE);
				break;
		}
		holder.title.setText(groupTitles.get(groupPosition));
		// The field is overwritten with the button of whichever group row was bound last. Every
		// group's button shares this adapter as its click listener.
		functionButton = (Button) rowView.findViewById(R.id.btn_group_function);
		functionButton.setOnClickListener(this);
		return rowView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}


	@Override
	public void onClick(View v) {
		// The function button click only writes a debug log.
		switch (v.getId()) {
		case R.id.btn_group_function:
			Log.d("MyBaseExpan", "你点击了group button");
			break;
		}
	}

	private class GroupViewHolder {
		ImageView icon;
		TextView title;
		AppCompatTextView hint;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

}
