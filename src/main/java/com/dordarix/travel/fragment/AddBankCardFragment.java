/*
 * Collects and checks the fields for adding a bank card, then sends them as one signed request.
 * The bank and the account-opening city are picked on other screens, which the two choose handlers
 * open. Those picks come back as EventBus events that fill the read-only text views and keep the
 * chosen BankEntity in selectedBank. The add button runs checkInput, and only when it passes does
 * submit build the parameter map, sign it and send it. On success it posts an AddBankCardEvent and
 * closes the host activity.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.utils.ValidateUtils;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.BankEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.common.ui.CityListActivity;
import com.dordarix.travel.event.AddBankCardEvent;
import com.dordarix.travel.event.BankNameEvent;
import com.dordarix.travel.event.CityEvent;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.IdCardValidator;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBankCardFragment extends BaseFragment {

    @BindView(R.id.bank_name)
    AppCompatTextView bankName;
    @BindView(R.id.bank_num_text)
    AppCompatEditText bankNum;
    @BindView(R.id.carder_name)
    AppCompatEditText carderName;
    @BindView(R.id.id_num_text)
    AppCompatEditText idNumText;
    @BindView(R.id.phone_text)
    AppCompatEditText phoneText;
    @BindView(R.id.deposit_bank_address)
    AppCompatTextView depositBankAddress;
    @BindView(R.id.hint)
    AppCompatTextView hint;
    /**
     * Set only by onBankNameEvent, and submit reads its bankCode, so a bank must have come through
     * that event before a submit.
     */
    private BankEntity selectedBank;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_card;
    }

    /**
     * Validation runs first so that submit never builds a request from an empty or malformed
     * field.
     */
    @OnClick(R.id.add_btn)
    public void add() {
        if (checkInput()) {
            submit();
        }
    }

    @OnClick(R.id.choose_deposit_bank)
    public void chooseDepositBank() {
        Bundle bundle = new Bundle();
        // The title goes to CityListActivity in the bundle, and the chosen city comes back through
        // onCityEvent rather than as an activity result.
        bundle.putString("title", "选择开户地");
        openActivity(CityListActivity.class, false, bundle);
    }

    @OnClick(R.id.choose_bank)
    public void chooseBank() {
        // Opens the shared detail activity in bank-list mode, and the pick comes back later
        // through onBankNameEvent.
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        intent.putExtra("title", "选择银行");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_BANK_LIST);
        startActivity(intent);
    }

    /**
     * MAIN thread mode is needed because the handler writes straight into a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(CityEvent event) {
        depositBankAddress.setText(event.getCity());
    }

    /**
     * The bank picked in BankListFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankNameEvent(BankNameEvent event) {
        // Keeps the whole entity and not just the name, because submit later needs its bankCode,
        // which the text view does not hold.
        selectedBank = event.getBankEntity();
        bankName.setText(selectedBank.bankName);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so only one error shows at
     * a time. Typed fields get an inline error and focus, while the two picker-filled views get a
     * toast instead. Returns true only when every check passes.
     */
    private boolean checkInput() {
        boolean result = false;
        if (TextUtils.isEmpty(bankName.getText().toString().trim())) {
            ToastUtil.show(getActivity(), "请选择银行名称");
        } else if (TextUtils.isEmpty(bankNum.getText().toString().trim())) {
            bankNum.setError("请填写银行卡号");
            bankNum.requestFocus();
        } else if (!RequestSigner.isBankCardNumber(bankNum.getText().toString().trim())) {
            bankNum.setError("请填写正确的银行卡号");
            bankNum.requestFocus();
        } else if (TextUtils.isEmpty(carderName.getText().toString().trim())) {
            carderName.setError("请填写持卡人名字");
            carderName.requestFocus();
        } else if (TextUtils.isEmpty(idNumText.getText().toString().trim())) {
            idNumText.setError("请填写身份证号");
            idNumText.requestFocus();
        } else {
            // IdCardValidator returns error text, and an empty result means the number passed,
            // which is why the result goes through isEmpty.
            String errorMsg = IdCardValidator.validate(idNumText.getText().toString().trim());
            if (!TextUtils.isEmpty(errorMsg)) {
                idNumText.setError(errorMsg);
                idNumText.requestFocus();
            } else if (TextUtils.isEmpty(phoneText.getText().toString().trim())) {
                phoneText.setError("请填写银行预留电话");
                phoneText.requestFocus();
            } else if (!ValidateUtils.isPhoneNumber(phoneText.getText().toString().trim())) {
                phoneText.setError("请填写正确的电话号码");
                phoneText.requestFocus();
            } else if (TextUtils.isEmpty(depositBankAddress.getText().toString().trim())) {
                ToastUtil.show(getActivity(), "请选择开户地");
            } else {
                result = true;
            }
        }
        return result;
    }

    private void submit() {
        // Each value is trimmed the same way checkInput trimmed it, so the request carries exactly
        // what was validated.
        Map<String, String> map = new HashMap<>();
        map.put("card_code", bankNum.getText().toString().trim());
        map.put("card_type", "1");
        map.put("id_num", idNumText.getText().toString().trim());
        map.put("phone", phoneText.getText().toString().trim());
        map.put("bank", bankName.getText().toString().trim());
        map.put("bank_id", selectedBank.bankCode);
        map.put("card_name", carderName.getText().toString().trim());
        map.put("bank_city", depositBankAddress.getText().toString().trim());
        map.put("method", "api.fd.banklist_demo");
        // The session token is read from the app config at submit time, not cached in the
        // fragment.
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");
        // The whole map, including method, token and version, goes through
        // RequestSigner.sign before sending.
        ApiManager.createRetrofit().getApiService()
                .addBankCard(RequestSigner.sign(map))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForFragment(this))
                .subscribe(new BaseObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        // On success the event goes out first, so subscribers can refresh before
                        // the dialog closes and the activity finishes. On failure the server
                        // message is shown, with the generic failed string used when that message
                        // is empty.
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new AddBankCardEvent());
                            DialogUtils.dismiss();
                            getActivity().finish();
                        } else if (TextUtils.isEmpty(response.message)) {
                            ToastUtil.show(getActivity(), getString(R.string.failed));
                        } else {
                            ToastUtil.show(getActivity(), response.message);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Request failures arrive here as a message shown in a toast, and the
                        // screen stays open with the entered values.
                        ToastUtil.show(getActivity(), message);
                    }
                });
    }
}
