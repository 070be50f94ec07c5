/*
 * Records why an order's inspection was refused. The checked radio button's text becomes the
 * reason, and the supplement editor adds optional detail under a length filter. "Next" sends the
 * order number, reason and detail as a signed api.fd.refuse request. Any response posts
 * UpdateOrderEvent(0), and the screen finishes when the call completes.
 */
package com.dordarix.travel.driver.ui;

import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.Logger;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.TextLengthFilters;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 验货拒绝
 *
 */
public class RefuseInspectionActivity extends BaseActivity{

    /**
     * Stays null until a radio button is checked; next refuses to submit until then.
     */
    private String refuseReason;
    @BindView(R.id.supplement_editor) AppCompatEditText mSupplementEditor;
    @BindView(R.id.radio_group) RadioGroup mRadioGroup;
    /**
     * The reason stored is the visible text of the checked button, not its id, so that text is
     * what the server receives.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton mRadioButton = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
            refuseReason = mRadioButton.getText().toString();
            Logger.log("mRefuseReason " + refuseReason);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refuse_inspection;
    }

    @Override
    public void initView() {
        mTitleText.setText(R.string.in_line_inspection);
        // Set in initView, so the first check already updates refuseReason.
        mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void initData() {
        mSupplementEditor.setFilters(new InputFilter[]{TextLengthFilters.LONG_LENGTH_FILTER});
    }

    @OnClick(R.id.next)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                // Nothing is sent until a reason is picked, as the screen title asks.
                if (TextUtils.isEmpty(refuseReason)) {
                    ToastUtil.show(this, R.string.refuse_title);
                    return;
                }
                // The detail is trimmed first, so whitespace-only input counts as empty.
                submitRefuse(refuseReason, mSupplementEditor.getEditableText().toString().trim());
                break;
        }
    }

    /**
     * The order number comes from this activity's intent, put there by the inspection screen.
     */
    private void submitRefuse(String reason, String reasonDetail) {
        Map<String, String> mDataMap = new HashMap<>();
        mDataMap.put("order_sn", getIntent().getStringExtra("order_sn"));
        mDataMap.put("refuse_reason", reason);
        // A blank detail is left out of the map rather than sent empty.
        if (!TextUtils.isEmpty(reasonDetail)) {
            mDataMap.put("refuse_reason_detail", reasonDetail);
        }
        mDataMap.put("method", "api.fd.refuse");
        mDataMap.put("token", AppContext.getInstance().getConfig("user.token"));
        mDataMap.put("version", "demo");
        LoadingTransformer mLoadingTransformer = new LoadingTransformer(getString(R.string.wait_to_process_tip));
        BaseObserver<Response> mObserver = new BaseObserver<Response>() {
            @Override
            public void showToast(String errorMsg) {
                ToastUtil.show(RefuseInspectionActivity.this, errorMsg);
            }

            @Override
            public void handleResponse(Response response) {
                // The event is posted without checking the response's success state.
                EventBus.getDefault().post(new UpdateOrderEvent(0));
            }

            // finish is tied to completion rather than to handleResponse.
            @Override
            public void onCompleted() {
                super.onCompleted();
                finish();
            }
        };
        // The whole field map is signed into one string and passed as the request argument.
        getApiService().refuseInspection(RequestSigner.sign(mDataMap))
                .compose(mLoadingTransformer.showLoadingForActivity(this))
                .subscribe(mObserver);

    }
}
