/*
 * Plain Activity base for dialog-style screens. onCreate adds the activity to the framework
 * AppManager and then calls the abstract initViews; onDestroy removes it again. The openActivity
 * overloads start another activity, with optional extras and an optional finish of this one.
 * hasNavigated becomes true on any startActivity or onActivityResult and is never reset here.
 */
package com.dordarix.travel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialogActivity extends Activity {

    /**
     * Set true by startActivity and onActivityResult; subclasses read it to learn whether this
     * screen has launched or returned from another.
     */
    protected boolean hasNavigated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.android.framewok.AppManager.getInstance().addActivity(this);
        // Runs after super.onCreate and after registration; nothing here sets a content view, so
        // initViews has to do that before it looks up views.
        initViews();
    }

    /**
     * A null bundle adds no extras; with needFinish this activity finishes right after the new one
     * is started.
     */
    public void openActivity(Class<?> cls, boolean needFinish, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

        if (needFinish) {
            this.finish();
        }
    }

    public void openActivity(Class<?> cls, boolean needFinish) {
        openActivity(cls, needFinish, null);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, false, null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every openActivity overload ends here, so each of them sets the flag too.
        hasNavigated = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hasNavigated = true;
    }

    /**
     * 找到该Activity下的View
     */
    protected <T extends View> T findView(int id) {

        // Unchecked cast: asking for the wrong view type only fails with a ClassCastException
        // where the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        com.android.framewok.AppManager.getInstance().removeActivity(this);
    }

    protected abstract void initViews();
}
