/*
 * Collects a delivery order (addresses, receiver name and phone, pickup time, goods type, name,
 * declared value and weight), sends it to the server, and on success opens PlaceOrderActivity with
 * the result. initData fills the form either from a serialized OrderInfo (intent type 1) or from
 * address extras and coordinates, then sets a default pickup time and may show a once-a-day
 * warning dialog. Each watched field change runs isInputValid to enable or disable the post
 * button. The pickup time comes from a three-wheel popup whose day, hour and minute picks are kept
 * in fields and narrowed through TimeHelper, while the goods type comes back from its popup as an
 * EventBus event. submitOrder copies the form into a new OrderInfo and a parameter map, signs the
 * map and posts it through ApiManager.
 */
package com.dordarix.travel.consumer.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.model.LatLng;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.utils.ValidateUtils;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.GoodsTypeAdapter;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.CreateOrderEntity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.BaseUpdateEvent;
import com.dordarix.travel.event.FinishSetOrderInfoEvent;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.PopupHelper;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置订单信息
 */

public class SetOrderInfoActivity extends BaseActivity implements TextWatcher,WheelPicker.OnItemSelectedListener {

    @BindView(R.id.delivery_address)
    AppCompatTextView deliveryAddress;
    @BindView(R.id.receive_address)
    AppCompatTextView receiveAddress;
    @BindView(R.id.receiver)
    AppCompatEditText receiver;
    @BindView(R.id.phone)
    AppCompatEditText phoneEditor;
    @BindView(R.id.fetch_time)
    AppCompatTextView fetchTime;
    @BindView(R.id.goods_type)
    AppCompatTextView goodsType;
    @BindView(R.id.goods_name)
    AppCompatEditText goodsName;
    @BindView(R.id.goods_price)
    AppCompatEditText goodsPrice;
    @BindView(R.id.goods_weight)
    AppCompatTextView goodsWeight;
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.instruction)
    View instruction;

    /**
     * Popup views are inflated anew each time a chooser opens, so these fields only point at the
     * latest one.
     */
    private View fetchTimeDialogView;
    private View goodsTypeDialogView;
    /**
     * Day, hour and minute wheels of the pickup-time popup; the day choice limits the hour list
     * and the hour choice limits the minute list.
     */
    private WheelPicker leftWheel;
    private WheelPicker centerWheel;
    private WheelPicker rightWheel;
    private TimeHelper timeHelper;
    /**
     * Current wheel picks: selectedDay is a day label, while selectedHour and selectedMinute are
     * bare numbers with the unit dropped, such as "14" and "15". The confirm button builds the
     * pickup time from them.
     */
    private String selectedDay,selectedHour,selectedMinute;

    /**
     * Held so the read button can dismiss the dialog; set back to null once dismissed.
     */
    private Dialog warningDialog = null;

    private ArrayList<String> goodsTypes = new ArrayList<>();
    /**
     * Zero-based position in goodsTypes of the type last chosen through the popup; submitOrder
     * sends it plus one.
     */
    private int goodsTypeIndex;

    /**
     * Coordinates sent as sender_location and dest_location; they come from the intent extras or
     * from the order being edited.
     */
    private LatLng senderLatLng,destLatLng;

    @BindView(R.id.plus_img)
    AppCompatImageView plusImg;
    @BindView(R.id.minus_img)
    AppCompatImageView minusImg;

    /**
     * Order being edited in type 1 mode; submitOrder replaces it with a new object, fills it and
     * passes it to PlaceOrderActivity.
     */
    private OrderInfo orderInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_order_info;
    }

    @Override
    public void initViews() {
        mTitleText.setText(getString(R.string.title_set_send_order_info));
        // The activity itself watches the phone field, so afterTextChanged can flag an
        // 11-character entry that is not a valid mobile number.
        phoneEditor.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        //货物种类
        goodsTypes.add(getString(R.string.credentials));
        // List order matters: goods_type codes are this index plus one, so the third entry is code
        // 3.
        goodsTypes.add(getString(R.string.fragile));
        goodsTypes.add(getString(R.string.fruit));
        goodsTypes.add(getString(R.string.furnishings));
        goodsTypes.add(getString(R.string.elec_product));
        goodsTypes.add(getString(R.string.luggage));
        goodsTypes.add(getString(R.string.gift));
        goodsTypes.add(getString(R.string.other));

        // Type 1 rebuilds the form from a serialized OrderInfo; any other value takes the address
        // text and coordinates from separate extras.
        if(getIntent().getIntExtra("type",-1) == 1) {
            orderInfo  = (OrderInfo) getIntent().getSerializableExtra("order");
            deliveryAddress.setText(orderInfo.sender_addr + (TextUtils.isEmpty(orderInfo.sender_addr_detail) ? "" : orderInfo.sender_addr_detail));
            receiveAddress.setText(orderInfo.recipients_addr + (TextUtils.isEmpty(orderInfo.recipients_addr_detail) ? "" : orderInfo.recipients_addr_detail));
            receiver.setText(orderInfo.recipients_name);
            // Puts the cursor after the prefilled name.
            receiver.setSelection(orderInfo.recipients_name.length());
            phoneEditor.setText(orderInfo.recipients_phone);
            // Stored goods_type is one-based, so code 3 shows goodsTypes entry 2; a code of 0
            // falls back to the first entry.
            goodsType.setText(goodsTypes.get(orderInfo.goods_type == 0 ? 0 : orderInfo.goods_type - 1) + "");
            goodsName.setText(orderInfo.goods_name);
            goodsPrice.setText(orderInfo.value);
            goodsWeight.setText(orderInfo.weight + "kg");
            // Locations are stored as "longitude,latitude", the same shape submitOrder writes, so
            // part 1 is the latitude: "116.4,39.9" gives LatLng(39.9, 116.4).
            senderLatLng = new LatLng(Double.parseDouble(orderInfo.sender_location.split(",")[1]), Double.parseDouble(orderInfo.sender_location.split(",")[0]));
            destLatLng = new LatLng(Double.parseDouble(orderInfo.dest_location.split(",")[1]),Double.parseDouble(orderInfo.dest_location.split(",")[0]));
        }else {
            String delivery = getIntent().getStringExtra("delivery");
            String receive = getIntent().getStringExtra("receive");
            String deliveryDetail = getIntent().getStringExtra("delivery_detail");
            String receiveDetail = getIntent().getStringExtra("receive_detail");
            senderLatLng = getIntent().getParcelableExtra("deliveryLatlng");
            destLatLng = getIntent().getParcelableExtra("receiveLatLng");
            // The shown address is the base text followed directly by the detail, if any;
            // submitOrder sends this combined text as the address.
            deliveryAddress.setText(delivery + (TextUtils.isEmpty(deliveryDetail) ? "" : deliveryDetail));
            receiveAddress.setText(receive + (TextUtils.isEmpty(receiveDetail) ? "" : receiveDetail));
        }
        timeHelper = new TimeHelper();
        //预期取件时间默认值
        fetchTime.setText(timeHelper.formatRoundedTime());
        // The size and weight warning appears at most once per calendar day: this config key holds
        // the millisecond time it was last shown, and that time's formatted date is compared with
        // today's.
        String warningDate = AppContext.getInstance().getConfig("warning");
        if(TextUtils.isEmpty(warningDate))
            showWarningDialog();
        else {
            if(!TimeHelper.formatDate(Long.valueOf(warningDate)).equals(TimeHelper.formatDate(System.currentTimeMillis()))) {
                showWarningDialog();
            }
        }
    }

    @OnClick(R.id.instruction)
    public void seeInstruction() {
        Bundle bundle = new Bundle();
        bundle.putString("title",getString(R.string.input_explain));
        bundle.putString("url", AppConstants.SENDER_GUIDE_URL);
        openActivity(LocalWebActivity.class,false,bundle);
    }

    @OnClick(R.id.post_btn)
    public void post() {
        // Compares the trimmed phone with the stored user.mobile value; on a match only a hint is
        // shown and no order is sent.
        if(TextUtils.equals(phoneEditor.getText().toString().trim(),AppContext.getInstance().getConfig("user.mobile"))) {
            ToastUtil.show(this, getString(R.string.hint_not_send_to_self));
        }else {
            submitOrder();
        }
    }

    /**
     * 选择货物种类
     */
    @OnClick(R.id.goods_type)
    public void chooseGoodsType() {
        showGoodsTypeDialog();
    }

    /**
     * 选择期望时间
     */
    @OnClick(R.id.fetch_time)
    public void chooseFetchTime() {
        showFetchTimeDialog();
    }

    /**
     * 修改地址
     */
    @OnClick({R.id.delivery_address,R.id.receive_address})
    public void chooseAddress() {
        // Tapping an address closes this screen only outside type 1 mode; an order opened from an
        // OrderInfo keeps its addresses.
        if(getIntent().getIntExtra("type",-1) != 1)
            finish();
    }

    @OnTextChanged(value={R.id.delivery_address,R.id.receive_address,R.id.receiver,R.id.phone,R.id.fetch_time,R.id.goods_weight,R.id.goods_price,R.id.goods_name,R.id.goods_type},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterChangedText() {
        // Runs after any watched field changes, including setText calls from plus, minus and the
        // choosers, so the button always reflects the current form.
        if (isInputValid()) {
            postBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_text_38));
            postBtn.setEnabled(true);
        } else {
            postBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_text_cc));
            postBtn.setEnabled(false);
        }
    }

    /**
     * Checks the fields in screen order and returns false at the first failure; the phone must
     * also pass ValidateUtils.isMobile, and the weight must not read "0kg".
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(deliveryAddress.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(receiveAddress.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(receiver.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(phoneEditor.getText().toString().trim()))
            return false;
        if (!ValidateUtils.isMobile(phoneEditor.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(fetchTime.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(goodsType.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(goodsName.getText().toString().trim()))
            return false;
        if (TextUtils.isEmpty(goodsPrice.getText().toString().trim()))
            return false;
        // Declared value is capped at 5000: "5000" passes, while "5001" shows a toast and disables
        // the button, and the toast repeats on each further change while the value stays over.
        if(Integer.parseInt(goodsPrice.getText().toString().trim()) > 5000) {
            ToastUtil.show(this,getString(R.string.hint_not_over_price));
            return false;
        }
        if (TextUtils.isEmpty(goodsWeight.getText().toString().trim()) || goodsWeight.getText().toString().trim().equals("0kg"))
            return false;
        return true;
    }

    private void showWarningDialog() {
        View warningView = LayoutInflater.from(this).inflate(R.layout.dialog_warn_size_weight,null,false);
        AppCompatTextView warningRead = (AppCompatTextView) warningView.findViewById(R.id.warning_read);
        warningRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a second tap after dismissal do nothing.
                if (warningDialog != null) {
                    warningDialog.dismiss();
                    warningDialog = null;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(warningView);
        warningDialog = builder.create();
        Window window = warningDialog.getWindow();
        window.setWindowAnimations(R.style.Dialog_style);
        // The dialog is shown and the day recorded only while the activity is not finishing, so a
        // skipped dialog is tried again on the next visit.
        if(!isFinishing()) {
            warningDialog.show();
            AppContext.getInstance().putConfig("warning",System.currentTimeMillis() + "");
        }
    }

    private void showFetchTimeDialog() {
        // A fresh view is built on every open, so no wheel state carries over from an earlier
        // popup.
        fetchTimeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_fetch_time,null,false);
        AppCompatTextView cancel = (AppCompatTextView) fetchTimeDialogView.findViewById(R.id.cancel);
        AppCompatTextView confirm = (AppCompatTextView) fetchTimeDialogView.findViewById(R.id.confirm);
        // Cancel goes to this activity's onClick, which dismisses the popup.
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minute values come from quarter index times 15, so 0 is padded to "00" to give
                // "14:00" rather than "14:0".
                if(selectedMinute.equals("0"))
                    selectedMinute = "00";
                // A null or today label uses today's date and tomorrow uses TimeHelper's tomorrow
                // date; submitOrder later parses this text with TimeHelper.parseToMillis.
                if(selectedDay == null || selectedDay.equals(getString(R.string.today)))
                    fetchTime.setText(TimeHelper.formatDate(System.currentTimeMillis()) + " " + selectedHour + ":" + selectedMinute);
                else if(selectedDay.equals(getString(R.string.tomorrow)))
                    fetchTime.setText(TimeHelper.getTomorrowDate() + " " + selectedHour + ":" + selectedMinute);
                PopupHelper.dismissPopup();
            }
        });
        leftWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_left);
        centerWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_center);
        rightWheel = (WheelPicker) fetchTimeDialogView.findViewById(R.id.main_wheel_right);

        ArrayList<String> dayData = new ArrayList<>();
        dayData.add(getString(R.string.today));
        dayData.add(getString(R.string.tomorrow));
        leftWheel.setData(dayData);
        leftWheel.setVisibleItemCount(2);
        leftWheel.setItemSpace(50);
        // Reset to today on each open; updateHourWheel reads it, so it must be set before that
        // call.
        selectedDay = getString(R.string.today);

        centerWheel.setCyclic(false);
        centerWheel.setItemSpace(50);
        rightWheel.setCyclic(false);
        rightWheel.setItemSpace(50);
        // Initial hour and minute from TimeHelper; updateHourWheel below overwrites both with the
        // first entries of the rebuilt wheels.
        selectedHour = timeHelper.getHour();
        selectedMinute = (timeHelper.getQuarterIndex() * 15) + "";

        leftWheel.setOnItemSelectedListener(this);
        centerWheel.setOnItemSelectedListener(this);
        rightWheel.setOnItemSelectedListener(this);
        // Fills the hour wheel, which in turn fills the minute wheel and sets selectedHour and
        // selectedMinute.
        updateHourWheel();

        PopupHelper.showPopup(this,fetchTimeDialogView,titleBar);
    }

    private void showGoodsTypeDialog() {
        goodsTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_goods_type,null,false);
        AppCompatTextView cancel = (AppCompatTextView) goodsTypeDialogView.findViewById(R.id.cancel);
        AppCompatTextView confirm = (AppCompatTextView) goodsTypeDialogView.findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        RecyclerView dialogRecyclerView = (RecyclerView) goodsTypeDialogView.findViewById(R.id.dialog_recycler_view);
        // Goods types appear in a three-column grid; the chosen type arrives through
        // onGoodsTypeEvent.
        dialogRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dialogRecyclerView.setHasFixedSize(true);
        dialogRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GoodsTypeAdapter adapter = new GoodsTypeAdapter(this);
        adapter.setData(goodsTypes);
        dialogRecyclerView.setAdapter(adapter);
        PopupHelper.showPopup(this,goodsTypeDialogView,titleBar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsTypeEvent(BaseUpdateEvent event) {
        // Closes the popup on any event; an empty type leaves the previous choice and index
        // untouched.
        PopupHelper.dismissPopup();
        if(!TextUtils.isEmpty(event.getType())) {
            goodsType.setText(event.getType());
            goodsType.setHint("");
            // Zero-based position, matching the goodsTypes order.
            goodsTypeIndex = event.getPosition();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishSetOrderInfoEvent event) {
        // Lets another screen close this one by posting the event.
        finish();
    }

    @OnClick(R.id.plus_img)
    public void plus() {
        String text = goodsWeight.getText().toString();
        // Weight text has the form "Nkg", so the number is everything before the first "k": "3kg"
        // gives 3.
        int currentNum = Integer.parseInt(text.substring(0,text.indexOf("k")));
        int nextNum = currentNum + 1;
        // Upper bound is 20 kg: from "20kg" the toast shows and the value stays 20.
        if(nextNum > 20) {
            ToastUtil.show(this,getString(R.string.hint_most_kg));
            nextNum = 20;
        }
        goodsWeight.setText(nextNum + "kg");
    }

    @OnClick(R.id.minus_img)
    public void minus() {
        String text = goodsWeight.getText().toString();
        int currentNum = Integer.parseInt(text.substring(0,text.indexOf("k")));
        int nextNum = currentNum - 1;
        // Lower bound is 0; "0kg" itself keeps the submit button disabled through isInputValid.
        if(nextNum <= 0)
            nextNum = 0;
        goodsWeight.setText(nextNum + "kg");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks only once exactly 11 characters are entered, so a shorter number still being
        // typed shows no error.
        if(s.toString().trim().length() == 11) {
            if(!ValidateUtils.isMobile(s.toString().trim())) {
                phoneEditor.setError(getString(R.string.hint_input_correct_phone));
                phoneEditor.requestFocus();
            }
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int p) {
        // Hour and minute entries end with a unit label. Dropping the last character keeps the
        // number, so an hour entry built from 14 yields "14", as long as the unit is one
        // character.
        String text = String.valueOf(data);
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                selectedDay = text;
                // Changing the day rebuilds the hour list, and changing the hour rebuilds the
                // minute list.
                updateHourWheel();
                break;
            case R.id.main_wheel_center:
                selectedHour = text.substring(0,text.length() - 1);
                updateMinuteWheel();
                break;
            case R.id.main_wheel_right:
                selectedMinute = text.substring(0,text.length() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * Today lists hours from the rounded hour up to 23. Tomorrow lists hours from 0 up to the
     * current hour: at 14:xx with a rounded hour of 14 the end is 15, and with 15 the end is also
     * 15, so both give 0 to 14.
     */
    private void updateHourWheel() {
        //获得今天小时
        int startHour = 0;
        int endHour = 24;
        if(selectedDay.equals(getString(R.string.today))) {
            startHour = timeHelper.getRoundedHour();
        }else if(selectedDay.equals(getString(R.string.tomorrow))) {
            if(Integer.parseInt(timeHelper.getHour()) == timeHelper.getRoundedHour()) {
                endHour = timeHelper.getRoundedHour() + 1;
                startHour = 0;
            }else {
                endHour = timeHelper.getRoundedHour();
                startHour = 0;
            }
        }
        ArrayList<String> hourData = new ArrayList<>();
        for(int i=startHour;i<endHour;i++) {
            hourData.add(i + getString(R.string.hour));
        }
        centerWheel.setData(hourData);
        // Selects the first entry and calls onItemSelected itself, so selectedHour and the minute
        // wheel follow the new list.
        centerWheel.setSelectedItemPosition(0);
        onItemSelected(centerWheel,hourData.get(0),0);
    }

    /**
     * Quarter index q gives minute q * 15, so the list holds 0, 15, 30 and 45 unless narrowed
     * below.
     */
    private void updateMinuteWheel() {
        //分钟判断
        int startQuarter = 0;
        int endQuarter = 4;
        ArrayList<String> minuteData = new ArrayList<>();
        //系统时间在预约时间小时内
        if(selectedDay.equals(getString(R.string.today))) {

            // For today at the rounded hour, minutes start at the current quarter index: index 2
            // gives 30 and 45.
            if(Integer.parseInt(selectedHour) == timeHelper.getRoundedHour()) {
                startQuarter = timeHelper.getQuarterIndex();
            }

        }
        if(selectedDay.equals(getString(R.string.tomorrow))) {
            // For tomorrow at the current hour, compared as strings, the end quarter depends on
            // the current quarter index: 0 gives 0 to 30, 1 gives all four, 2 gives only 0, and 3
            // gives 0 and 15.
            if(timeHelper.getHour().equals(selectedHour)) {
                if(timeHelper.getQuarterIndex() == 0) {
                    endQuarter = 3;
                }else if(timeHelper.getQuarterIndex() == 1) {
                    endQuarter = 4;
                }else if(timeHelper.getQuarterIndex() == 2){
                    endQuarter = 1;
                }else if(timeHelper.getQuarterIndex() == 3){
                    endQuarter = 2;
                }
            }
        }

        for(int r=startQuarter;r<endQuarter;r++) {
            minuteData.add(r * 15 + getString(R.string.minute));
        }
        // As with hours, the first entry is chosen and passed straight to onItemSelected.
        rightWheel.setData(minuteData);
        rightWheel.setSelectedItemPosition(0);
        onItemSelected(rightWheel,minuteData.get(0),0);
    }

    @Override
    public void onClick(View v) {
        // After the base class handles the click, this dismisses whichever popup's cancel view was
        // tapped.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                PopupHelper.dismissPopup();
                break;
        }
    }

    private void submitOrder() {
        // Stays disabled until a response or an error message re-enables it, so one tap sends one
        // request.
        postBtn.setEnabled(false);
        String goodsPriceStr = goodsPrice.getText().toString().trim();
        // Only one leading zero is removed, e.g. "0120" becomes "120"; a lone "0" stays.
        if(goodsPriceStr.length() > 1 && goodsPriceStr.substring(0,1).equals("0"))
            goodsPriceStr = goodsPriceStr.substring(1,goodsPriceStr.length());
        orderInfo = new OrderInfo();
        // Coordinates go out as "longitude,latitude", the same shape initData splits.
        orderInfo.dest_location = destLatLng.longitude + "," + destLatLng.latitude;
        // The number before "kg", so "5kg" gives "5"; it is sent as both goods_attribute and
        // weight.
        orderInfo.goods_attribute = goodsWeight.getText().toString().trim().substring(0,goodsWeight.getText().toString().trim().indexOf("k"));
        orderInfo.goods_name = goodsName.getText().toString().trim();
        // Converts back to the one-based goods code.
        orderInfo.goods_type = goodsTypeIndex + 1;
        orderInfo.recipients_addr = receiveAddress.getText().toString().trim();
        orderInfo.recipients_name = receiver.getText().toString().trim();
        orderInfo.recipients_phone = phoneEditor.getText().toString().trim();
        orderInfo.sender_location = senderLatLng.longitude + "," + senderLatLng.latitude;
        orderInfo.value = goodsPriceStr;
        orderInfo.weight = goodsWeight.getText().toString().trim().substring(0,goodsWeight.getText().toString().trim().indexOf("k"));
        orderInfo.sender_addr = deliveryAddress.getText().toString().trim();
        // Request parameters; RequestSigner.sign below works on this whole map.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "api.fd.produce_demo");
        paramsMap.put("token", AppContext.getInstance().getConfig("user.token"));
        paramsMap.put("version", "demo");
        paramsMap.put("goods_name", goodsName.getText().toString().trim());
        paramsMap.put("goods_type", (goodsTypeIndex + 1) + "");
        paramsMap.put("goods_attribute", goodsWeight.getText().toString().trim().substring(0,goodsWeight.getText().toString().trim().indexOf("k")));
        paramsMap.put("value", goodsPriceStr);
        paramsMap.put("weight", goodsWeight.getText().toString().trim().substring(0,goodsWeight.getText().toString().trim().indexOf("k")));
        paramsMap.put("sender_addr", orderInfo.sender_addr);
        paramsMap.put("sender_addr_detail", orderInfo.sender_addr_detail);
        paramsMap.put("recipients_addr", orderInfo.recipients_addr);
        paramsMap.put("recipients_addr_detail", orderInfo.recipients_addr_detail);
        paramsMap.put("recipients_name", receiver.getText().toString().trim());
        paramsMap.put("recipients_phone", phoneEditor.getText().toString().trim());
        paramsMap.put("sender_location", orderInfo.sender_location);
        paramsMap.put("dest_location", orderInfo.dest_location);
        // The pickup time text from the form is parsed to milliseconds and sent in seconds.
        paramsMap.put("send_time", (TimeHelper.parseToMillis(fetchTime.getText().toString().trim()) / 1000) + "");
        paramsMap.put("goods_explain", "");

        ApiManager
                .createRetrofit()
                .getApiService()
                .createOrder(RequestSigner.sign(paramsMap))
                .compose(new LoadingTransformer(getString(R.string.wait_to_create_order_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver(){
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((Response) o);
                    }

                    public void handleResponse(Response<CreateOrderEntity> response) {
                        if(response.isSuccess()) {
                            CreateOrderEntity entity = response.result;
                            // Copies the server-filled fields into the local order before handing
                            // it on.
                            orderInfo.order_sn = entity.order_sn;
                            orderInfo.total_amount = entity.total_amount;
                            orderInfo.premium = entity.premium;
                            orderInfo.status = entity.status;
                            orderInfo.send_time = entity.send_time;
                            orderInfo.number_coupon = entity.number_coupon;
                            Bundle bundle = new Bundle();
                            bundle.putInt("from_where", 0);
                            // Passes the same entry type on, along with the filled order.
                            bundle.putInt("type", getIntent().getIntExtra("type", -1));
                            bundle.putSerializable("create_order_info",orderInfo);
                            openActivity(PlaceOrderActivity.class, false, bundle);
                        }else {
                            // Without a server message, a generic error string is shown.
                            if(TextUtils.isEmpty(response.message))
                                ToastUtil.show(SetOrderInfoActivity.this,R.string.error_send);
                            else
                                ToastUtil.show(SetOrderInfoActivity.this,response.message);
                        }
                        // Runs on both outcomes, so the button is usable again.
                        postBtn.setEnabled(true);
                    }

                    @Override
                    public void showToast(String msg) {
                        // Error messages from the observer also re-enable the button before they
                        // are shown.
                        postBtn.setEnabled(true);
                        ToastUtil.show(SetOrderInfoActivity.this,msg);
                    }
                });
    }
}
