/*
 * Base subscriber for the Flowables returned by ApiService: subclasses override the empty hooks
 * they need instead of the Reactive Streams callbacks. Errors become one user-facing string that
 * every error hook receives. onFinish runs on either terminal signal, which never both arrive, but
 * not on cancellation, since disposing sends neither.
 */
package com.dordarix.travel.common.http.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.error.ApiException;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.HttpException;

/**
 * 请求结果的订阅者。onNext 交给 onSuccess（默认再交给 handleResponse）；出错时把异常转成提示文字，
 * 依次调用 showToast、onFailure、onError(String)；完成时调用 onCompleted。出错和完成最后都调用 onFinish。
 */
public class BaseObserver<T> extends DisposableSubscriber<T> {

    /**
     * Stored for subclasses; this class never reads it. It is 0 when the no-argument constructor
     * is used.
     */
    protected final int tag;

    public BaseObserver() {
        this(0);
    }

    public BaseObserver(int tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
        handleResponse(t);
    }

    public void handleResponse(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The same text goes to the toast and to both error hooks, and onFinish comes last so
        // cleanup follows the failure handling.
        String message = getErrorMessage(e);
        showToast(message);
        onFailure(message);
        onError(message);
        onFinish();
    }

    @Override
    public void onComplete() {
        onCompleted();
        onFinish();
    }

    public void onCompleted() {
    }

    public void onFailure(String message) {
    }

    public void onError(String message) {
    }

    public void onFinish() {
    }

    public void showToast(String message) {
        Context context = AppContext.getInstance();
        // Skips the toast when there is no application context or the message is null or empty,
        // such as an ApiException without a message.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 把异常转成提示文字
     */
    protected String getErrorMessage(Throwable e) {
        if (e instanceof ApiException) {
            return e.getMessage();
        }
        // Order matters: SocketTimeoutException and MalformedJsonException are IOException
        // subclasses, so these checks must stay above the IOException fallback or they would get
        // the generic network text.
        if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof HttpException) {
            // A 502 reply, for example, yields 服务器错误（502）.
            return "服务器错误（" + ((HttpException) e).code() + "）";
        }
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return "数据解析错误";
        }
        if (e instanceof IOException) {
            return "网络错误，请稍后重试";
        }
        return "未知错误";
    }
}
