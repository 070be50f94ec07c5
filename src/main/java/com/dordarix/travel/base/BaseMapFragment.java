/*
 * Gives BaseFragment a fixed layout id for the map page.
 */
package com.dordarix.travel.base;

/**
 * Base of the map page. The page inflates its own layout in onCreateView and runs onInitView and
 * initData itself; this class adds nothing to BaseFragment but the layout id it never uses.
 */
public abstract class BaseMapFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        // 0 is no layout, so BaseFragment.onCreateView cannot inflate it; a subclass must replace
        // that method.
        return 0;
    }
}
