/*
 * Runs the pay-method screen: the constructor binds the views, asks for the discount rate and
 * balances, and checks login before querying. Replies arrive on dataHandler and messageHandler,
 * which fill the shared fields payType, payAmount, ptbBalance, discountBalance, useWalletPay and
 * useDiscountPrice. Tapping a method row sets payType, and selectPayType redraws the check boxes
 * and switches between btnPay and btnPtbConfirm. btnPay goes through login and phone checks to
 * confirmPay, while btnPtbConfirm goes to payWithBalance and startCashierPay. Results reach
 * PayModel's callback through finishWithResult, and FlagControl.flag blocks repeated taps on
 * btnPay until a reply sets it again.
 */
package com.weldatra.paysdk.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.info.pay.CardPayRequest;
import com.weldatra.paysdk.activity.MCDjjActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.callback.BalanceCheckListener;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PTBPayResultDialog;
import com.weldatra.paysdk.dialog.SelectPTBTypeDialog;
import com.weldatra.paysdk.http.process.CashierPayRequest;
import com.weldatra.paysdk.http.process.DiscountRateRequest;
import com.weldatra.paysdk.http.process.PayConfigRequest;
import com.weldatra.paysdk.http.process.PtbBalanceRequest;
import com.weldatra.paysdk.http.process.PtbPayRequest;
import com.weldatra.paysdk.http.process.WFTOrderInfoProcess;
import com.weldatra.paysdk.model.ChannelInfo;
import com.weldatra.paysdk.model.DiscountInfo;
import com.weldatra.paysdk.model.GamePayTypeEntity;
import com.weldatra.paysdk.model.PayInfo;
import com.weldatra.paysdk.model.ResultInfo;
import com.weldatra.paysdk.model.SizeInfo;
import com.weldatra.paysdk.utils.AppInstallUtil;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.NumberUtil;
import com.weldatra.paysdk.utils.PtbUtil;
import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * 选择支付方式界面
 */
public class ChoosePayModel {

    /**
     * The four PAY_TYPE values are used as view tags on the rows and check boxes, are stored in
     * payType, and are switched on by selectPayType, confirmPay and payWithBalance.
     */
    private final int PAY_TYPE_WALLET = 0;

    private final int PAY_TYPE_PTB = 1;

    /**
     * This is also the default value of payType, so the discount row starts selected until
     * onPayTypeState picks another type.
     */
    private final int PAY_TYPE_DISCOUNT = 2;

    private final int PAY_TYPE_CARD = 3;

    /**
     * The context is cast to Activity for finish, getFragmentManager and startActivityForResult,
     * so the caller must pass an Activity.
     */
    private Context activityContext;
    private View rootView;

    /**
     * Each layoutTypeN row is paired with cbTypeN. onPayTypeState only changes the visibility of
     * rows 1 and 2; rows 0 and 3 keep their layout visibility.
     */
    private LinearLayout layoutType3;
    private LinearLayout layoutType2;
    private LinearLayout layoutType1;
    private LinearLayout layoutType0;

    private LinearLayout layoutDiscount;

    private CheckBox cbType3;
    private CheckBox cbType2;
    private CheckBox cbType1;
    private CheckBox cbType0;
    private Button btnPay;
    private Button btnPtbConfirm;
    private TextView tvCouponText;
    private TextView tvPayAmount;  //支付金额
    private TextView tvPhone;
    private TextView tvDiscountText;   //折扣信息
    private ImageView djjIntroIcon;       //点击可弹出代金券折扣
    private EditText etCardNumber;
    private EditText etCardPassword;
    private TextView tvPtbNumber;
    private TextView tvBalanceNumber;
    private TextView tvDiscountHide;
    private View discountDivider;
    /**
     * When true, onPtbPayResult reports the undiscounted goodsPriceYuan instead of payAmount.
     * selectPayType sets it for the card type, and balanceCheckListener sets it from the check
     * state.
     */
    private boolean useDiscountPrice;

    /**
     * Changed by row taps in onPayTypeClick and by onPayTypeState. It decides which branch
     * confirmPay and payWithBalance take.
     */
    private int payType = PAY_TYPE_DISCOUNT; //默认优惠支付方式
    /**
     * Both balances are display strings written by onPtbInfo. payWithBalance and
     * balanceCheckListener turn them back into numbers with NumberUtil.toFloat before comparing
     * them with payAmount.
     */
    private String ptbBalance = "";
    private String discountBalance = "";
    /**
     * Set by selectPayType, payWithBalance and balanceCheckListener, and read by onPtbPayResult to
     * choose which result dialog branch to build.
     */
    private boolean useWalletPay;

    private PayInfo payInfo;

