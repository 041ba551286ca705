/*
 * Shows the signed-in platform account's two balances and its list of secondary accounts, and lets
 * the player enter the game as the main account, enter as a secondary account, or create a new
 * secondary account. onCreate sets the layout and calls initViews, which reads the intent extras
 * and starts the list and balance requests; the app-control and account-control requests follow.
 * Every network reply arrives on one of several Handler fields, each of which switches on
 * msg.what. tipDialog and progressDialog are shared: the code that starts a request creates the
 * dialog, and the handler that gets the reply dismisses it. A login that passes its checks goes to
 * LoginManager and the activity finishes.
 */
package com.weldatra.paysdk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.SmallAccountAdapter;
import com.weldatra.paysdk.dialog.DialogHelper;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.RealNameDialog;
import com.weldatra.paysdk.model.ServerInfo;
import com.weldatra.paysdk.entity.SmallAccountEntity;
import com.weldatra.paysdk.entity.UserBalance;
import com.weldatra.paysdk.model.PaymentParams;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.http.process.BalanceRequest;
import com.weldatra.paysdk.http.process.DependProcess;
import com.weldatra.paysdk.http.process.RegisterProcess;
import com.weldatra.paysdk.http.process.SmallAccountLoginRequest;
import com.weldatra.paysdk.info.LoginManager;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDependActivity extends MCBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set to true in smallAccountLoginHandler when a secondary-account login passes the age check.
     * It is static, so it outlives this activity instance, and nothing in this class sets it back
     * to false.
     */
    public static boolean smallAccountLogged = false;

    /**
     * Login object from the "UserLoginObj" extra. initViews reads its sign. loginMainHandler
     * writes the age flag and birthday into it before passing it to LoginManager.
     */
    public PaymentParams loginUser;

    /**
     * Shared waiting dialog. It is replaced by loadUserInfo, by the main-enter click and by list
     * item clicks. userInfoAdultHandler, loginMainHandler and smallAccountLoginHandler each
     * dismiss it first, so each reply they get must come after a request that set it.
     */
    MCTipDialog tipDialog;

    /**
     * accountName is the "account" intent extra and is shown as the nickname; token holds
     * loginUser's sign.
     */
    private String token, accountName;

    private TextView nickNameText;

    private TextView ptbMoneyText;

    private TextView bindPtbMoneyText;

    private TextView addSmallAccountText;

    private TextView mainEnterText;

    private RelativeLayout mainLayout;

    private Button returnGameButton;

    private Button returnGameButton1;

    /**
     * Created by the confirm button of the add dialog and dismissed by addSmallAccountHandler on
     * codes 3 and 4.
     */
    ProgressDialog progressDialog;

    private ListView listView;

    private ImageView answerImage;

    /**
     * The list the current adapter was built from. The item click listener indexes it by row
     * position, so it has to stay in step with the adapter.
     */
    private List<SmallAccountEntity> smallAccounts;

    /*******************************************************************
     * 接口控制 开始 ***************************************************
     ******************************************************************/
    Handler appControlHandler = new Handler() {
        // Only what 1 is handled. If the reply has status 1 and its return_msg object has
        // CERTIFICATION_POP_UP equal to 1, the user info is loaded so the adult/real-name check
        // can run.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Logger.verbose("AccountDependActivity", "接口控制： " + msg.obj.toString());
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optInt("status") == 1) {
                            // optJSONObject returns null when return_msg is absent; the call on
                            // the next line then throws, and the broad catch below only logs it.
                            JSONObject returnMsg = jsonObject.optJSONObject("return_msg");
                            /*** 前端控制 ***/
                            if (returnMsg.optInt("CERTIFICATION_POP_UP") == 1) {
                                loadUserInfo();
                            }
                        }
                    } catch (Exception e) {
                        Logger.debug("AccountDependActivity", "acHandlerException: " + e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * 接口控制结束
     */

    Handler controlAccountHandler = new Handler() {
        // Reply to requestAccountControl. With what 1 and status 1, mainLayout is hidden. With
        // what 2, the message text is shown as a toast.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optInt("status") == 1) {
                            mainLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    Handler userInfoAdultHandler = new Handler() {
        // Reply to loadUserInfo. It dismisses the wait dialog, then on status 1 reads
        // data.IsAdult. When IsAdult is 2, a real-name dialog opens, and it can be closed only
        // when realname_status is the string "0". Any other status shows msg as a toast.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            tipDialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("msg");
                        Logger.debug("AccountDependActivity", String.valueOf(status));

                        if (status != 1) {
                            ToastUtil.show(AccountDependActivity.this, message);
                        } else {
                            // Unlike loginMainHandler, this uses getJSONObject/getInt/getString,
                            // so a missing field throws JSONException, which is only printed.
                            JSONObject dataJson = jsonObject.getJSONObject("data");

                            int IsAdult = dataJson.getInt("IsAdult");

                            if (IsAdult == 2) {
                                RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                                if (dataJson.getString("realname_status").equals("0")) {
                                    dialog.setDismissable(true);
                                } else {
                                    dialog.setDismissable(false);
                                }
                                dialog.show(getFragmentManager(), "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Posts an empty form to the account-control endpoint; controlAccountHandler uses the reply to
     * decide whether mainLayout stays visible.
     */
    private void requestAccountControl() {
        Map<String, String> map = new HashMap<>();
        RequestSender.postAndNotify("http://sdk.example/sdk.php/User/controlAccountShow", map, controlAccountHandler);
    }

    private void showAddSmallAccountDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "dialog_put_depend"), null);
        TextView cancel = (TextView) view.findViewById(ResourceUtil.getId(this, "choosepage_cancel"));
        TextView sure = (TextView) view.findViewById(ResourceUtil.getId(this, "choosepage_sure"));
        final EditText editText = (EditText) view.findViewById(ResourceUtil.getId(this, "choosepage_edittext"));

        final Dialog dialog = builder.create();
        // The custom view is set after show(), because AlertDialog builds its window content while
        // showing and would otherwise replace this view.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it finds no text editor in its own content.
        // Clearing the flag lets the soft keyboard open for the EditText in the custom view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The progress dialog goes into the field so addSmallAccountHandler can dismiss it
                // later. The typed name is sent as it stands, and the input dialog closes at once,
                // without waiting for the reply.
                progressDialog = new ProgressDialog(AccountDependActivity.this);
                progressDialog.setMessage("小号创建中");
                progressDialog.show();
                String smallAccountName = editText.getText().toString();
                new RegisterProcess().postWithDependAccount(addSmallAccountHandler, AccountDependActivity.this, smallAccountName);
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts a one-field form to the app-controller endpoint; appControlHandler reads the reply and
     * may go on to loadUserInfo.
     */
    public void loadAppController() {
        Map<String, String> map = new HashMap<>();
        map.put("something", "fuck");

        RequestSender.postAndNotify("http://sdk.example/sdk.php/Api/app_controller", map, appControlHandler);
    }

    // 传入ListView对象，按所有子项的高度设置ListView的高度，使其完整显示。
    public void setListViewHeightBasedOnChildren(ListView listView){
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there are no rows to size, so the current height is kept.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row each time. measure(0, 0)
            // passes UNSPECIFIED for both sides, so each row reports its natural, unwrapped
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one, clamped to 0 for an empty list.
        // For example, 3 rows of 120 px with 2 px dividers give 360 + 2*2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)) ;//listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Both views are looked up again on every call. Each amount is printed with two decimals, so
     * 12.5 shows as "12.50". String.format uses the default locale, so the decimal separator may
     * be a comma.
     */
    protected void showBalance(UserBalance object) {
        ptbMoneyText = (TextView) findViewById(ResourceUtil.getId(this, "txt_ptb_money"));
        ptbMoneyText.setText(String.format("%.2f", object.getPtbMoney()));
        bindPtbMoneyText = (TextView) findViewById(ResourceUtil.getId(this, "txt_bind_ptb_money"));
        bindPtbMoneyText.setText(String.format("%.2f", object.getBindPtbMoney()));
    }

    Handler loginMainHandler = new Handler() {
        // Reply to the main-enter click. The checks run in order. First, an empty idcard opens a
        // real-name dialog that cannot be closed, and login stops. Next, an empty pi or IsAdult
        // equal to 2 opens the same dialog, with the underage toast for 2 and the mismatch toast
        // otherwise. Login succeeds only after both checks pass.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            tipDialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        Logger.debug("AccountDependActivity", "handleMessage: " + msg.obj.toString());
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.optInt("status");
                        String returnCode = jsonObject.optString("return_code");
                        Logger.debug("AccountDependActivity", String.valueOf(status));
                        // On failure the toast shows return_code, not a msg field.
                        if (status != 1) {
                            ToastUtil.show(AccountDependActivity.this, returnCode);
                        } else {
                            JSONObject dataJson = jsonObject.getJSONObject("data");

                            String pi = dataJson.optString("pi");

                            int isAdult = dataJson.optInt("IsAdult");

                            if (dataJson.optString("idcard").isEmpty()) {
                                RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                                dialog.setDismissable(false);
                                dialog.show(getFragmentManager(), "");
                                ToastUtil.show(AccountDependActivity.this, "请完成实名认证");
                                return;
                            }

                            if (pi.isEmpty() || isAdult == 2) {
                                RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                                dialog.setDismissable(false);
                                dialog.show(getFragmentManager(), "");
                                String msgText = isAdult == 2 ? "未成年人无法登陆游戏-联系客服qq:123456789" : "实名认证信息不匹配-联系客服qq:123456789";
                                ToastUtil.show(AccountDependActivity.this, msgText);
                                return;
                            }

                            // IsAdult and birthday travel in loginUser's pay type and return URL
                            // fields. LoginManager gets all three flags true, and the activity
                            // closes.
                            loginUser.setPayType(dataJson.optInt("IsAdult"));
                            loginUser.setReturnUrl(dataJson.optString("birthday"));
                            LoginManager.getInstance().loginSuccess(true, true, true, loginUser);

                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.show(AccountDependActivity.this, msg.obj.toString());
                    break;
            }
        }
    };


    /**
     * Called from appControlHandler. It shows the wait dialog that userInfoAdultHandler dismisses
     * and posts an empty form to the same user-info endpoint the main-enter click uses, but with a
     * different handler.
     */
    public void loadUserInfo() {
        tipDialog = new MCTipDialog.TipDialogBuilder().setMessage("等待加载").show(AccountDependActivity.this, getFragmentManager());
        Map<String, String> map = new HashMap<>();
        RequestSender.postAndNotify("https://sdk.example/sdk.php/User/getUserInfo", map, userInfoAdultHandler);
    }

    /**
     * Must run after setContentView, because it finds widgets by resource name through
     * ResourceUtil. It also needs the "UserLoginObj" extra, because it reads the sign from that
     * object.
     */
    public void initViews() {
        Intent intent = getIntent();
        accountName = intent.getStringExtra("account");
        loginUser = (PaymentParams) intent.getSerializableExtra("UserLoginObj");
        token = loginUser.getSign();
        mainLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "txt_main"));
        nickNameText = (TextView) findViewById(ResourceUtil.getId(this, "txt_mch_nike_name"));
        nickNameText.setText(accountName);
        addSmallAccountText = (TextView) findViewById(ResourceUtil.getId(this, "txt_add_small_account"));
        returnGameButton = (Button) findViewById(ResourceUtil.getId(this, "bt_return_game"));
        returnGameButton1 = (Button) findViewById(ResourceUtil.getId(this, "bt_return_game_1"));
        listView = (ListView) findViewById(ResourceUtil.getId(this, "list_view"));
        // Both return buttons only close the activity; nothing is reported to LoginManager here.
        returnGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        returnGameButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addSmallAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddSmallAccountDialog();
            }
        });
        mainEnterText = (TextView) findViewById(ResourceUtil.getId(this, "txt_main_enter"));

        answerImage = (ImageView) findViewById(ResourceUtil.getId(this, "depend_answer"));
        answerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTipDialog(AccountDependActivity.this, "提示", "1.平台账号在每个游戏中可创建10个小号\n2.不同游戏间的小号、同一游戏下各个小号相互独立\n3.出售某一小号时，该小号在该游戏多个区服的角色将一并出售", AccountDependActivity.this, "知道了");
            }
        });
        mainEnterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The main-account entry reuses the user-info endpoint, and loginMainHandler runs
                // the age and real-name checks on the reply before logging in.
                tipDialog = new MCTipDialog.TipDialogBuilder().setMessage("主号登录中").show(AccountDependActivity.this, getFragmentManager());

                Map<String, String> map = new HashMap<>();
                RequestSender.postAndNotify("https://sdk.example/sdk.php/User/getUserInfo", map, loginMainHandler);
            }
        });
        // Starts the secondary-account list query; smallAccountListHandler fills the list when the
        // reply comes back.
        new DependProcess().post(smallAccountListHandler, AccountDependActivity.this);

        // 查询余额
        BalanceRequest balanceRequest = new BalanceRequest();
        // Balance query whose reply comes to balanceHandler as what 37 or 38.
        balanceRequest.setType("0");
        balanceRequest.setToken("");
        balanceRequest.post(balanceHandler);

    }

    Handler addSmallAccountHandler = new Handler() {
        // The reply object is read as a ServerInfo, and the cast happens before the switch for any
        // what. On what 3, its server name is shown as the new account's name and the list is
        // requested again. On what 4, its server status is shown as the failure code.
        public void handleMessage(android.os.Message msg) {
            ServerInfo getBack = (ServerInfo) msg.obj;
            switch (msg.what) {
                case 3:
                    progressDialog.dismiss();
                    Logger.debug("AccountDependActivity",
                            "handleMessage: " + getBack.getServerName() + "|" + getBack.getServerPort() + "|" + getBack.getServerIp()
                                    + "|" + UserModel.getInstance().userInfo.getAccount());
                    Toast.makeText(AccountDependActivity.this, "新增小号" + getBack.getServerName() + "成功", Toast.LENGTH_SHORT).show();

                    // 刷新界面
                    new DependProcess().post(smallAccountListHandler, AccountDependActivity.this);

                    break;
                case 4:
                    progressDialog.dismiss();
                    Toast.makeText(AccountDependActivity.this, "新增小号失败(" + getBack.getServerStatus() + ")", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * 查询小号列表
     */
    private Handler smallAccountListHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    smallAccounts = (List<SmallAccountEntity>) msg.obj;
                    SmallAccountAdapter adapter = new SmallAccountAdapter(AccountDependActivity.this, smallAccounts);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(listView);
                    //设置列表项的点击监听
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            tipDialog = new MCTipDialog.TipDialogBuilder().setMessage("小号登录中").show(AccountDependActivity.this, getFragmentManager());
                            SmallAccountLoginRequest dependLoginRequest = new SmallAccountLoginRequest();
                            dependLoginRequest.setSmallAccountId(smallAccounts.get(i).getSmallAccountId());
                            dependLoginRequest.setSmallAccountName(smallAccounts.get(i).getSmallAccountName());
                            dependLoginRequest.setCode("");
                            dependLoginRequest.post(smallAccountLoginHandler);
                        }
                    });
                    break;
                case 2:
                    Log.e("AccountDependActivity", "handleMessage: "+msg.what);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    /**
     * 小号登录
     */
    private Handler smallAccountLoginHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            tipDialog.dismiss();
            switch (msg.what) {
                case 1:
                    PaymentParams user = (PaymentParams) msg.obj;
                    if (user.getPayType() == 1) {
                        ToastUtil.show(AccountDependActivity.this, "未成年人无法登陆游戏-联系客服qq:123456789");
                        return;
                    }
                    smallAccountLogged = true;
                    handleLogin(user);
                    break;
                case 2:
                    String message = (String) msg.obj;
                    if (StringUtil.isEmpty(message)) {
                        message = "小号登陆失败";
                    }
                    LoginManager.getInstance().loginFail();

                    RealNameDialog dialog = RealNameDialog.newInstance(AccountDependActivity.this);
                    dialog.setDismissable(false);
                    dialog.show(getFragmentManager(), "");
                    ToastUtil.show(AccountDependActivity.this, message);
                    break;
            }

        }
    };

    /**
     * Success needs the product description to be exactly "1"; a null or any other value counts as
     * failure. On success LoginManager gets only the first flag true and the activity closes; on
     * failure the activity stays open.
     */
    protected void handleLogin(PaymentParams result) {
        Logger.info("AccountDependActivity", "Account = " + result.getCpOrderId());
        if ("1".equals(result.getProductDesc())) {
            LoginManager.getInstance().loginSuccess(true, false, false, result);
            finish();
        } else {
            LoginManager.getInstance().loginFail();
        }
    }

    private Handler balanceHandler = new Handler() {
        // On what 37 with a balance, both amount views are filled. A null balance, or what 38 with
        // an error text, shows a toast and closes the activity, so a failed balance query ends the
        // whole screen.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 37:
                    UserBalance balance = (UserBalance) msg.obj;
                    if (balance != null) {
                        showBalance(balance);
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    break;
                case 38:
                    String error = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "activity_accountdepend"));
        initViews();
        loadAppController();
        requestAccountControl();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(AccountDependActivity.this, i, Toast.LENGTH_LONG).show();
    }
}
