/*
 * Lets the user pick a built-in avatar from a three-column grid or a custom photo, then either
 * hands the pick back to a registration screen or uploads it. The launching intent's "type" extra
 * sets the mode: "change" shows the upload button, and "register" sends picks back over EventBus.
 * A custom photo goes from the picker to the system crop activity and returns as a bitmap, while
 * grid picks arrive as BaseUpdateEvent. avatarIndex and avatarBitmap are shared between these
 * handlers and uploadAvatar, which reads them when the upload button is pressed.
 */
package com.dordarix.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.CommonUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.AvatarChooseAdapter;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.AvatarUrlEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.AvatarEvent;
import com.dordarix.travel.event.BaseUpdateEvent;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.ViewAnimations;
import com.dordarix.travel.view.SpaceItemDecoration;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择头像页面
 */
public class ChangeAvatarFragment extends BaseFragment {

    @BindView(R.id.avatar_img)
    CircleImageView avatar;
    @BindView(R.id.upload_btn)
    AppCompatButton uploadBtn;
    @BindView(R.id.avatar_recycler_view)
    RecyclerView avatarRecyclerView;
    @BindView(R.id.scrollView)
    View scrollView;
    @BindView(R.id.choose_avatar_layout)
    View chooseAvatarLayout;
    /**
     * Set together with avatarIndex = -1 when a crop returns, and read by uploadAvatar only in
     * that case.
     */
    private Bitmap avatarBitmap;
    private int avatarIndex = 1;//默认选中第1个系统头像，-1表示自定义头像
    /**
     * Value of the launching intent's "type" extra; it may be null, so each check here tests for
     * null before comparing it.
     */
    private String pageType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_avatar;
    }

    @Override
    public void initView() {
        pageType = getActivity().getIntent().getStringExtra("type");
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        avatarRecyclerView.setLayoutManager(layoutManager);
        avatarRecyclerView.setHasFixedSize(true);
        avatarRecyclerView.setItemAnimator(new DefaultItemAnimator());
        avatarRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        AvatarChooseAdapter avatarAdapter = new AvatarChooseAdapter(getActivity());
        avatarRecyclerView.setAdapter(avatarAdapter);
        // In change mode the upload button fades in over 300 ms, and the scroll view gets a 48dp
        // bottom margin inside its frame, leaving that strip free for the button.
        if (pageType != null && pageType.equals("change")) {//更换头像
            uploadBtn.setVisibility(View.VISIBLE);
            ViewAnimations.fadeView(uploadBtn, null, 300, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = CommonUtils.dip2px(getActivity(), 48);
            scrollView.setLayoutParams(layoutParams);
        }
    }

    @OnClick(R.id.add_avatar_img)
    public void addAvatar() {
        // Allows one photo, with the camera offered; the result is expected back under request
        // code 233 in onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(getActivity(), 233);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored, so the current preview and avatarIndex stay as
        // they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 233://自定义头像
                    ArrayList<String> photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // Only the first path is used, which matches the picker's one-photo limit.
                    Uri imageUri = Uri.fromFile(new File(photos.get(0)));
                    // Asks a crop activity for a square 200 x 200 image returned inline under
                    // "data" rather than written to a file; its result comes back as request code
                    // 200.
                    Intent intentCrop = new Intent();
                    intentCrop.setAction("com.android.camera.action.CROP");
                    intentCrop.setDataAndType(imageUri, "image/*");
                    intentCrop.putExtra("crop", "true");//开启裁剪
                    intentCrop.putExtra("aspectX", 1);
                    intentCrop.putExtra("aspectY", 1);
                    intentCrop.putExtra("outputX", 200);
                    intentCrop.putExtra("outputY", 200);
                    intentCrop.putExtra("return-data", true);
                    startActivityForResult(intentCrop, 200);
                    break;
                case 200://裁剪完成
                    // Setting avatarIndex to -1 marks the pick as custom, so uploadAvatar attaches
                    // avatarBitmap as a file.
                    avatarBitmap = data.getParcelableExtra("data");
                    avatar.setImageBitmap(avatarBitmap);
                    avatarIndex = -1;
                    // In register mode the crop is saved to a file and its path is sent back at
                    // once; in other modes nothing leaves this page until upload is pressed.
                    if (pageType != null && pageType.equals("register")) {
                        String path = RequestSigner.saveBitmap(getActivity(), avatarBitmap);
                        EventBus.getDefault().post(new AvatarEvent(path));//通知注册页面，更换用户头像
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.upload_btn)
    public void upload() {
        uploadAvatar();
    }

    //选择系统头像事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(BaseUpdateEvent updateEvent) {
        // In register mode, choosing a grid avatar just closes the page, without touching
        // avatarIndex or the preview.
        if (pageType != null && pageType.equals("register")) {
            getActivity().finish();
        } else {
            // The index is stored before the switch, so an index outside 1-6 changes what is
            // uploaded while the preview stays unchanged.
            avatarIndex = updateEvent.getIndex();
            switch (updateEvent.getIndex()) {
                case 1:
                    avatar.setImageResource(R.mipmap.ic_a1);
                    break;
                case 2:
                    avatar.setImageResource(R.mipmap.ic_a2);
                    break;
                case 3:
                    avatar.setImageResource(R.mipmap.ic_a3);
                    break;
                case 4:
                    avatar.setImageResource(R.mipmap.ic_a4);
                    break;
                case 5:
                    avatar.setImageResource(R.mipmap.ic_a5);
                    break;
                case 6:
                    avatar.setImageResource(R.mipmap.ic_a6);
                    break;
            }
        }
    }

    //提交头像，自定义头像时一并上传图片
    private void uploadAvatar() {
        // avatar_num is the index plus ".png", so index 3 gives "3.png"; a custom pick sends the
        // fixed text "ok" and relies on the attached image. With no pick at all avatarIndex is
        // still 1, so "1.png" is sent.
        Map<String, String> params = new HashMap<>();
        params.put("avatar_num", avatarIndex != -1 ? String.valueOf(avatarIndex) + ".png" : "ok");
        params.put("method", "api.fd.set_avatar_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        Map<String, RequestBody> args = new HashMap<>();
        // All text fields travel as one signed string in the "str" part.
        args.put("str", RequestBody.create(MediaType.parse("text/plain"), RequestSigner.sign(params)));
        if (avatarIndex == -1) {
            try {
                // The bitmap is written as PNG to a file named by the current time in milliseconds
                // in the app's external pictures folder; the quality of 100 does not matter for
                // this lossless format.
                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                        System.currentTimeMillis() + ".png");
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } finally {
                    fout.close();
                }
                // The map key holds the field name img and, after a quote, the file name ok.png,
                // rather than the local file's time-based name.
                args.put("img\"; filename=\"" + "ok.png", RequestBody.create(MediaType.parse("image/png"), file));
            } catch (Exception e) {
                e.printStackTrace();
                // Without the picture nothing is sent, and the page stays open.
                ToastUtil.show(getActivity(), getString(R.string.failed));
                return;
            }
        }
        RxAppCompatActivity activity = (RxAppCompatActivity )getActivity();
        // A loading indicator with the uploading tip is shown while the request runs.
        getApiService().setAvatar(args)
                .compose(new LoadingTransformer(getString(R.string.wait_to_uploading_tip)).showLoadingForFragment(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAvatarResponse((Response<AvatarUrlEntity>) o);
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.show(getActivity(), msg);
                    }

                    // Closes the page once the request stream completes, so accepted and refused
                    // uploads both end here after their response is handled.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getActivity().finish();
                    }

                    public void handleAvatarResponse(Response<AvatarUrlEntity> response) {
                        if (response.isSuccess() && response.result!=null) {
                            AvatarUrlEntity avatarUrlEntity =  response.result;
                            // user.avatar gets either the index as text, such as "3", or the
                            // server's avatar_img URL; ChangeAvatarNicknameFragment tells the two
                            // apart by length.
                            if (avatarIndex != -1) {//选择的是系统头像
                                AppContext.getInstance().putConfig("user.avatar", "" + avatarIndex);
                            } else {//选择的自定义上传的头像
                                AppContext.getInstance().putConfig("user.avatar", avatarUrlEntity.avatar_img);
                            }
                            // Posted after the config write, so a listener that receives -1 can
                            // read the new URL from user.avatar.
                            EventBus.getDefault().post(new AvatarEvent(avatarIndex));
                        } else {
                            // a refused upload is told before the page closes
                            showToast(response.message);
                        }
                    }
                });

    }
}
