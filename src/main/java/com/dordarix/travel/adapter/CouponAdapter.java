/*
 * Binds coupon rows: price, name, summary, and an expiry date formatted through the expire_time
 * string template. Coupons with status 2 or 3 are drawn with a stamp image and greyed text; every
 * other status hides the stamp and uses the normal colours.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.Coupon;
import com.dordarix.travel.util.TimeHelper;

public class CouponAdapter extends BaseRecyclerAdapter<Coupon> {
    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_coupon;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        Coupon coupon = getDataList().get(position);
        Resources res = context.getResources();
        TextView couponName = holder.getView(R.id.coupon_name);
        TextView couponPrice = holder.getView(R.id.coupon_value);
        TextView expireTime = holder.getView(R.id.expire_time);
        TextView couponSummary = holder.getView(R.id.coupon_summary);
        TextView currency = holder.getView(R.id.currency);
        ImageView stateImage = holder.getView(R.id.coupon_state_image);

        couponPrice.setText(coupon.coupon_price);
        // coupon_expire_time is a string of seconds, multiplied by 1000 into milliseconds for
        // TimeHelper.formatDate: "1500000000" becomes 1500000000000. A null or non-numeric value
        // makes Long.parseLong throw during binding.
        expireTime.setText(String.format(res.getString(R.string.expire_time), TimeHelper.formatDate(Long.parseLong(coupon.coupon_expire_time) * 1000)));
        couponSummary.setText(coupon.coupon_custom);
        couponName.setText(coupon.coupon_name);
        // Only status 2 and 3 change the look: 2 shows ic_status_used and 3 shows
        // ic_status_invalid.
        if(coupon.coupon_status == 2 || coupon.coupon_status == 3) {
            stateImage.setVisibility(View.VISIBLE);
            if(coupon.coupon_status==2){
                stateImage.setImageResource(R.mipmap.ic_status_used);
            }else{
                stateImage.setImageResource(R.mipmap.ic_status_invalid);
            }
            // All five text views switch to the gray_text_99 colour.
            currency.setTextColor(ContextCompat.getColor(context,R.color.gray_text_99));
            couponPrice.setTextColor(ContextCompat.getColor(context,R.color.gray_text_99));
            couponName.setTextColor(ContextCompat.getColor(context,R.color.gray_text_99));
            couponSummary.setTextColor(ContextCompat.getColor(context,R.color.gray_text_99));
            expireTime.setTextColor(ContextCompat.getColor(context,R.color.gray_text_99));
        }else {
            // The stamp is hidden explicitly because a recycled row may still show one from a
            // greyed coupon.
            stateImage.setVisibility(View.GONE);
            currency.setTextColor(ContextCompat.getColor(context,R.color.red_text_37));
            couponPrice.setTextColor(ContextCompat.getColor(context,R.color.red_text_37));
            couponName.setTextColor(ContextCompat.getColor(context,R.color.black_text));
            couponSummary.setTextColor(ContextCompat.getColor(context,R.color.gray_text));
        }
    }
}
