/*
 * Collects a recharge amount and a pay method, then opens a web payment page for them. onCreate
 * sets up the header and views, fills payBean with account and game data, and posts a config
 * request whose reply reaches payStatusHandler and picks the pay type. Tapping the add button
 * validates the amount, stores it in rmbAmount and payBean, and branches on payType to launch
 * MCAndroidWapPayActivity. payType and payBean are shared state filled step by step, so both must
 * be set before submitPayByType runs.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.http.process.PayConfigRequest;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.info.pay.AndroidPayBean;
import com.weldatra.paysdk.info.pay.BuyCoinCallback;
import com.weldatra.paysdk.model.ChannelInfo;
import com.weldatra.paysdk.model.GamePayTypeEntity;
import com.weldatra.paysdk.utils.AppInstallUtil;
import com.weldatra.paysdk.utils.EditClearHelper;
import com.weldatra.paysdk.utils.LoadingDialog;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.NumberUtil;

public class MCAddBindMoneyActivity extends MCBaseActivity
{
    /**
     * Set to this activity in onCreate before any view setup; toasts, the tip dialog and
     * EditClearHelper all use it, so it must be assigned before initViews runs.
     */
    Context context;

    private TextView accountView;
    private TextView gameNameView;
    private Button addButton;
    private EditText amountInput;
    private LinearLayout zfbLayout;
    private LinearLayout wxLayout;
    private ImageButton zfbButton;
    private ImageButton wxButton;
    /**
     * Built up across the screen: fillAccountInfo sets the account and game fields, submitRecharge
     * sets money, and submitPayByType sets the pay code and blanks the QQ and WeChat account
     * fields; the whole bean is then passed to the pay page.
     */
    private AndroidPayBean payBean;
    /**
     * Reset to 0 in onCreate, set from the validated input in submitRecharge, and added to the
     * stored balance by updateCoinBalance.
     */
    private float rmbAmount;
    /**
     * On success adds the recharge amount to the stored balance; on failure it only logs.
     */
    private BuyCoinCallback buyCoinCallback = new BuyCoinCallback() {
        @Override
        public void onResult(boolean success)
        {
            if (success)
            {
                updateCoinBalance();
            }
            else
            {
                Logger.debug("MCAddBindMoneyActivity", "购买绑币失败！");
            }
        }
    };
    /**
     * Only the exact string "0" counts as success; any other code shows a failure toast.
     */
    private WftPayCallback wftPayCallback = new WftPayCallback() {
        @Override
        public void onResult(String code)
        {
            Logger.debug("MCAddBindMoneyActivity", "fun # wftPayCallback code = " + code);
            if (code.equals("0"))
            {
                updateCoinBalance();
            }
            else
            {
                showToast("支付失败-2！");
            }
        }
    };

    /**
     * Stores the choice, then clears both backgrounds before highlighting the match, so for 1 or 2
     * exactly one icon looks selected. Any other flag, such as -1, leaves both unselected while
     * payType still takes that value, and submitPayByType then matches no case.
     */
    protected void selectPayType(int flag)
    {
        payType = flag;
        zfbButton.setBackgroundResource(getDrawableId("mch_selectptb_unselected"));
        wxButton.setBackgroundResource(getDrawableId("mch_selectptb_unselected"));
        switch (flag)
        {
        case wxPayType:
            wxButton.setBackgroundResource(getDrawableId("mch_checkbox_pressed"));
            break;

        case zfbPayType:
            zfbButton.setBackgroundResource(getDrawableId("mch_checkbox_pressed"));
            break;
        }
    }

    /**
     * These values are stored as view tags in initViews and read back by payTypeClickListener, so
     * the tags and the switch cases must agree.
     */
    private static final int wxPayType = 1;
    private static final int zfbPayType = 2;
    /**
     * Stays Alipay until the config reply calls selectPayType.
     */
    private int payType = zfbPayType;
    private View.OnClickListener payTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Every view wired to this listener must carry an Integer tag for this cast.
            selectPayType((int) v.getTag());
        }
    };
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    /**
     * Alipay is checked after WeChat, so when both are enabled Alipay wins: with haveWx and
     * haveZfb both true, selPayType ends as 2. With neither enabled, selPayType stays -1, the add
     * button stays hidden from loadPayMethods, both rows are gone and nothing is highlighted. A
     * null entity changes nothing and leaves the button hidden.
     */
    private void applyPayStatus(GamePayTypeEntity payTypeEntity)
    {
        if (payTypeEntity != null)
        {
            Logger.info("MCAddBindMoneyActivity", payTypeEntity.toString());
            int selPayType = -1;
            if (payTypeEntity.isHaveWx())
            {
                selPayType = wxPayType;
            }
            if (payTypeEntity.isHaveZfb())
            {
                selPayType = zfbPayType;
            }
            if (-1 != selPayType)
                addButton.setVisibility(View.VISIBLE);
            zfbLayout.setVisibility(payTypeEntity.isHaveZfb() ? View.VISIBLE : View.GONE);
            wxLayout.setVisibility(payTypeEntity.isHaveWx() ? View.VISIBLE : View.GONE);
            selectPayType(selPayType);

        }
    }

    private void loadPayMethods()
    {
        // The button stays hidden until the reply shows at least one pay method, so no recharge
        // can be submitted before a type is known.
        addButton.setVisibility(View.GONE);
        PayConfigRequest configRequest = new PayConfigRequest();
        configRequest.post(payStatusHandler);
    }

    /**
     * A message with what 80 carries the pay type entity; one with what 81 carries failure detail
     * that is only logged.
     */
    private final Handler payStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 80:
            {
                applyPayStatus((GamePayTypeEntity) msg.obj);
            }
                break;

            case 81:
            {
                Logger.info("MCAddBindMoneyActivity", "获取支付方式失败！" + msg.obj);
            }
                break;
            }
        }

    };

    // Handles the WeChat order result and opens the wap pay page
    private final Handler wxPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // The tip dialog closes first. Without WeChat installed, a toast shows and
            // FlagControl.flag is set back to true. Otherwise the ChannelInfo in msg.obj is passed
            // to MCWapPayActivity under "WXOrderInfo".
            case 34:
            {
                dismissDialog();
                if (!AppInstallUtil.isWeChatInstalled(context))
                {
                    ToastUtil.show(context, "没有安装微信");
                    FlagControl.flag = true;
                    return;
                }
                ChannelInfo orderInfo = (ChannelInfo) msg.obj;
                Intent intent = new Intent(context, MCWapPayActivity.class);
                intent.putExtra("WXOrderInfo", orderInfo);
                context.startActivity(intent);
            }
                break;

            // Shows the failure text from msg.obj and resets FlagControl.flag to true, the value
            // that submitRecharge clears.
            case 35:
            {
                dismissDialog();
                showToast("支付失败:" + msg.obj);
                FlagControl.flag = true;
            }
                break;
            }
            // Runs after every case that breaks out of the switch; the not-installed branch
            // returns early but has already dismissed the dialog.
            dismissDialog();
        }
    };

    /**
     * The account name is read back from the view after setText and trimmed, so the bean holds the
     * text that is shown. The game name fills both the label and the bean's server name field.
     * This method needs payBean created by initViews.
     */
    private void fillAccountInfo()
    {
        accountView.setText(UserModel.getInstance().getUid());
        gameNameView.setText(ChannelGameInfo.getInstance().getGameName());

        payBean.setAccountName(accountView.getText().toString().trim());
        payBean.setGameId(ChannelGameInfo.getInstance().getGameId());
        payBean.setGameServerName(ChannelGameInfo.getInstance().getGameName());
    }

    MCTipDialog tipDialog;

    /**
     * Only one tip dialog is tracked, so any open one is dismissed before the reference is
     * replaced. The Activity cast holds because onCreate sets context to this.
     */
    private void showPayingDialog(String tip)
    {
        dismissDialog();
        tipDialog = new MCTipDialog.TipDialogBuilder().setMessage(tip).show(context, ((Activity) context).getFragmentManager());
    }

    private void initHeader()
    {
        TextView titleView = (TextView) findViewById(getId("tv_mch_header_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("绑币充值");
        ImageView back = (ImageView) findViewById(getId("iv_mch_header_back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(closeClickListener);
    }

    private void showToast(String string)
    {
        ToastUtil.show(context, string);
        Logger.debug("MCAddBindMoneyActivity", string);
    }

    /**
     * payBean is created here, so this must run before fillAccountInfo. Each pay row and its icon
     * button carry the same tag, so tapping either one selects that pay type.
     */
    private void initViews()
    {
        payBean = new AndroidPayBean();
        accountView = (TextView) findViewById(getId("edt_mch_account"));
        gameNameView = (TextView) findViewById(getId("edt_mch_gamename"));
        addButton = (Button) (findViewById(getId("btn_mch_addbb")));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                submitRecharge();
            }
        });
        amountInput = (EditText) (findViewById(getId("edt_mch_bb_number")));

        RelativeLayout clearRL = (RelativeLayout) findViewById(getId("rl_mch_add_bb_clear"));
        EditClearHelper editClearHelper = new EditClearHelper();
        editClearHelper.attach(context, amountInput, clearRL, null, null);

        zfbLayout = (LinearLayout) findViewById(getId("ll_mch_addbb_zfb"));
        zfbLayout.setTag(zfbPayType);
        zfbLayout.setOnClickListener(payTypeClickListener);
        zfbButton = (ImageButton) findViewById(getId("imgbtn_mch_sel_zfb"));
        zfbButton.setTag(zfbPayType);
        zfbButton.setOnClickListener(payTypeClickListener);

        wxLayout = (LinearLayout) findViewById(getId("ll_mch_addbb_wx"));
        wxLayout.setTag(wxPayType);
        wxLayout.setOnClickListener(payTypeClickListener);
        wxButton = (ImageButton) findViewById(getId("imgbtn_mch_sel_wx"));
        wxButton.setTag(wxPayType);
        wxButton.setOnClickListener(payTypeClickListener);
    }

    /**
     * Checks run on the trimmed text in order: empty text shows one toast, and a value under 10
     * shows another. For example, "9.5" stops here while "10" passes. The parsed amount goes into
     * rmbAmount and, through String.valueOf of a float, into payBean, so 50 is sent as "50.0".
     */
    private void submitRecharge()
    {
        if (amountInput.getText().toString().trim().isEmpty())
        {
            showToast("充值金额不能为空");
            return;
        }
        if (NumberUtil.toFloat(amountInput.getText().toString().trim()) < 10)
        {
            showToast("充值金额不能小于10元");
            return;
        }
        rmbAmount = NumberUtil.parseAmount(amountInput.getText()
                .toString().trim());
        payBean.setMoney(String.valueOf(rmbAmount));

        submitPayByType();
        // Cleared after the pay page is started; the WeChat handler sets it back to true when the
        // order fails or WeChat is missing.
        FlagControl.flag = false;
    }

    /**
     * Parses the user's stored VIP-level string as a float and stores it plus rmbAmount as the
     * bind balance, so "20" with a recharge of 50 gives 70.0. A non-numeric string makes
     * Float.parseFloat throw NumberFormatException.
     */
    protected void updateCoinBalance()
    {
        float ptbOld = Float.parseFloat(UserModel.getInstance().getVipLevel());
        UserModel.getInstance().userInfo.setBindPtbMoney(rmbAmount + ptbOld);
        Logger.info("MCAddBindMoneyActivity", "rmb = " + rmbAmount + ", ptbOld = " + ptbOld);
        showToast("更新绑币成功");
    }

    /**
     * Both branches blank the QQ and WeChat account fields and differ only in pay code and dialog
     * text; a payType other than 1 or 2 does nothing.
     */
    protected void submitPayByType()
    {
        switch (payType)
        {
        case zfbPayType:
            payBean.setPayCode("alipay");
            payBean.setAccountQq("");
            payBean.setAccountWx("");
            showPayingDialog("正在给支付宝下单...");
            payWithAlipay();
            break;
        case wxPayType:
            payBean.setPayCode("weipay_h5");
            payBean.setAccountQq("");
            payBean.setAccountWx("");
            showPayingDialog("正在给微信下单...");
            payWithWechat();
            break;
        }
    }

    /**
     * Shows a progress dialog, which the pay page dismisses through LoadingDialog when it hands
     * off to an external app. It then opens MCAndroidWapPayActivity with the serialized bean under
     * "AndroidPayBean", the key that activity reads.
     */
    private void payWithAlipay()
    {
        LoadingDialog.with(this).setType(LoadingDialog.TYPE_PROGRESS).setMessage("支付拉取中...").show();
        Intent intent = new Intent(this, MCAndroidWapPayActivity.class);
        intent.putExtra("AndroidPayBean", payBean);
        startActivity(intent);
    }

    /**
     * Same launch as payWithAlipay; the pay code already in payBean is what selects WeChat on the
     * page.
     */
    private void payWithWechat()
    {
        LoadingDialog.with(this).setType(LoadingDialog.TYPE_PROGRESS).setMessage("支付拉取中...").show();
        Intent intent = new Intent(this, MCAndroidWapPayActivity.class);
        intent.putExtra("AndroidPayBean", payBean);
        startActivity(intent);
    }

    /**
     * The layout must be set before the finders run, context before initViews uses it, and
     * initViews before fillAccountInfo and loadPayMethods, which touch payBean and addButton.
     */
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(getLayoutId("activity_mch_add_bind_money"));
        context = this;
        rmbAmount = 0;

        initHeader();
        initViews();
        fillAccountInfo();
        loadPayMethods();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Closes the tip dialog whenever the screen leaves the foreground, such as when the pay page
     * opens.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        dismissDialog();
    }

    /**
     * Dismisses the dialog but keeps the reference, so a later call dismisses the same dialog
     * again.
     */
    private void dismissDialog()
    {
        if (tipDialog != null)
            tipDialog.dismiss();
    }
}