    /**
     * Uses a scale of ten, where 10 means no discount. loadDiscountRate resets it to 10 before
     * each request, and onDiscountLoaded replaces it only when the server returns a different
     * value.
     */
    public float discountRate;
    /**
     * loadPtbBalance resets this to 0 before posting the balance request.
     */
    public int pendingState;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread and must be created on the UI thread. Code 80 carries a
     * GamePayTypeEntity, code 82 a DiscountInfo, and code 121 the coupon count as a String. Codes
     * 81, 83 and 128 carry a String that is shown as a toast. Any other code is ignored.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80:
                    onPayTypeState((GamePayTypeEntity) msg.obj);
                    break;
                case 81:
                case 83:
                case 128:
                    ToastUtil.show(activityContext, (String) msg.obj);
                    break;
                case 82:
                    onDiscountLoaded((DiscountInfo) msg.obj);
                    break;
                case 121:
                    showCoupon((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Read once, when the object is created, from the current order. payAmount starts as the same
     * string and changes only when onDiscountLoaded applies a discount.
     */
    public String goodsPriceYuan = ApiCallback.order().getGoodsPriceYuan();
    public String payAmount = goodsPriceYuan;

    /**
     * The order matters. The context and view must be attached first, because getResId reads
     * activityContext and initViews calls rootView.findViewById. The two requests then run in
     * parallel, and each reply goes to dataHandler.
     */
    public ChoosePayModel(Context context, View view) {
        attachContextAndView(context, view);
        initViews();
        loadDiscountRate();
        loadPtbBalance();
    }

    /**
     * Each row layout and its check box get the same PAY_TYPE tag and share onPayTypeClick.
     * btnPtbConfirm also uses onPayTypeClick, and that listener tells it apart by view id. The
     * method ends with checkLoginThenQuery, so the PTB pay query starts during construction.
     */
    private void initViews() {
        layoutType0 = (LinearLayout) rootView.findViewById(getResId(""));
        cbType0 = (CheckBox) rootView.findViewById(getResId(""));
        tvPtbNumber = rootView.findViewById(getResId("number_ptb"));

        cbType0.setTag(PAY_TYPE_WALLET);
        layoutType0.setTag(PAY_TYPE_WALLET);
        cbType0.setOnClickListener(onPayTypeClick);
        layoutType0.setOnClickListener(onPayTypeClick);


        layoutType2 = (LinearLayout) rootView.findViewById(getResId(""));
        cbType2 = (CheckBox) rootView.findViewById(getResId(""));
        cbType2.setTag(PAY_TYPE_DISCOUNT);
        layoutType2.setTag(PAY_TYPE_DISCOUNT);
        cbType2.setOnClickListener(onPayTypeClick);
        layoutType2.setOnClickListener(onPayTypeClick);


        layoutType1 = (LinearLayout) rootView.findViewById(getResId(""));
        cbType1 = (CheckBox) rootView.findViewById(getResId(""));
        layoutType1.setTag(PAY_TYPE_PTB);
        cbType1.setTag(PAY_TYPE_PTB);
        cbType1.setOnClickListener(onPayTypeClick);
        layoutType1.setOnClickListener(onPayTypeClick);


        layoutType3 = (LinearLayout) rootView.findViewById(getResId(""));
        cbType3 = (CheckBox) rootView.findViewById(getResId(""));
        tvBalanceNumber = (TextView) rootView.findViewById(getResId(""));

        cbType3.setTag(PAY_TYPE_CARD);
        layoutType3.setTag(PAY_TYPE_CARD);
        cbType3.setOnClickListener(onPayTypeClick);
        layoutType3.setOnClickListener(onPayTypeClick);

        btnPay = (Button) rootView.findViewById(getResId("btn_mc_pay"));
        // btnPay is shown and btnPtbConfirm hidden at first. selectPayType swaps them only for the
        // wallet and card types.
        btnPay.setVisibility(View.VISIBLE);
        btnPay.setOnClickListener(onPayClick);

        btnPtbConfirm = (Button) rootView.findViewById(getResId(""));
        btnPtbConfirm.setVisibility(View.GONE);
        btnPtbConfirm.setOnClickListener(onPayTypeClick);

        tvCouponText = (TextView) rootView.findViewById(getResId(""));
        tvCouponText.setOnClickListener(onDjjClick);

        tvPayAmount = (TextView) rootView.findViewById(getResId(""));

        layoutDiscount = rootView.findViewById(getResId("ll_mch_user_discount"));
        tvDiscountText = (TextView) rootView.findViewById(getResId("txt_mch_user_discount"));
        tvDiscountText.setVisibility(View.GONE);

        discountDivider = rootView.findViewById(getResId("view_mch_user_discount"));
        discountDivider.setVisibility(View.GONE);
        tvDiscountHide = rootView.findViewById(getResId("txt_mch_user_discount_hide"));

        tvPhone = (TextView) rootView.findViewById(getResId(""));

        djjIntroIcon = (ImageView) rootView.findViewById(getResId("tv_djj_introduce"));
        djjIntroIcon.setOnClickListener(onDiscountHelpClick);

        tvPtbNumber = rootView.findViewById(getResId("number_ptb"));
        tvBalanceNumber = rootView.findViewById(getResId(""));

        etCardNumber = (EditText) rootView.findViewById(getResId(""));
        etCardPassword = (EditText) rootView.findViewById(getResId(""));

        TextView goodsNameView = rootView.findViewById(getResId("tv_goodname"));
        TextView priceView = rootView.findViewById(getResId("textView5"));
        // The product name and price come straight from the current order on ApiCallback. The
        // discounted amount is shown separately in tvPayAmount.
        goodsNameView.setText(ApiCallback.order().getProductName());
        priceView.setText(ApiCallback.order().getGoodsPriceYuan() + "");

        ((ImageView) rootView.findViewById(getResId(""))).setOnClickListener(onBackClick);
        Logger.debug("ChoosePayModel", "account: " + UserModel.getInstance().getUid());
        //检查用户是否登录，未登陆则跳转登录界面，登陆后在进行查询
        checkLoginThenQuery();
    }

    /**
     * 支付类型选择
     *
     * @param type 支付类型
     */
    private void selectPayType(int type) {
        Logger.info("ChoosePayModel", "selectPayType:" + type);
        // Both drawables are looked up by name at runtime. getIdentifier returns 0 when a name is
        // missing, and setBackgroundResource(0) then just removes the background.
        int iconCheckDrawableId = activityContext.getResources().getIdentifier("mch_checkbox_pressed",
                "drawable", activityContext.getPackageName());
        int iconUnCheckDrawableId = activityContext.getResources().getIdentifier("mch_selectptb_unselected",
                "drawable", activityContext.getPackageName());
        // All four boxes are cleared before the chosen one is set, so at most one box looks
        // checked. A type outside the four constants leaves every box unchecked.
        cbType0.setBackgroundResource(iconUnCheckDrawableId);
        cbType2.setBackgroundResource(iconUnCheckDrawableId);
        cbType1.setBackgroundResource(iconUnCheckDrawableId);
        cbType3.setBackgroundResource(iconUnCheckDrawableId);

        cbType0.setChecked(false);
        cbType2.setChecked(false);
        cbType1.setChecked(false);
        cbType3.setChecked(false);

        // This is the default button state, which the discount and PTB cases keep. The wallet and
        // card cases hide btnPay and show btnPtbConfirm, whose click goes to payWithBalance
        // instead of confirmPay.
        btnPay.setVisibility(View.VISIBLE);
        btnPtbConfirm.setVisibility(View.GONE);
        btnPay.setText("");

        switch (type) {
            case PAY_TYPE_WALLET:
                cbType0.setBackgroundResource(iconCheckDrawableId);
                cbType0.setChecked(true);
                btnPay.setVisibility(View.GONE);
                btnPtbConfirm.setVisibility(View.VISIBLE);
                useWalletPay = true;
                useDiscountPrice = false;
                break;
            case PAY_TYPE_DISCOUNT:
                useWalletPay = false;
                useDiscountPrice = false;
                cbType2.setBackgroundResource(iconCheckDrawableId);
                cbType2.setChecked(true);
                break;
            case PAY_TYPE_PTB:
                useWalletPay = false;
                useDiscountPrice = false;
                cbType1.setBackgroundResource(iconCheckDrawableId);
                cbType1.setChecked(true);
                break;
            // The card case sets useDiscountPrice to true. After a successful payment,
            // onPtbPayResult then reports the full goods price rather than the discounted
            // payAmount.
            case PAY_TYPE_CARD:
                cbType3.setBackgroundResource(iconCheckDrawableId);
                cbType3.setChecked(true);
                btnPay.setVisibility(View.GONE);
                btnPtbConfirm.setVisibility(View.VISIBLE);
                useWalletPay = false;
                useDiscountPrice = true;
                break;
        }
    }

    private void attachContextAndView(Context context, View view) {
        this.activityContext = context;
        this.rootView = view;
    }

    /**
     * Chooses the default type by precedence: DISCOUNT if isHaveZfb is true, otherwise PTB if
     * isHaveWx is true, otherwise WALLET. For example, isHaveZfb false and isHaveWx true hides row
     * 2, shows row 1 and selects PTB. A null entity leaves the screen as it is.
     */
    private void onPayTypeState(GamePayTypeEntity payType) {
        if (payType != null) {
            Logger.info("ChoosePayModel", payType.toString());
            layoutType2.setVisibility(payType.isHaveZfb() ? View.VISIBLE : View.GONE);
            layoutType1.setVisibility(payType.isHaveWx() ? View.VISIBLE : View.GONE);
            this.payType = payType.isHaveWx() ? PAY_TYPE_PTB : PAY_TYPE_WALLET;
            this.payType = payType.isHaveZfb() ? PAY_TYPE_DISCOUNT : this.payType;
            selectPayType(this.payType);
        }
    }

    /**
     * A discount applies only when the status is non-zero and the rate is not 10. For example,
     * price "30" and rate 8 give 30 * 8 / 10 = 24 before formatting. Float.parseFloat throws
     * NumberFormatException if the order price is not numeric. The PayConfigRequest is posted only
     * at the end of this method, so the pay-type reply (code 80) is requested only after the
     * discount reply arrives.
     */
    private void onDiscountLoaded(DiscountInfo discountInfo) {
        // Expects a non-null DiscountInfo. Status 1 and status 2 build the tip text the same way,
        // from the discount value.
        if (discountInfo.getStatus() != 0 && 10f != discountInfo.getDiscount()) {
            discountRate = discountInfo.getDiscount();
            payAmount = String.format("", (Float.parseFloat(goodsPriceYuan) * discountRate) / 10f);
            String discountTips = "";
            if (1 == discountInfo.getStatus()) {
                discountTips += discountInfo.getDiscount();
            } else if (2 == discountInfo.getStatus()) {
                discountTips += discountInfo.getDiscount();
            }
            tvDiscountText.setText(discountTips);
            layoutDiscount.setVisibility(View.VISIBLE);
            tvDiscountText.setVisibility(View.VISIBLE);
            discountDivider.setVisibility(View.VISIBLE);
            tvDiscountHide.setText(String.valueOf(discountRate));
            tvPayAmount.setText(payAmount);
        } else {
            layoutDiscount.setVisibility(View.GONE);
            // tvDiscountHide holds the rate in effect as text, and 10 means no discount.
            tvDiscountHide.setText(String.valueOf(10));
        }
        // payInfo is rebuilt on every discount reply, whether or not a discount applied, from the
        // undiscounted price and the current payAmount.
        payInfo = new PayInfo();
        payInfo.setGoodsPriceYuan(goodsPriceYuan);
        payInfo.setPayAmount(payAmount);
        tvPayAmount.setText(payAmount);
        new PayConfigRequest().post(dataHandler);
    }

    /**
     * 微信支付
     */
    private void startWftPay(String djjVoucherId, String qq, String weiChat) {
        // The callback is registered before the request is posted, so the result of the pay page
        // reaches wftPayCallback. The request itself replies to messageHandler. confirmPay passes
        // tvPhone, etCardNumber and etCardPassword as djjVoucherId, qq and weiChat, in that order.
        ApiCallback.setWFTWapPayCallback(wftPayCallback);
        WFTOrderInfoProcess wftPayRequest = new WFTOrderInfoProcess();
        wftPayRequest.setTitle(ApiCallback.order().getProductName());
        wftPayRequest.setPrice(ApiCallback.order().getGoodsPriceYuan());
        wftPayRequest.setDjjId(djjVoucherId);
        wftPayRequest.setQq(qq);
        wftPayRequest.setWx(weiChat);
        wftPayRequest.setBody(ApiCallback.order().getProductDesc());
        wftPayRequest.setExtend(ApiCallback.order().getExtendInfo());
        wftPayRequest.setCode("1");
        wftPayRequest.setGamePlayerName(ApiCallback.order().getRoleName());
        wftPayRequest.setServerName(ApiCallback.order().getServerName());
        wftPayRequest.post(messageHandler);
        showLoading("");
    }

    private void loadDiscountRate() {
        // Resets the rate to 10, so no discount applies if the reply never comes.
        discountRate = 10.f;
        new DiscountRateRequest().post(dataHandler);
    }

    /**
     * 点币余额回调
     *
     * @param ptbResult 点币余额
     */
    private void onPtbInfo(Object ptbResult) {
        // Sets the flag that onPayClick checks, so a balance reply re-enables the pay button.
        // Expects msg.obj to be a SizeInfo.
        FlagControl.flag = true;
        SizeInfo ptbInfo = (SizeInfo) ptbResult;
        Logger.debug("ChoosePayModel", "userPtb.getPtbMoney(): " + ptbInfo.getPtbMoney());
        ptbBalance = String.format("", ptbInfo.getPtbMoney());
        discountBalance = String.format("", ptbInfo.getBalance());
        // Each label falls back to "0" when its formatted balance string is empty.
        tvPtbNumber.setText(("" + (ptbBalance.equals("") ? "0" : ptbBalance)));
        tvBalanceNumber.setText("" + (discountBalance.equals("") ? "0" : discountBalance));
    }

    private void loadPtbBalance() {
        // The balance request replies to dataHandler. That handler has no case for SizeInfo, which
        // onPtbInfo consumes from messageHandler code 24.
        pendingState = 0;
        new PtbBalanceRequest().post(dataHandler);
    }

    /**
     * @param reClaim 获取代金卷数量
     */
    private void showCoupon(String reClaim) {
        // The count arrives as a String, and the exact text "0" selects the no-coupon message. Any
        // other value is shown as the count.
        if (!reClaim.equals("0")) {
            tvCouponText.setText(("" + reClaim + ""));
        } else {
            tvCouponText.setText("\u6682\u65e0\u53ef\u7528\u4ee3\u91d1\u5238");   //暂无可用代金卷
        }
    }

    private void confirmPay() {
        // Only the DISCOUNT and PTB types act here. WALLET and CARD use btnPtbConfirm and
        // payWithBalance, so calling this method with either of them does nothing.
        Logger.info("ChoosePayModel", "selectType = " + payType);
        if (PAY_TYPE_DISCOUNT == payType) {
            payByCard();
        } else if (PAY_TYPE_PTB == payType) {
            startWftPay(tvPhone.getText().toString().trim(),
                    etCardNumber.getText().toString().trim(),
                    etCardPassword.getText().toString().trim());
        }
    }

    private void showLoading(String loadingText) {
        // Each call builds a new dialog and overwrites loadingDialog. dismissLoading closes only
        // the most recent one.
        loadingDialog = new MCTipDialog.TipDialogBuilder().setMessage(loadingText).show(activityContext, ((Activity) activityContext).getFragmentManager());
    }

    private void payByCard() {
        // Passes the trimmed phone text, card number and card password to CardPayRequest, which is
        // built with the hosting Activity.
        String userRecieve = tvPhone.getText().toString().trim();
        new CardPayRequest((Activity) activityContext).pay(userRecieve,
                etCardNumber.getText().toString().trim(),
                etCardPassword.getText().toString().trim());
    }

    private void showToast(String msg) {
        ToastUtil.show(activityContext, msg);
        Logger.warn("ChoosePayModel", msg);
    }

    private int getResId(String idName) {
        // Resolves the id by name through ResourceUtil with activityContext, so it works only
        // after attachContextAndView.
        return ResourceUtil.getResId(activityContext, "", idName);
    }

    private void queryPtbPay() {
        // The loading dialog is closed when any message reaches messageHandler, including the pay
        // reply.
        showLoading("");
        Logger.debug("ChoosePayModel", "");
        new PtbPayRequest().post(messageHandler);
    }

    private void checkBindPhoneThenPay() {
        Logger.warn("ChoosePayModel", "Bind_Phone: " + UserModel.getInstance().userInfo);
        // An empty username sends the user to login, and confirmPay runs only if login succeeds. A
        // failed login shows a toast and sets the flag again so btnPay works.
        if (TextUtils.isEmpty(UserModel.getInstance().getUsername())) {
            new LoginHelper(activityContext).login(new LoginHelper.LoginCallback() {
                @Override
                public void onResult(boolean result) {
                    Logger.warn("ChoosePayModel", "reLogin res = " + result);
                    if (result) {
                        confirmPay();
                    } else {
                        showToast("");
                        FlagControl.flag = true;
                    }
                }
            });
        } else {
            confirmPay();
        }
    }

    private void checkLoginThenQuery() {
        // With a username already present the PTB query starts at once. Otherwise it waits for a
        // successful login, and a failed login only shows a toast.
        if (!TextUtils.isEmpty(UserModel.getInstance().getUsername())) {
            Logger.debug("ChoosePayModel", "checkPtbPay: 123");
            queryPtbPay();
        } else {
            new LoginHelper(activityContext).login(new LoginHelper.LoginCallback() {
                @Override
                public void onResult(boolean result) {
                    Logger.warn("ChoosePayModel", "reLogin res = " + result);
                    if (result) {
                        Logger.debug("ChoosePayModel", "reLoginResult: 123");
                        queryPtbPay();
                    } else {
                        showToast("");
                    }
                }
            });
        }
    }

    private View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // finishWithResult finishes the Activity only for "0", so the explicit finish is what
            // closes the screen after reporting "-1".
            finishWithResult("-1");
            ((Activity) activityContext).finish();
        }
    };

