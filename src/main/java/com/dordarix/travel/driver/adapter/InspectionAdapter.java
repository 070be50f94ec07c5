/*
 * Shows inspection photos in a grid, followed by a trailing add cell while fewer than four image
 * paths exist. The cell count and the position of the add cell come from the shared static
 * BitmapUtils.imagePaths. The photo URLs come from this adapter's own data list. Every cell is
 * sized from DisplayUtil.getItemWidth, and clicks report their position to an ImageClickListener.
 */
package com.dordarix.travel.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.RecyclerViewHolder;
import com.android.framewok.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.Inspection;
import com.dordarix.travel.util.BitmapUtils;

public class InspectionAdapter extends BaseRecyclerAdapter<Inspection> {
    public InspectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_inspection;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final int position) {
        ImageView imageInspection = holder.getView(R.id.inspection_image);
        ImageView add = holder.getView(R.id.add);
        // The cell whose position equals the path count is the add cell. For example, with 2 paths
        // the count is 3 and position 2 shows the add icon.
        if (position == BitmapUtils.imagePaths.size()){
            add.setImageResource(R.mipmap.ic_pic_add);
            // The holder may have been an image cell before, which hid the icon.
            add.setVisibility(View.VISIBLE);
            if (position==4){
                imageInspection.setVisibility(View.GONE);
            }
        } else {
            // When the data list is shorter than the path list, this cell keeps its placeholder
            // state and nothing is loaded.
            if (position < getDataList().size()){
                Inspection inspection = getDataList().get(position);
                Glide.with(mContext).load(inspection.pic_url).placeholder(R.drawable.ic_product_default).crossFade().into(imageInspection);
                add.setVisibility(View.GONE);
            }
        }
        int pixels = DisplayUtil.getItemWidth(this.mContext);
        // The height is 80% of the item width, e.g. 300 px wide gives 240 px high.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels,(int)(pixels*0.8));
        imageInspection.setLayoutParams(params);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once four paths exist, every click is ignored.
                if(BitmapUtils.imagePaths.size() < 4){
                    listener.onImageClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra cell is added for the add button unless there are exactly four paths. For
        // example, 0 paths gives 1 cell, 3 paths give 4 cells, and 4 paths give 4 cells with no
        // add cell.
        if (BitmapUtils.imagePaths.size() != 4){
            return BitmapUtils.imagePaths.size() + 1;
        } else {
            return BitmapUtils.imagePaths.size();
        }
    }

    private ImageClickListener listener;

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public interface ImageClickListener{
        public void onImageClick(int position);
    }
}
