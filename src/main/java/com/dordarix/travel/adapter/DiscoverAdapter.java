/*
 * Shows discover entries as a title with an image loaded by Glide, and opens either
 * FragmentDetailsActivity or LocalWebActivity when one is tapped. Both targets receive the same
 * extras bundle.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.dordarix.travel.R;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.ADEntity;
import com.dordarix.travel.ui.FragmentDetailsActivity;

public class DiscoverAdapter extends BaseRecyclerAdapter<ADEntity> {

    public DiscoverAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_discover;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        final ADEntity ad = dataList.get(position);
        AppCompatTextView title = holder.getView(R.id.title);
        AppCompatImageView img = holder.getView(R.id.img);
        title.setText(ad.title);
        // Glide is bound to the row view's context and cross-fades the find_list_image image into
        // the view.
        Glide.with(holder.itemView.getContext()).load(ad.find_list_image).crossFade().into(img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // find_type "2" is the invite activity: shown by InviteFragment (display type 37).
                Intent intent = new Intent(context, "2".equals(ad.find_type) ? FragmentDetailsActivity.class : LocalWebActivity.class);
                Bundle bundle = new Bundle();
                // The invite display type is put in for every entry, including entries opened in
                // LocalWebActivity.
                bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_INVITE);
                bundle.putString("title", ad.title);
                // The whole ADEntity goes in as a Serializable under ad_info. Alongside it go the
                // title, find_url under url, and "discover" under from.
                bundle.putSerializable("ad_info", ad);
                bundle.putString("url", ad.find_url);
                bundle.putString("from", "discover");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }
}
