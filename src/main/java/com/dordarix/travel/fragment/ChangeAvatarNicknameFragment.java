/*
 * Shows the user's current avatar and nickname, lets the avatar be changed through the avatar
 * page, and submits a new nickname. Both values come from AppContext config: user.avatar and
 * user.name are read when the activity is created, and user.name is written back after the server
 * accepts a new name. Avatar changes made elsewhere arrive as AvatarEvent through onAvatarEvent,
 * which either picks a bundled image by index or reloads a URL from config. The nickname is
 * checked locally before a signed request is sent, and the page closes only when the server
 * accepts it.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.CommonUtils;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.AvatarEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.TextLengthFilters;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 昵称头像修改页面
 */
public class ChangeAvatarNicknameFragment extends BaseFragment {
    @BindView(R.id.avatar_image)
    CircleImageView avatarImg;
    @BindView(R.id.nicknameText)
    AppCompatEditText nickname;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_change_nickname_avatar;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A one-character value such as "4" is read as an index and shown through onAvatarEvent as
        // ic_a4; an empty, missing or longer value, a URL included, goes to Glide.
        super.onActivityCreated(savedInstanceState);
        // user.avatar holds either an index as text or a URL, depending on the last pick in
        // ChangeAvatarFragment. A URL is passed to Glide.
        String avatarImgUrl = AppContext.getInstance().getConfig("user.avatar");
        // This loads into a 60dp x 60dp SimpleTarget and sets the drawable by hand, with
        // ic_default_avatar shown until it is ready. A built-in index shows its bundled image.
        if (!TextUtils.isEmpty(avatarImgUrl) && avatarImgUrl.length() < 2)
            onAvatarEvent(new AvatarEvent(Integer.parseInt(avatarImgUrl)));
        else
        Glide.with(this).load(avatarImgUrl).placeholder(R.mipmap.ic_default_avatar).crossFade().centerCrop().into(new SimpleTarget<GlideDrawable>(CommonUtils.dip2px(getActivity(), 60), CommonUtils.dip2px(getActivity(), 60)) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                avatarImg.setImageDrawable(resource);
            }
        });
        // The saved nickname is put in the field with the cursor at its end; with no saved name
        // the field keeps its layout text.
        String nicknameText = AppContext.getInstance().getConfig("user.name");
        if (!TextUtils.isEmpty(nicknameText)) {
            nickname.setText(nicknameText);
            nickname.setSelection(nicknameText.length());
        }
        // Typing is capped by TextLengthFilters.SHORT_LENGTH_FILTER, which is separate from the
        // 3-20 check made on submit.
        nickname.setFilters(new InputFilter[]{TextLengthFilters.SHORT_LENGTH_FILTER});
    }

    @OnClick(R.id.avatar_image)
    public void changeAvatar() {
        // Opens the avatar page with type "change", the value ChangeAvatarFragment checks before
        // showing its upload button; the outcome comes back here as an AvatarEvent, not as an
        // activity result.
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "设置头像");
        intent.putExtra("type", "change");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHANGE_AVATAR);
        startActivity(intent);
    }

    @OnClick(R.id.completed)
    public void changeNickname() {
        submitNickname();
    }

    //选择系统头像事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarEvent(AvatarEvent avatarEvent) {
        // Index events from 1 to 6 map to the bundled images; any other value except -1 leaves the
        // image unchanged.
        if (-1 != avatarEvent.getAvatarIndex()) {
            switch (avatarEvent.getAvatarIndex()) {
                case 1:
                    avatarImg.setImageResource(R.mipmap.ic_a1);
                    break;
                case 2:
                    avatarImg.setImageResource(R.mipmap.ic_a2);
                    break;
                case 3:
                    avatarImg.setImageResource(R.mipmap.ic_a3);
                    break;
                case 4:
                    avatarImg.setImageResource(R.mipmap.ic_a4);
                    break;
                case 5:
                    avatarImg.setImageResource(R.mipmap.ic_a5);
                    break;
                case 6:
                    avatarImg.setImageResource(R.mipmap.ic_a6);
                    break;
            }
        } else {//自定义头像已经完成提交
            // The URL is read from config rather than from the event, which relies on
            // ChangeAvatarFragment storing it before posting -1.
            String avatarImgUrl = AppContext.getInstance().getConfig("user.avatar");
            Glide.with(this).load(avatarImgUrl).placeholder(R.mipmap.ic_default_avatar).crossFade().centerCrop().into(new SimpleTarget<GlideDrawable>(CommonUtils.dip2px(getActivity(), 60), CommonUtils.dip2px(getActivity(), 60)) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    avatarImg.setImageDrawable(resource);
                }
            });
        }
    }

    //提交更改
    public void submitNickname() {
        // Checks run in order and stop at the first failure, which is shown on the field and
        // focused: an empty name, then a length outside 3-20 as RequestSigner.getCharLength counts
        // it, then special characters as CommonUtils.hasSpecialChars judges them.
        final String name = nickname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nickname.setError("请填写昵称");
            nickname.requestFocus();
        } else if (RequestSigner.getCharLength(name) > 20 || RequestSigner.getCharLength(name) < 3) {
            nickname.setError("昵称长度为3-20个字符");
            nickname.requestFocus();
        } else if (CommonUtils.hasSpecialChars(name)) {
            nickname.setError("昵称中不能包含特殊字符");
            nickname.requestFocus();
        } else {
            // The nickname, method, token and version are signed together into the single string
            // that setNickname takes.
            Map<String, String> params = new HashMap<>();
            params.put("nickname", nickname.getText().toString().trim());
            params.put("method", "api.fd.set_phone_demo");
            params.put("token", AppContext.getInstance().getConfig("user.token"));
            params.put("version", "demo");
            ApiManager.createRetrofit().getApiService().setNickname(RequestSigner.sign(params))
                    .compose(new LoadingTransformer(getString(R.string.wait_to_uploading_tip)).showLoadingForFragment(this))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            handleNicknameResponse((Response) o);
                        }

                        @Override
                        public void showToast(String msg) {
                            ToastUtil.show(getActivity(), msg);
                        }

                        public void handleNicknameResponse(Response response) {
                            // On acceptance the trimmed name is saved to user.name, any dialog
                            // from DialogUtils is dismissed and the page closes; a refusal keeps
                            // the page open and shows the server message only if it has one.
                            if (response.isSuccess()) {
                                AppContext.getInstance().putConfig("user.name", nickname.getText().toString().trim());
                                DialogUtils.dismiss();
                                getActivity().finish();
                            } else {
                                if (!TextUtils.isEmpty(response.message)) {
                                    ToastUtil.show(getActivity(), response.message);
                                }
                            }
                        }
                    });
        }
    }
}
