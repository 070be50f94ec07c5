/*
 * Shows the user's balance and recent account records. loadData sets up the RecyclerView with a
 * JournalRecordAdapter, shows or hides the withdraw button based on the stored user type, and
 * fetches records. The request runs on an IO thread and its result is handled on the main thread,
 * where a successful response sets the balance text and, if records came back, fills the adapter
 * and reveals the more-records link. The more-records and withdraw buttons open
 * FragmentDetailsActivity in different display types, and an UpdateJournalRecordEvent repeats the
 * fetch.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.JournalRecordAdapter;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.JournalRecordEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.event.UpdateJournalRecordEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyBalanceFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.more_record)
    AppCompatTextView moreRecord;
    @BindView(R.id.withdraw_btn)
    AppCompatButton withdrawBtn;
    @BindView(R.id.balance)
    AppCompatTextView balanceText;
    private JournalRecordAdapter recordAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_balance;
    }


    @Override
    public void loadData() {
        super.loadData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recordAdapter=new JournalRecordAdapter(getActivity());
        recyclerView.setAdapter(recordAdapter);
        // User type "2" shows the withdraw button and "1" hides it. A null or any other value
        // leaves the button as the layout set it.
        if (AppContext.getInstance().getConfig("user.type")!=null){
            if (AppContext.getInstance().getConfig("user.type").equals("2")){
                withdrawBtn.setVisibility(View.VISIBLE);
            }else if (AppContext.getInstance().getConfig("user.type").equals("1")){
                withdrawBtn.setVisibility(View.GONE);
            }
        }
        loadRecords();
    }
    @OnClick(R.id.more_record)
    public void gotoJournalRecord(){
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "流水记录");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_RECORD_LIST);
        startActivity(intent);
    }
    @OnClick(R.id.withdraw_btn)
    public void applyWithdraw() {
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title","余额提现");
        // The balance is passed on as the text currently shown, so it is whatever handleRecords
        // last set, or the layout's initial text if no fetch has succeeded yet.
        intent.putExtra("balance",balanceText.getText().toString().trim());
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_WITHDRAW);
        startActivity(intent);
    }

    private void loadRecords(){

        // getBalance receives the map that RequestSigner.sign returns from these parameters, not
        // the raw map. The token is read from config under "user.token".
        Map<String ,String>params=new HashMap<>();
        params.put("method","api.fd.balance_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");

       ApiManager.createRetrofit().getApiService().getBalance(RequestSigner.sign(params))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new BaseObserver() {

                   @Override
                   public void onSuccess(Object response) {
                       // BaseObserver hands back an untyped object, and this cast assumes
                       // getBalance yields a CommonListResponse of JournalRecordEntity.
                       handleRecords((CommonListResponse<JournalRecordEntity>) response);
                   }

                   @Override
                   public void showToast(String msg) {

                   }
               });

    }
    private void handleRecords(CommonListResponse<JournalRecordEntity> response){
         // An unsuccessful response changes nothing on screen. An empty list leaves the adapter
         // and the link as they were, so a reload that returns zero records still shows rows from
         // an earlier load.
         if(response.isSuccess()){
             balanceText.setText(response.result.total_amount);
             ArrayList<JournalRecordEntity> journalRecordList=(ArrayList<JournalRecordEntity>) response.result.list;
             if(journalRecordList.size()>0){
                 recordAdapter.setData(journalRecordList);
                 moreRecord.setVisibility(View.VISIBLE);
             }
         }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordEvent(UpdateJournalRecordEvent event) {
        loadRecords();
    }

}
