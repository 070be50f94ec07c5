/*
 * Supplies FlowableTransformers that callers apply with compose to an ApiService Flowable before
 * subscribing. Both variants share withLoading for thread switching and the dialog. Only
 * RxLifecycle components also get a binding that cancels the stream at DESTROY, and plain
 * activities and fragments get no automatic cancellation. One instance can serve many requests
 * with the same message.
 */
package com.dordarix.travel.common.http.subscriber;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.framewok.utils.DialogUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行、结果回到主线程；订阅时显示加载框，结束或取消时关闭；随页面销毁取消订阅。
 */
public class LoadingTransformer {

    /**
     * Text passed to DialogUtils.showLoading on every subscription made through this instance.
     */
    private final String message;

    public LoadingTransformer(String message) {
        this.message = message;
    }

    public <T> FlowableTransformer<T, T> showLoadingForActivity(final Activity activity) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                Flowable<T> flowable = withLoading(upstream, activity);
                if (activity instanceof RxAppCompatActivity) {
                    // Composed after withLoading, so the cancellation at DESTROY travels upstream
                    // through doFinally and the dialog is dismissed.
                    flowable = flowable.compose(((RxAppCompatActivity) activity).<T>bindUntilEvent(ActivityEvent.DESTROY));
                }
                return flowable;
            }
        };
    }

    public <T> FlowableTransformer<T, T> showLoadingForFragment(final Fragment fragment) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // getActivity is read when compose applies the transformer, so the fragment must
                // be attached at that moment.
                Flowable<T> flowable = withLoading(upstream, fragment.getActivity());
                if (fragment instanceof RxFragment) {
                    flowable = flowable.compose(((RxFragment) fragment).<T>bindUntilEvent(FragmentEvent.DESTROY));
                }
                return flowable;
            }
        };
    }

    private <T> Flowable<T> withLoading(Flowable<T> upstream, final Context context) {
        // The first subscribeOn puts the request on io; the later subscribeOn(mainThread) makes
        // doOnSubscribe, and so the dialog, run on the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        DialogUtils.showLoading(context, message);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs on completion, on error or on cancellation, so the dialog
                        // closes in every case.
                        DialogUtils.dismissLoading();
                    }
                });
    }
}
