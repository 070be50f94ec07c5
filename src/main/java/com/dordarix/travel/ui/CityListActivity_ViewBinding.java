package com.dordarix.travel.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;
import com.dordarix.travel.view.MyLetterListView;

/**
 * Each lookup throws if the id is absent or the view has another type. The quoted field name goes
 * into that error.
 */
public class CityListActivity_ViewBinding<T extends CityListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CityListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.cityListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'cityListView'", ListView.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'resultList'", ListView.class);
    target.letterListView = Utils.findRequiredViewAsType(source, R.id.letterListView, "field 'letterListView'", MyLetterListView.class);
    target.sh = Utils.findRequiredViewAsType(source, R.id.sh, "field 'sh'", EditText.class);
    target.tv_noresult = Utils.findRequiredViewAsType(source, R.id.tv_noresult, "field 'tv_noresult'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Cleared after the base unbind so the activity keeps no view references once unbound.
    target.cityListView = null;
    target.resultList = null;
    target.letterListView = null;
    target.sh = null;
    target.tv_noresult = null;
  }
}
