// Stand-in for the LRecyclerView library's custom header view (com.github.jdsjlzx.view.CommonHeader):
// a layout inflated from a resource, to be shown above a list.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutRes) {
        super(context);
        View.inflate(context, layoutRes, this);
    }
}