    private View.OnClickListener onPayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info("ChoosePayModel", "start pay");
            // The first branch, chosen by the uid prefix test, shows a dialog that cannot be
            // cancelled. Its button opens MCVisitorUpdateInfo and closes this screen, and no
            // payment starts.
            if (UserModel.getInstance().getUid().startsWith("")) {
                new AlertDialog.Builder(activityContext)
                        .setTitle("")
                        .setMessage("\u6e38\u5ba2\u8d26\u53f7\u5bb9\u6613\u4e22\u5931\u4e14\u6ca1\u6709\u4fdd\u969c\uff0c\n\u8bf7\u60a8\u5c3d\u5feb\u524d\u5f80\u4e2a\u4eba\u4e2d\u5fc3\u8bbe\u7f6e\u7528\u6237\u540d\uff0c\n\u7528\u6b63\u5f0f\u7528\u6237\u540d\u548c\u5bc6\u7801\u767b\u5f55\u6e38\u620f!")
                        .setCancelable(false)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activityContext, MCVisitorUpdateInfo.class);
                                activityContext.startActivity(intent);
                                ((Activity) activityContext).finish();
                            }
                        }).show();
            } else if (FlagControl.flag) {
                // Taps are ignored while FlagControl.flag is false. With no bound phone, a message
                // dialog is shown and the flag stays set. Otherwise the flag is cleared after the
                // pay starts, so repeat taps do nothing until a reply (codes 25 or 35, a balance
                // reply, a missing-app case or a failed login) sets it again.
                if (TextUtils.isEmpty(UserModel.getInstance().getPhone())) {
                    DialogHelper.showMessageDialog(activityContext, "",
                            "\u4e3a\u4fdd\u969c\u7528\u6237\u8d26\u6237\u5b89\u5168\uff0c\u60a8\u9700\u8981\u5148\u7ed1\u5b9a\u624b\u673a\u5bc6\u4fdd\u624d\u53ef\u4ee5\u8fdb\u884c\u5145\u503c\uff0c\u8bf7\u70b9\u51fb\u53bb\u7ed1\u5b9a\uff01",
                            activityContext, "", "", true);
                } else {
                    checkBindPhoneThenPay();
                    FlagControl.flag = false;
                }
            }
        }
    };

    private View.OnClickListener onPayTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info("ChoosePayModel", "select pay type");
            // Applies the same uid prefix test and dialog as onPayClick before any row or confirm
            // tap is handled.
            if (UserModel.getInstance().getUid().startsWith("")) {
                new AlertDialog.Builder(activityContext)
                        .setTitle("")
                        .setMessage("\u6e38\u5ba2\u8d26\u53f7\u5bb9\u6613\u4e22\u5931\u4e14\u6ca1\u6709\u4fdd\u969c\uff0c\n\u8bf7\u60a8\u5c3d\u5feb\u524d\u5f80\u4e2a\u4eba\u4e2d\u5fc3\u8bbe\u7f6e\u7528\u6237\u540d\uff0c\n\u7528\u6b63\u5f0f\u7528\u6237\u540d\u548c\u5bc6\u7801\u767b\u5f55\u6e38\u620f!")
                        .setCancelable(false)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activityContext, MCVisitorUpdateInfo.class);
                                activityContext.startActivity(intent);
                                ((Activity) activityContext).finish();
                            }
                        }).show();
            } else {
                // btnPtbConfirm shares this listener and is matched by id. It pays from a balance
                // only when a phone is bound. Afterwards selectPayType re-applies the current
                // payType without changing it.
                if (v.getId() == btnPtbConfirm.getId()) {
                    if (TextUtils.isEmpty(UserModel.getInstance().getPhone())) {
                        DialogHelper.showMessageDialog(activityContext, "",
                                "\u4e3a\u4fdd\u969c\u7528\u6237\u8d26\u6237\u5b89\u5168\uff0c\u60a8\u9700\u8981\u5148\u7ed1\u5b9a\u624b\u673a\u5bc6\u4fdd\u624d\u53ef\u4ee5\u8fdb\u884c\u5145\u503c\uff0c\u8bf7\u70b9\u51fb\u53bb\u7ed1\u5b9a\uff01",
                                activityContext, "", "", true);
                    } else {
                        payWithBalance();
                    }
                } else if (v.getId() == layoutType0.getId() || v.getId() == cbType0.getId()) {
                    payType = PAY_TYPE_WALLET;
                    tvPayAmount.setText(payAmount);
                } else if (v.getId() == layoutType1.getId() || v.getId() == cbType1.getId()) {
                    payType = PAY_TYPE_PTB;
                    tvPayAmount.setText(payAmount);
                } else if (v.getId() == layoutType2.getId() || v.getId() == cbType2.getId()) {
                    payType = PAY_TYPE_DISCOUNT;
                    tvPayAmount.setText(payAmount);
                } else if (v.getId() == layoutType3.getId() || v.getId() == cbType3.getId()) {
                    payType = PAY_TYPE_CARD;
                    tvPayAmount.setText(ApiCallback.order().getGoodsPriceYuan());
                }
                // Runs after every branch, so tvPayAmount is set before the check boxes and
                // buttons are redrawn.
                selectPayType(payType);
            }
        }
    };

    /**
     * 点击代金券说明，弹窗
     */
    private View.OnClickListener onDiscountHelpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows a message dialog about coupons, using activityContext both as the context and
            // as the extra argument.
            DialogHelper.showMessageDialog(activityContext, "", "", activityContext, "");
        }
    };

    /**
     * 点击跳转到代金券列表
     */
    private View.OnClickListener onDjjClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activityContext, MCDjjActivity.class);
            // Passes the undiscounted order price as initMoney and starts the coupon list for a
            // result with request code 1. The hosting Activity receives that result.
            intent.putExtra("initMoney", ApiCallback.order().getGoodsPriceYuan());
            ((Activity) activityContext).startActivityForResult(intent, 1);
        }
    };

    private WftPayCallback wftPayCallback = new WftPayCallback() {
        @Override
        public void onResult(String result) {
            Logger.warn("ChoosePayModel", "fun # wftPayCallback code = " + result);
            // "0" is reported and finishWithResult closes the screen. Any other code is logged,
            // reported as "-1" and closed explicitly, so every result from the pay page ends this
            // screen.
            if (result.equals("0")) {
                finishWithResult(result);
            } else {
                Log.e("ChoosePayModel", "" + result);
                finishWithResult("-1");
                ((Activity) activityContext).finish();
            }
        }
    };

    /**
     * The most recent dialog created by showLoading. It stays null until the first request, which
     * is why dismissLoading checks for null.
     */
    MCTipDialog loadingDialog;

    SelectPTBTypeDialog ptbTypeDialog;

    /**
     * Uses dismissAllowingStateLoss, which does not throw when the state has already been saved.
     * ptbTypeDialog must be non-null when this is clicked.
     */
    View.OnClickListener onDialogDismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ptbTypeDialog.dismissAllowingStateLoss();
        }
    };

    /**
     * Confirming the result dialog reports "0", and finishWithResult closes the screen.
     */
    private View.OnClickListener onDialogConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult("0");
        }
    };

    DialogInterface.OnKeyListener onBackKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the release of the back key reports "0", so the press and release together
            // report once. Returning false lets the dialog still handle the key in its usual way.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishWithResult("0");
            }
            return false;
        }
    };

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 确认支付按钮点击处理
     */
    private void payWithBalance() {
        //判断余额是否足够
        float payMoney = NumberUtil.toFloat(payAmount);
        // Compares a balance with payAmount after parsing. For example, payAmount "24" and
        // ptbBalance "30" give 6 ≥ 0, so a wallet pay starts cashier code "1". The card type
        // checks discountBalance and uses code "2". PTB and DISCOUNT match no case and do nothing.
        float ptbMoney = NumberUtil.toFloat(ptbBalance);
        float balance = NumberUtil.toFloat(discountBalance);
        switch (payType) {
            case PAY_TYPE_WALLET:
                if ((ptbMoney - payMoney) >= 0) {
                    useWalletPay = true;
                    startCashierPay("1");
                    return;
                } else {
                    DialogHelper.showAlertDialog(activityContext, "", "", activityContext, "");
                    return;
                }
            case PAY_TYPE_CARD:
                if ((balance - payMoney) >= 0) {
                    useWalletPay = false;
                    startCashierPay("2");
                    return;
                } else {
                    DialogHelper.showAlertDialog(activityContext, "", "", activityContext, "");
                    return;
                }
        }
    }

    /**
     * 支付结果回调
     *
     * @param o 支付结果
     */
    protected void onPtbPayResult(Object o) {
        // The loading dialog is closed first. Success is the status string "1", and a null result
        // counts as failure.
        ResultInfo payResult = (ResultInfo) o;
        dismissLoading();
        if (payResult != null && payResult.getStatus().equals("1")) {
            // The card type and a checked balance box report the undiscounted price, and every
            // other case reports payAmount. PtbUtil is initialised before onPaySuccess records the
            // order id and amount.
            String payMoney = useDiscountPrice ? goodsPriceYuan : payAmount;
            PtbUtil.init(activityContext);
            PtbUtil.onPaySuccess(payResult.getOrderId(), "", Float.valueOf(NumberUtil.toFloat(payMoney)));
            if (useWalletPay) {
                new PTBPayResultDialog.Builder().setAmount(payMoney)
                        .setGoodsName(ApiCallback.order().getProductName())
                        .setRemark("")
                        .setExtra(payResult.getOrderId())
                        .setOnKeyListener(onBackKeyListener)
                        .setOnConfirmListener(onDialogConfirmClick)
                        .show(activityContext, ((Activity) activityContext).getFragmentManager());
            } else {
                new PTBPayResultDialog.Builder().setAmount(payMoney)
                        .setGoodsName(ApiCallback.order().getProductName())
                        .setRemark("")
                        .setExtra(payResult.getOrderId())
                        .setOnKeyListener(onBackKeyListener)
                        .setOnConfirmListener(onDialogConfirmClick)
                        .show(activityContext, ((Activity) activityContext).getFragmentManager());
            }
        } else {
            // On failure the server message is used if present, otherwise the fallback text. The
            // "-1" report does not close the screen, because finishWithResult only finishes on
            // "0".
            showToast(((payResult != null && !TextUtils.isEmpty(payResult.getMessage())) ?
                    payResult.getMessage() : ""));
            finishWithResult("-1");
        }
    }

    /**
     * A checked box pays from discountBalance with code "2". An unchecked box pays from ptbBalance
     * with code "1". Each first checks that the balance covers payAmount, for example 20 - 24 < 0,
     * which shows the alert instead of paying.
     */
    private BalanceCheckListener balanceCheckListener = new BalanceCheckListener() {
        @Override
        public void onFocusChange(View view, boolean isCheck) {
            Logger.warn("ChoosePayModel", "" + isCheck);
            useDiscountPrice = isCheck;
            float payMoney = NumberUtil.toFloat(payAmount);
            if (isCheck) {
                if ((NumberUtil.toFloat(discountBalance) - payMoney) >= 0) {
                    useWalletPay = false;
                    startCashierPay("2");
                } else {
                    DialogHelper.showAlertDialog(activityContext, "", "", activityContext, "");
                }
            } else {
                if ((NumberUtil.toFloat(ptbBalance) - payMoney) >= 0) {
                    useWalletPay = true;
                    startCashierPay("1");
                } else {
                    DialogHelper.showAlertDialog(activityContext, "", "", activityContext, "");
                }
            }
        }
    };

    /**
     * This parameter is the cashier code string "1" or "2", not the payType field it hides. The
     * trimmed card fields are sent as well, and the reply goes to messageHandler.
     */
    public final void startCashierPay(String payType) {
        CashierPayRequest mchPayRequest = new CashierPayRequest();
        mchPayRequest.setTitle(ApiCallback.order().getProductName());
        mchPayRequest.setPrice(ApiCallback.order().getGoodsPriceYuan());
        mchPayRequest.setBody(ApiCallback.order().getProductDesc());
        mchPayRequest.setExtend(ApiCallback.order().getExtendInfo());
        mchPayRequest.setCode(payType);
        mchPayRequest.setCardNumber(etCardNumber.getText().toString().trim());
        mchPayRequest.setCardPassword(etCardPassword.getText().toString().trim());
        mchPayRequest.post(messageHandler);
        showLoading("");
    }

    protected void finishWithResult(String result) {
        // The result always reaches the callback of the PayModel singleton, which must be set
        // before this runs. Only "0" also closes the Activity.
        PayModel.getInstance().getCallback().callback(result);
        if (result.equals("0")) {
            ((Activity) activityContext).finish();
        }
    }

    /**
     * Every message closes the loading dialog before the switch. Codes 22 and 24 send msg.obj to
     * onPtbPayResult and onPtbInfo. Codes 23, 25 and 35 show it as a toast, and codes 25 and 35
     * also set FlagControl.flag again.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            Logger.debug("ChoosePayModel", "handleMessage: " + msg.what);
            switch (msg.what) {
                case 22:
                    onPtbPayResult(msg.obj);
                    break;
                case 23:
                    showToast((String) msg.obj);
                    break;
                case 24:
                    onPtbInfo(msg.obj);
                    break;
                case 25:
                    showToast("" + msg.obj);
                    FlagControl.flag = true;
                    break;
                case 34:
                    dismissLoading();
                    // If AppInstallUtil.isWeChatInstalled returns false, a toast is shown, the
                    // flag is set again and the method returns. Otherwise the ChannelInfo goes to
                    // MCWapPayActivity as the WXOrderInfo extra.
                    if (!AppInstallUtil.isWeChatInstalled(activityContext)) {
                        ToastUtil.show(activityContext, "\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
                        FlagControl.flag = true;
                        return;
                    }
                    ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                    Intent intent = new Intent(activityContext, MCWapPayActivity.class);
                    intent.putExtra("WXOrderInfo", channelInfo);
                    activityContext.startActivity(intent);
                    break;
                case 35:
                    dismissLoading();
                    showToast("" + msg.obj);
                    FlagControl.flag = true;
                    break;
            }
        }
    };
}
