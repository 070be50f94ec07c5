/*
 * Lets the user file a complaint about an order. initView reads the OrderInfo passed in the host
 * activity's "order" extra, fills in the order number, car and driver text, and loads the driver's
 * avatar. The radio group sets questionType, and the call button dials the driver once the
 * CALL_PHONE permission is granted. commit checks the text length before submitComplaint posts a
 * signed request with the driver, order, content and type. A successful response closes the host
 * activity; a failure only shows a message.
 */
package com.dordarix.travel.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.CommonUtils;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class ComplainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.question)
    AppCompatEditText question;
    @BindView(R.id.choose_question_type)
    RadioGroup chooseQuestion;
    @BindView(R.id.driver_question)
    AppCompatRadioButton driverQuestion;
    @BindView(R.id.platform_question)
    AppCompatRadioButton platformQuestion;
    @BindView(R.id.order_sn)
    AppCompatTextView orderSn;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;
    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;

    /**
     * Read from the intent in initView and used later by call and submitComplaint, so both rely on
     * initView having run.
     */
    private OrderInfo orderInfo;
    /**
     * Starts at 2, the driver type, and changes only when the radio group reports a new selection.
     */
    private int questionType = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complain;
    }

    @Override
    public void initView() {
        super.initView();
        // Precondition: the "order" extra holds an OrderInfo, since the lines below read its
        // fields directly.
        orderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("order");

        orderSn.setText(orderInfo.order_sn);
        // Car info and plate are joined with two spaces, and an empty or null part becomes an
        // empty string. For example, a plate alone gives two spaces followed by the plate.
        carBrandNum.setText((TextUtils.isEmpty(orderInfo.car_info) ? "" : orderInfo.car_info) + "  " + (TextUtils.isEmpty(orderInfo.car_num) ? "" : orderInfo.car_num));
        carOwer.setText(TextUtils.isEmpty(orderInfo.driver_name) ? "" : orderInfo.driver_name);

        // The avatar is loaded at 60 dp square and set by hand in onResourceReady, with the
        // default avatar shown while it loads. The cast expects Glide to deliver a
        // GlideBitmapDrawable.
        Glide.with(this)
                .load(orderInfo.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .crossFade()
                .into(new SimpleTarget(CommonUtils.dp2px(getActivity(), 60), CommonUtils.dp2px(getActivity(), 60)) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);
                    }
                });
        // Registered after the views are filled, so later selections update questionType.
        chooseQuestion.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.call_img)
    public void call() {
        // ACTION_CALL needs CALL_PHONE; without it the tap asks for the permission instead, and
        // the next tap calls.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        // An empty or missing driver phone shows a toast instead of starting a call.
        if (!TextUtils.isEmpty(orderInfo.driver_phone)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
        } else {
            ToastUtil.showLong(getActivity(), "未找到司机电话");
        }
    }

    @OnClick(R.id.commit_text)
    public void commit() {
        // Empty text gets an empty error and focus. Trimmed text shorter than 5 characters gets
        // the length error; for example, "  abcd " trims to 4 characters and is rejected.
        if (TextUtils.isEmpty(question.getText().toString().trim())) {
            question.setError("");
            question.requestFocus();
        } else if (question.getText().toString().trim().length() < 5) {
            question.setError("请至少输入5个字符");
            question.requestFocus();
        } else {
            submitComplaint();
        }
    }

    /**
     * 提交投诉
     */
    private void submitComplaint() {
        // A raw Map holding the order's driver id and number, the trimmed content, and the type as
        // a string, plus method, token and version.
        Map params = new HashMap<>();
        params.put("driver_id", orderInfo.driver_id);
        params.put("order_sn", orderInfo.order_sn);
        params.put("content", question.getText().toString().trim());
        params.put("type", "" + questionType);//投诉类型，1为投诉平台，2为投诉司机

        params.put("method", "api.fd.complaint_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        ApiManager.createRetrofit()
                .getApiService()
                .complain(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForFragment(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((Response) o);
                    }

                    public void handleResponse(Response response) {
                        // Only success finishes the host activity. Otherwise the server message is
                        // shown and the text stays in the field for another try.
                        if (response.isSuccess()) {
                            DialogUtils.dismiss();
                            getActivity().finish();
                        } else {
                            ToastUtil.showShort(getActivity(), response.message);
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.showShort(getActivity(), msg);
                    }
                });
    }

    /**
     * 监听投诉类型
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares the checked id with the two buttons' ids; an id that matches neither leaves
        // questionType unchanged.
        if (checkedId == driverQuestion.getId()) {
            questionType = 2;
        } else if (checkedId == platformQuestion.getId()) {
            questionType = 1;
        }
    }
}
