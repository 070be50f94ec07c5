/*
 * Binds the views of a CityListActivity after its base bindings. The constructor looks up five
 * views by id in the source view and stores them in the activity's fields, and unbind clears those
 * fields again.
 */
package com.dordarix.travel.common.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;
import com.dordarix.travel.view.MyLetterListView;

public class CityListActivity_ViewBinding<T extends CityListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CityListActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws an IllegalStateException naming the field when the id is absent from
    // source or the view has another type, so a layout change fails here at bind time.
    target.cityListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'cityListView'", ListView.class);
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResultView'", ListView.class);
    target.letterListView = Utils.findRequiredViewAsType(source, R.id.letterListView, "field 'letterListView'", MyLetterListView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.sh, "field 'searchEdit'", EditText.class);
    target.noResultText = Utils.findRequiredViewAsType(source, R.id.tv_noresult, "field 'noResultText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind because the base unbind may clear this.target; the
    // local copy lets the five fields be nulled afterwards.
    T target = this.target;
    super.unbind();

    target.cityListView = null;
    target.searchResultView = null;
    target.letterListView = null;
    target.searchEdit = null;
    target.noResultText = null;
  }
}
