package com.dordarix.travel.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.MessagesInfoEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessagesActivity extends BaseActivity {
    @BindView(R.id.receive_message_layout)
    View receiveMessageLayout;
    @BindView(R.id.order_message_layout)
    View orderMessageLayout;
    @BindView(R.id.news_img1)
    AppCompatImageView newsImg1;
    @BindView(R.id.news_img2)
    AppCompatImageView newsImg2;
    @BindView(R.id.news_img3)
    AppCompatImageView newsImg3;
    @BindView(R.id.received_time)
    AppCompatTextView receivedTime;
    @BindView(R.id.received_content)
    AppCompatTextView receivedContent;
    @BindView(R.id.system_message_content)
    AppCompatTextView systemMessageContent;
    @BindView(R.id.system_message_layout)
    View systemMessageLayout;
    @BindView(R.id.system_message_time)
    AppCompatTextView systemMessageTime;
    @BindView(R.id.delivery_content)
    AppCompatTextView deliveryContent;
    @BindView(R.id.delivery_time)
    AppCompatTextView deliveryTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messages;
    }

    @Override
    public void initTitle() {
        mTitleText.setText("消息");
    }

    @Override
    public void initData() {
        loadMessages();
    }

    @OnClick(R.id.receive_message_layout)
    public void gotoReceiveMessages() {
        newsImg3.setVisibility(View.GONE);
        AppContext.getInstance().putConfig("isClicked_news3", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "收件提醒");
        bundle.putString("type", "3");
        bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_MESSAGES);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    @OnClick(R.id.order_message_layout)
    public void gotoOrderMessages() {
        newsImg2.setVisibility(View.GONE);
        AppContext.getInstance().putConfig("isClicked_news2", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "订单提醒");
        bundle.putString("type", "2");
        bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_MESSAGES);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    @OnClick(R.id.system_message_layout)
    public void gotoSystemMessages() {
        newsImg1.setVisibility(View.GONE);
        AppContext.getInstance().putConfig("isClicked_news1", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "系统消息");
        bundle.putString("type", "1");
        bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_MESSAGES);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    /**
     * 加载各个消息通知
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.classification_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        ApiManager.createRetrofit().getApiService().getClassifiedMessages(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((Response) object);
                    }

                    public void handleResponse(Response<List<MessagesInfoEntity>> response) {
                        if (response.isSuccess()) {
                            if (response.result != null) {
                                List<MessagesInfoEntity> list = response.result;
                                updateMessageViews(list);
                                if (!list.isEmpty()) {
                                    Log.e("SK", list.get(0).content);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(MessagesActivity.this, R.string.failed);
                            } else {
                                ToastUtil.show(MessagesActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void showToast(String message) {
                        ToastUtil.show(MessagesActivity.this, message);
                    }
                });
    }
    private void updateMessageViews(List<MessagesInfoEntity> list){
        for (MessagesInfoEntity entity : list) {
            if (!TextUtils.isEmpty(entity.content)) {
                switch (Integer.parseInt(entity.push_type)) {
                    case 1:
                        if (AppContext.getInstance().getConfig(entity.push_type) == null) {
                            AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                            newsImg1.setVisibility(View.VISIBLE);
                            AppContext.getInstance().putConfig("isClicked_news1", "false");
                        } else {
                            if (!AppContext.getInstance().getConfig(entity.push_type).equals(entity.message_id)) {
                                newsImg1.setVisibility(View.VISIBLE);
                                AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                                AppContext.getInstance().putConfig("isClicked_news1", "false");
                            } else {
                                if (AppContext.getInstance().getConfig("isClicked_news1") != null &&
                                        StringUtils.toBool(AppContext.getInstance().getConfig("isClicked_news1"))) {
                                    newsImg1.setVisibility(View.GONE);
                                } else {
                                    newsImg1.setVisibility(View.VISIBLE);
                                }
                            }
                        }


                        systemMessageContent.setText(entity.content);
                        systemMessageTime.setText(TimeUtils.formatTime(Long.parseLong(entity.create_time) * 1000));
                        break;
                    case 2:
                        if (AppContext.getInstance().getConfig(entity.push_type) == null) {
                            AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                            newsImg2.setVisibility(View.VISIBLE);
                            AppContext.getInstance().putConfig("isClicked_news2", "false");
                        } else {
                            if (!AppContext.getInstance().getConfig(entity.push_type).equals(entity.message_id)) {
                                newsImg2.setVisibility(View.VISIBLE);
                                AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                                AppContext.getInstance().putConfig("isClicked_news2", "false");
                            } else {
                                if (AppContext.getInstance().getConfig("isClicked_news2") != null &&
                                        StringUtils.toBool(AppContext.getInstance().getConfig("isClicked_news2"))) {
                                    newsImg2.setVisibility(View.GONE);
                                } else {
                                    newsImg2.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        deliveryContent.setText(entity.content);
                        deliveryTime.setText(TimeUtils.formatTime(Long.parseLong(entity.create_time) * 1000));
                        break;
                    case 3:
                        if (AppContext.getInstance().getConfig(entity.push_type) == null) {
                            AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                            newsImg3.setVisibility(View.VISIBLE);
                            AppContext.getInstance().putConfig("isClicked_news3", "false");
                        } else {
                            if (!AppContext.getInstance().getConfig(entity.push_type).equals(entity.message_id)) {
                                newsImg3.setVisibility(View.VISIBLE);
                                AppContext.getInstance().putConfig(entity.push_type, entity.message_id);
                                AppContext.getInstance().putConfig("isClicked_news3", "false");
                            } else {
                                if (AppContext.getInstance().getConfig("isClicked_news3") != null &&
                                        StringUtils.toBool(AppContext.getInstance().getConfig("isClicked_news3"))) {
                                    newsImg3.setVisibility(View.GONE);
                                } else {
                                    newsImg3.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        receivedContent.setText(entity.content);
                        receivedTime.setText(TimeUtils.formatTime(Long.parseLong(entity.create_time) * 1000));
                        break;
                    default:

                        break;
                }
            }
        }
    }
}
