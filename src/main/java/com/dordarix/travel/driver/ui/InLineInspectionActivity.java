/*
 * Runs the in-line inspection step of an order. It shows the goods name, value and weight from
 * intent extras, and lists up to four photos picked through PhotoPicker. Picked paths are kept in
 * the shared static BitmapUtils.imagePaths and also become adapter rows. "Next" re-encodes every
 * path as a PNG and uploads them, with a signed field string, in one multipart request. On success
 * it stores the order number, posts UpdateOrderEvent(1) and finishes. "Refuse" hands the order
 * number to RefuseInspectionActivity. onDestroy empties the shared path list.
 */
package com.dordarix.travel.driver.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.Inspection;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.driver.adapter.InspectionAdapter;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.util.BitmapUtils;
import com.dordarix.travel.util.RequestSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class InLineInspectionActivity extends BaseActivity implements InspectionAdapter.ImageClickListener {

    private InspectionAdapter adapter;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    /**
     * Position of the last tapped image, recorded by onImageClick; -1 until a tap.
     */
    private int selectedPhotoIndex = -1;
    @BindView(R.id.info_goods_weight) TextView mGoodsWeight;
    @BindView(R.id.info_goods_value) TextView mGoodsValue;
    @BindView(R.id.info_goods_name) TextView mGoodsName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_line_inspection;
    }

    @Override
    public void initView() {

        mTitleText.setText(R.string.in_line_inspection);
        mGoodsName.setText(getIntent().getStringExtra("goods_name"));
        mGoodsValue.setText(String.format(mContext.getResources().getString(R.string.goods_value), getIntent().getStringExtra("goods_value")));
        mGoodsWeight.setText(String.format(mContext.getResources().getString(R.string.goods_weight), getIntent().getStringExtra("goods_weight")));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // The list does not take part in nested scrolling with an enclosing scrolling view.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        // The listener is set here so that image taps in the adapter reach onImageClick.
        adapter = new InspectionAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code the photo picker was started with
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                Logger.log("onActivityResult " + photos.size());
                // The static list is what the "next" check and the upload read, so it must get the
                // same paths as the adapter.
                BitmapUtils.imagePaths.addAll(photos);

                // Each picked path becomes one Inspection row, appended in pick order.
                for (String path : photos) {
                    adapter.getData().add(new Inspection(path));
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @OnClick({R.id.next, R.id.refuse})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                // An empty shared list blocks the upload with a toast.
                if (BitmapUtils.imagePaths.size() == 0) {
                    ToastUtil.show(this, "请至少选择一张图片！");
                    return;
                }
                uploadInspectionImages();
                break;
            case R.id.refuse:
                Bundle bundle = new Bundle();
                // The refusal screen reads "order_sn" from its own intent when it submits.
                bundle.putString("order_sn", getIntent().getStringExtra("order_sn"));
                openActivity(RefuseInspectionActivity.class, true, bundle);
                break;
        }
    }

    /**
     * Builds the text fields, signs them into one "str" part, writes each shared path as a fresh
     * PNG file part named img0, img1, ..., then submits. Any failure while preparing an image
     * shows a toast and returns before a request is made.
     */
    private void uploadInspectionImages() {
        Map<String, String> mDataMap = new HashMap<>();
        mDataMap.put("order_sn", getIntent().getStringExtra("order_sn"));
        mDataMap.put("upfile", "1");
        mDataMap.put("compression", "2");
        mDataMap.put("method", "api.fd.goodsimg");
        mDataMap.put("token", AppContext.getInstance().getConfig("user.token"));
        mDataMap.put("version", "demo");

        // The cached push registration id is reused; if it is empty, it is fetched from JPush and
        // cached. If it is still empty, "0" is sent.
        String jUserId = AppContext.getInstance().getConfig("juser.id");

        if (TextUtils.isEmpty(jUserId)) {
            jUserId = JPushInterface.getRegistrationID(getApplicationContext());
            AppContext.getInstance().putConfig("juser.id", jUserId);
        }
        mDataMap.put("juser_id", TextUtils.isEmpty(jUserId) ? "0" : jUserId);
        Map<String, RequestBody> mBodyMap = new HashMap<>();
        // All text fields travel together as the one signed string from RequestSigner.sign.
        mBodyMap.put("str", RequestBody.create(MediaType.parse("text/plain"), RequestSigner.sign(mDataMap)));
        if (BitmapUtils.imagePaths.size() > 0) {
            for (int i = 0; i < BitmapUtils.imagePaths.size(); i++) {
                try {
                    // A new file in the app's external pictures directory, named after the current
                    // time in milliseconds.
                    File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                            + File.separator + System.currentTimeMillis() + ".png");
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // Try-with-resources closes the stream even if compress throws; PNG is
                    // lossless, so the quality of 100 has no effect.
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        BitmapUtils.loadBitmapFromPath(BitmapUtils.imagePaths.get(i)).compress(Bitmap.CompressFormat.PNG, 100,
                                fos);
                    }
                    // When the key is put inside the quoted part name, it closes that quote and
                    // appends a filename, giving a header like name="img0"; filename="123.png".
                    mBodyMap.put("img" + i + "\"; filename=\"" + f.getName()
                            , RequestBody.create(MediaType.parse("image/png"), f));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without one of the pictures nothing is sent.
                    ToastUtil.show(this, getString(R.string.failed));
                    return;
                }
            }
        }

        // The loading text is shown while the upload runs.
        LoadingTransformer mLoadingTransformer = new LoadingTransformer("上传图片中，请稍候...");
        BaseObserver<Response> mObserver = new BaseObserver<Response>() {
            @Override
            public void showToast(String errorMsg) {
                Logger.log(errorMsg);
                ToastUtil.show(InLineInspectionActivity.this, errorMsg);
            }

            @Override
            public void handleResponse(Response response) {
                Logger.log("_onNext " + response.state);
                if (response.isSuccess()) {
                    AppContext.getInstance().putConfig("order.sn", getIntent().getStringExtra("order_sn"));
                    RequestSigner.notifyOrderUpdated(InLineInspectionActivity.this);
                    // Inspection success posts 1; the refusal screen posts 0.
                    EventBus.getDefault().post(new UpdateOrderEvent(1));
                    ToastUtil.show(InLineInspectionActivity.this, "上传图片成功");
                    DialogUtils.dismiss();
                    finish();
                } else {
                    ToastUtil.show(InLineInspectionActivity.this, response.message);
                }
            }
        };
        // The request starts on subscribe; the transformer ties the loading dialog to this
        // activity.
        getApiService().uploadGoodsImages(mBodyMap)
                .compose(mLoadingTransformer.showLoadingForActivity(this))
                .subscribe(mObserver);
    }

    @Override
    public void onImageClick(int position) {
        selectedPhotoIndex = position;
        PhotoPicker.builder()
                .setPhotoCount(4 - BitmapUtils.imagePaths.size())
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static, so it is emptied here to stop this order's photos carrying into the
        // next inspection.
        BitmapUtils.imagePaths.clear();
    }
}
