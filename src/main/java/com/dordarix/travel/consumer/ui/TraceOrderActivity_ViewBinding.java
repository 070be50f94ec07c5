/*
 * Binds the views and click handlers declared by TraceOrderActivity's annotations to the views
 * found under a given root view, after the base class binds its own. Each required view is looked
 * up by id and cast to its field type; a missing view or wrong type fails during binding with a
 * message naming the field. The clickable views get debouncing listeners that call the activity's
 * complain, call, pickOrder, refresh and back methods, and are kept in fields so unbind can detach
 * them. unbind nulls every bound field and removes those listeners, so the activity no longer
 * holds views or gets clicks.
 */
package com.dordarix.travel.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class TraceOrderActivity_ViewBinding<T extends TraceOrderActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View complainView;

    @UiThread
    public TraceOrderActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
        target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", AppCompatTextView.class);
        target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
        target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);

        // One lookup serves both the complainText field and its click handler; the description
        // string names both for the error message.
        View viewSource = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
        target.complainText = Utils.castView(viewSource, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
        complainView = viewSource;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // does not start two complaints, calls or pick requests.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.complain();
            }
        });

        viewSource = Utils.findRequiredView(source, R.id.call_img, "field 'callImg' and method 'call'");
        target.callImg = Utils.castView(viewSource, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
        callView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.call();
            }
        });

        target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
        target.addressLayout = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout'");

        viewSource = Utils.findRequiredView(source, R.id.accept_btn, "field 'acceptBtn' and method 'pickOrder'");
        target.acceptBtn = Utils.castView(viewSource, R.id.accept_btn, "field 'acceptBtn'", AppCompatButton.class);
        acceptView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pickOrder();
            }
        });

        target.driverInfoLayout = Utils.findRequiredView(source, R.id.driver_info_layout, "field 'driverInfoLayout'");
        target.deliveryPositionEditor = Utils.findRequiredViewAsType(source, R.id.delivery_position, "field 'deliveryPositionEditor'", AppCompatTextView.class);
        target.receiveEditor = Utils.findRequiredViewAsType(source, R.id.receive_editor, "field 'receiveEditor'", AppCompatTextView.class);

        viewSource = Utils.findRequiredView(source, R.id.refresh_btn, "field 'refreshBtn' and method 'refresh'");
        target.refreshBtn = Utils.castView(viewSource, R.id.refresh_btn, "field 'refreshBtn'", AppCompatImageView.class);
        refreshView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });

        // back_img has no field, only a click handler, so it is looked up without a cast.
        viewSource = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
        backImgView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local first, so the clearing below does not depend on
        // this.target after super.unbind has run.
        T target = this.target;
        super.unbind();


        target.mMapView = null;
        target.titleBar = null;
        target.mTitleText = null;
        target.orderSn = null;
        target.carOwer = null;
        target.carBrandNum = null;
        target.complainText = null;
        target.callImg = null;
        target.avatarDriver = null;
        target.addressLayout = null;
        target.acceptBtn = null;
        target.driverInfoLayout = null;
        target.deliveryPositionEditor = null;
        target.receiveEditor = null;
        target.refreshBtn = null;

        // Listeners are removed before the references are dropped, so a click arriving after
        // unbind cannot reach an activity whose fields are now null.
        complainView.setOnClickListener(null);
        complainView = null;
        callView.setOnClickListener(null);
        callView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        backImgView.setOnClickListener(null);
        backImgView = null;
    }

    private View callView;

    private View acceptView;

    private View refreshView;

    private View backImgView;
}
