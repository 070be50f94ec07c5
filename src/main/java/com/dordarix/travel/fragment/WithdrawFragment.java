/*
 * Lets the user withdraw part of a balance to a bank card. initData reads the balance from the
 * intent and attaches the amount watcher, and afterTextChanged enables the withdraw button only
 * for an amount between the minimum and the balance. The target card is fetched on resume while
 * none is held, or replaced by a BankNameEvent, and its relation_id is what submitWithdraw sends.
 * A successful withdrawal swaps in the success layout and posts UpdateJournalRecordEvent. Deleting
 * a card asks for confirmation and then reloads the card list.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.BankCardEntity;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.AddBankCardEvent;
import com.dordarix.travel.event.BankNameEvent;
import com.dordarix.travel.event.UpdateJournalRecordEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.ViewAnimations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.DisposableSubscriber;

public class WithdrawFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.add_card_btn)
    AppCompatButton addCardBtn;
    @BindView(R.id.no_bank_card_layout)
    View noBankCardLayout;
    @BindView(R.id.bank_card_layout)
    View bankCardLayout;
    @BindView(R.id.exchange_text)
    AppCompatTextView exchangeText;
    @BindView(R.id.withdraw_btn)
    AppCompatButton withdrawBtn;
    @BindView(R.id.withdraw_layout)
    View withdrawLayout;
    @BindView(R.id.success_withdraw_layout)
    View successWithdrawLayout;
    @BindView(R.id.withdraw_hint)
    AppCompatTextView withdrawHint;
    @BindView(R.id.withdraw_edit)
    AppCompatEditText withdrawEditor;
    @BindView(R.id.bank_code)
    AppCompatTextView bankCode;
    @BindView(R.id.bank_logo)
    CircleImageView bankLogo;
    @BindView(R.id.bank_name)
    AppCompatTextView bankName;
    @BindView(R.id.bank_type)
    AppCompatTextView bankType;
    @BindView(R.id.delete_btn)
    AppCompatTextView deleteBtn;
    /**
     * Card the withdrawal goes to, or null when none has been loaded or chosen; onResume fetches
     * only while it is null, and deleteCard acts only when it is set.
     */
    private BankCardEntity bankCard;
    /**
     * Withdrawable balance as text from the intent, non-empty after initData; afterTextChanged
     * parses it on every edit.
     */
    private String balance;
    /**
     * relation_id of the card on screen, sent with each withdrawal; set by showBankCard and
     * onChangeBankCardEvent, cleared when the server returns no cards.
     */
    private String relationId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void initData() {
        super.initData();
        balance = getActivity().getIntent().getStringExtra("balance");
        // A missing or empty extra falls back to 0.00, so any positive typed amount lands in the
        // over-balance branch, for example 150 > 0.00.
        if (TextUtils.isEmpty(balance)) {
            balance = "0.00";
        }
        withdrawHint.setText("当前可提现金额" + balance + "");
        // Added after balance is set, since afterTextChanged parses balance on every edit.
        withdrawEditor.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A held card is kept when the fragment resumes; with none held, for instance on coming
        // back from the add-card screen, the list is fetched again.
        if (bankCard == null) {
            loadBankCard();
        }
    }

    @OnClick(R.id.add_card_btn)
    public void addCard() {
        // Opens FragmentDetailsActivity in add-bank-card mode; nothing is read back, so the card
        // fields are filled by the onResume reload while bankCard is null.
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_ADD_BANK_CARD);
        startActivity(intent);
    }

    @OnClick(R.id.exchange_text)
    public void exchange() {
        // Opens the bank card list; the card shown here changes only when onChangeBankCardEvent
        // receives a BankNameEvent.
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_BANK_CARD_LIST);
        startActivity(intent);
    }

    @OnClick(R.id.withdraw_btn)
    public void withdraw() {
        submitWithdraw();
    }

    @OnClick(R.id.delete_btn)
    public void deleteCard() {
        // Deletion waits for the user to confirm; cancelling does nothing.
        DialogUtils.showConfirmDialog(getActivity(), "", "", "", "", new DialogUtils.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // bankCard is read at confirmation, not when the dialog opened, and may have
                // become null in between if a reload found no cards.
                if (bankCard != null)
                    deleteBankCard(bankCard);
            }
        }, new DialogUtils.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
    }

    @OnClick(R.id.confirm_btn)
    public void confirm() {
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBankCardEvent(AddBankCardEvent event) {
        // Only swaps the layouts; bankCard and the card fields stay as they are, so while bankCard
        // is null the details come from the onResume reload.
        noBankCardLayout.setVisibility(View.GONE);
        bankCardLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBankCardEvent(BankNameEvent event) {
        // Replaces the held card and fills the same fields as showBankCard but leaves layout
        // visibility alone; a null card in the event changes nothing.
        bankCard = event.getBankCardEntity();
        if (bankCard != null) {
            bankCode.setText(bankCard.card_code);
            int bankLogoResourceId = RequestSigner.getBankLogoResId(getActivity(), bankCard.bank_id.toLowerCase());
            bankLogo.setImageResource(bankLogoResourceId);
            bankName.setText(bankCard.bank);
            relationId = bankCard.relation_id;
            // Only card types 1 and 2 set bankType; any other value keeps the text already shown.
            if (bankCard.card_type.equals("1")) {
                bankType.setText("");
            } else if (bankCard.card_type.equals("2")) {
                bankType.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Checks run in order: above balance, then below the minimum, else valid. With balance 500.00,
     * typing 600 gives the over-balance hint, 80 the minimum hint, 250 the normal hint with a
     * yellow enabled button, and an empty field a grey disabled one. With balance 50.00, typing 80
     * fails both tests but shows only the over-balance hint, since that branch runs first.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // "0" in front reads an amount typed from its decimal point (".", ".5") as 0.x
        if (!TextUtils.isEmpty(s.toString()) && Double.parseDouble("0" + s) > Double.parseDouble(balance)) {
            withdrawHint.setText("超出可提现金额");
            withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_37));
            withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_button));
            withdrawBtn.setEnabled(false);
        } else if (!TextUtils.isEmpty(s.toString()) && Double.parseDouble("0" + s) < 100) {
            // 100 is the minimum amount that can be withdrawn
            withdrawHint.setText("不能低于最低提现金额");
            withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_37));
            withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_button));
            withdrawBtn.setEnabled(false);
        } else {
            withdrawHint.setText("当前可提现金额" + balance + "");
            withdrawHint.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text_ab));
            // an emptied field greys the button again, as the screen starts
            boolean typed = !TextUtils.isEmpty(s.toString());
            withdrawBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), typed ? R.drawable.shape_yellow_button : R.drawable.shape_gray_button));
            withdrawBtn.setEnabled(typed);
        }
    }

    /**
     * 加载银行卡
     */
    private void loadBankCard() {
        // Fetches only page 1 and keeps its first card. The outcomes are a card shown, an empty
        // list clearing the card, or a failure showing the no-card layout with a toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "1");
        map.put("method", "api.fd.userbank_demo");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");
        ApiManager.createRetrofit().getApiService().getUserBanks(RequestSigner.sign(map))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForFragment(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // The response arrives untyped and is cast to CommonListResponse here.
                        handleResponse((CommonListResponse<BankCardEntity>) data);
                    }

                    public void handleResponse(CommonListResponse<BankCardEntity> response) {
                        if (response.isSuccess() && response.result != null) {
                            List<BankCardEntity> bankCardEntities = response.result.list;
                            if (bankCardEntities.size() > 0) {
                                bankCard = bankCardEntities.get(0);
                                showBankCard(bankCard);
                            } else {
                                // Both are cleared so a later submit carries no stale relation_id
                                // and the next onResume fetches again.
                                bankCard = null;
                                relationId = null;
                                bankCardLayout.setVisibility(View.GONE);
                                noBankCardLayout.setVisibility(View.VISIBLE);
                                ViewAnimations.fadeView(noBankCardLayout, null, 500, true);
                            }
                        } else {
                            // An unsuccessful response, or one with no result, reveals the no-card
                            // layout with the same fade as the empty case, plus a short toast.
                            noBankCardLayout.setVisibility(View.VISIBLE);
                            ViewAnimations.fadeView(noBankCardLayout, null, 500, true);
                            ToastUtil.showShort(getActivity(), "");
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        noBankCardLayout.setVisibility(View.VISIBLE);
                        ViewAnimations.fadeView(noBankCardLayout, null, 500, true);
                        ToastUtil.showShort(getActivity(), msg);
                    }
                });
    }

    /**
     * 显示银行卡信息
     */
    private void showBankCard(BankCardEntity bankCardEntity) {
        // Shows the card layout in place of the no-card one, then fills number, bank name and
        // logo; bank_id is lower-cased for the logo lookup.
        bankCardLayout.setVisibility(View.VISIBLE);
        noBankCardLayout.setVisibility(View.GONE);
        bankCode.setText(bankCardEntity.card_code);
        bankName.setText(bankCardEntity.bank);
        int bankLogoResourceId = RequestSigner.getBankLogoResId(getActivity(), bankCardEntity.bank_id.toLowerCase());
        bankLogo.setImageResource(bankLogoResourceId);
        relationId = bankCardEntity.relation_id;
        if (bankCardEntity.card_type.equals("1")) {
            bankType.setText("");
        } else if (bankCardEntity.card_type.equals("2")) {
            bankType.setText("");
        }
    }

    /**
     * 提交提现
     */
    private void submitWithdraw() {
        Map<String, String> map = new HashMap<String, String>();
        // Whatever the last shown or chosen card set; null when no card was found.
        map.put("relation_id", relationId);
        // The raw editor text is sent, not the 0-prefixed value afterTextChanged parses; the
        // button is enabled only while that text passes the range checks.
        map.put("cash", withdrawEditor.getText().toString());
        map.put("method", "api.fd.withdrawals_demo");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");
        ApiManager.createRetrofit().getApiService().withdrawals(RequestSigner.sign(map))
                .compose(new LoadingTransformer(getString(R.string.wait_to_withdraw_tip)).showLoadingForFragment(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((Response) data);
                    }

                    public void handleResponse(Response response) {
                        if (response.isSuccess()) {
                            withdrawLayout.setVisibility(View.GONE);
                            bankCardLayout.setVisibility(View.GONE);
                            successWithdrawLayout.setVisibility(View.VISIBLE);
                            // Posted on the default EventBus so UpdateJournalRecordEvent
                            // subscribers can refresh after a withdrawal.
                            EventBus.getDefault().post(new UpdateJournalRecordEvent());
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.showLong(getActivity(), getString(R.string.failed));
                            } else {
                                ToastUtil.showLong(getActivity(), response.message);
                            }
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtil.showLong(getActivity(), msg);
                    }
                });
    }

    /**
     * 删除银行卡
     */
    private void deleteBankCard(BankCardEntity bankCard) {
        // The parameter shadows the field, so the ids sent come from the card deleteCard passed
        // in.
        Map<String, String> map = new HashMap<String, String>();
        map.put("relation_id", bankCard.relation_id);
        map.put("bind_id", bankCard.bind_id);
        map.put("method", "api.fd.delbank_demo");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");
        // Unlike the other requests here, this one sets its own schedulers, io for the call and
        // the main thread for results, and shows no loading message.
        ApiManager.createRetrofit().getApiService().deleteBank(RequestSigner.sign(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((Response) data);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showShort(getActivity(), throwable != null ? throwable.getMessage() : getString(R.string.error_send));
            }

            public void handleResponse(Response response) {
                if (response.isSuccess()) {
                    // Reloading refreshes the screen: another card becomes the shown one, or an
                    // empty list clears bankCard and shows the no-card layout.
                    loadBankCard();
                } else {
                    ToastUtil.showShort(getActivity(), R.string.error_send);
                }
            }
        });
    }
}
