/*
 * Connects the layout's views to ChangePwdActivity's fields and routes clicks on the submit button
 * and both clear icons to its onClick. The constructor looks up every view in source, casts it to
 * the field's type and stores it on the target; unbind later undoes each step. The three clickable
 * views are also kept in this class's own fields, so their listeners can be detached when
 * unbinding.
 */
package com.dordarix.travel.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;
import com.dordarix.travel.widget.CustomAppCompatEditText;

public class ChangePwdActivity_ViewBinding<T extends ChangePwdActivity> extends BaseActivity_ViewBinding<T> {
    private View resetPwdView;
    private View clear1View;
    private View clear2View;

    @UiThread
    public ChangePwdActivity_ViewBinding(final T target, View source) {
        super(target, source);
        View view;
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // every id looked up here must exist in the inflated layout.
        view = Utils.findRequiredView(source, R.id.reset_pwd, "field 'resetPwd' and method 'onClick'");
        target.resetPwd = Utils.castView(view, R.id.reset_pwd, "field 'resetPwd'", AppCompatButton.class);
        resetPwdView = view;
        // DebouncingOnClickListener drops further clicks until the first one has been handled, so
        // rapid taps on the submit button trigger one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.resetPwdLayout = Utils.findRequiredView(source, R.id.reset_pwd_layout, "field 'resetPwdLayout'");
        target.oldPwd = Utils.findRequiredViewAsType(source, R.id.old_pwd, "field 'oldPwd'", CustomAppCompatEditText.class);
        target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'newPwd'", CustomAppCompatEditText.class);
        target.confirmNewPwd = Utils.findRequiredViewAsType(source, R.id.confirm_pwd, "field 'confirmNewPwd'", CustomAppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.clear1, "field 'clear1' and method 'onClick'");
        target.clear1 = Utils.castView(view, R.id.clear1, "field 'clear1'", AppCompatImageView.class);
        clear1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear2, "field 'clear2' and method 'onClick'");
        target.clear2 = Utils.castView(view, R.id.clear2, "field 'clear2'", AppCompatImageView.class);
        clear2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is captured in a local before super.unbind(), so the fields below can still
        // be cleared through it whatever the base class does with its own reference.
        ChangePwdActivity target = this.target;
        super.unbind();
        target.resetPwd = null;
        target.resetPwdLayout = null;
        target.oldPwd = null;
        target.newPwd = null;
        target.confirmNewPwd = null;
        target.clear1 = null;
        target.clear2 = null;
        // Listeners are removed from the kept views so these views no longer call into the
        // activity after unbinding.
        resetPwdView.setOnClickListener(null);
        resetPwdView = null;
        clear1View.setOnClickListener(null);
        clear1View = null;
        clear2View.setOnClickListener(null);
        clear2View = null;
    }
}
