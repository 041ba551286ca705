/*
 * Public entry point a game calls into: init validates channel and game parameters with the
 * server; startlogin, loginout, pay and uploadRole hand off to LoginManager, UserModel, PayModel
 * and RoleUploader; startFloating, stopFloating, onResume and onStop manage a floating icon added
 * to the game activity's content view. The activity field is shared state: init, startlogin and
 * onResume replace it, and startFloating attaches the icon to it, falling back to the passed
 * context. Call initLogoutCallback before loginout, because loginout passes the stored callback
 * along as it is.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.http.RequestSender;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.ChannelInfoSource;
import com.weldatra.paysdk.info.DeviceInfoModel;
import com.weldatra.paysdk.info.LoginManager;
import com.weldatra.paysdk.info.PayModel;
import com.weldatra.paysdk.info.RoleUploader;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.net.request.ValidationRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.utils.SignUtils;
import com.weldatra.paysdk.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * SDK 对外接口，由 MCApiFactory.getMCApi() 取得
 */
public class MCApi {

    private static final String TAG = "MCApi";

    /** 游戏界面：登录界面和浮标都挂在它上面 */
    private Activity activity;
    /**
     * Null until initLogoutCallback runs; loginout passes it through unchanged.
     */
    private LogoutCallback logoutCallback;
    private IGPExitObsv exitFromPersonInfoObsv;
    private boolean trackEnabled;
    private String trackAppKey;
    private String trackChannel;
    private String trackExtra;
    /**
     * The icon currently attached, or null; at most one exists because startFloating removes the
     * previous one first.
     */
    private ImageView floatingView;

    /** 渠道和游戏参数，gameKey 用于请求签名 */
    public void setParams(String channelId, String channelName, String gameId, String gameName,
                          String gameAppId, String gameKey, String gameUrl) {
        ChannelInfoSource.getInstance().setParams(channelId, channelName, gameId, gameName, gameAppId, gameKey);
    }

    /** 向服务器校验游戏参数，结果 1 / -1 / -3 交给 observer */
    public void init(Activity activity, IGPSDKInitObsv observer) {
        // Saved so later floating-icon calls have a host even when startFloating receives a
        // non-activity context.
        this.activity = activity;
        ChannelGameInfo info = ChannelGameInfo.getInstance();
        // The five channel and game values are signed together by SignUtils and sent as the
        // request body; the observer gets the result through ValidationRequest.
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("game_id", info.getGameId());
        signMap.put("game_name", info.getGameName());
        signMap.put("game_appid", info.getGameAppId());
        signMap.put("channel_id", info.getChannelId());
        signMap.put("channel_name", info.getChannelName());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(SignUtils.sign(signMap)));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "init UnsupportedEncodingException:" + e);
            params = null;
        }
        new ValidationRequest(observer).post(ApiConfig.getInstance().getInitUrl(), params);
    }

    public void initLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void setTrack(boolean enabled, String appKey, String channel, String extra) {
        this.trackEnabled = enabled;
        this.trackAppKey = appKey;
        this.trackChannel = channel;
        this.trackExtra = extra;
    }

    public void initExitFromPersonInfoParams(IGPExitObsv observer) {
        this.exitFromPersonInfoObsv = observer;
    }

    /** 打开 SDK 登录界面，结果经 LoginManager 交给 observer */
    public void startlogin(Activity activity, IGPUserObsv observer) {
        this.activity = activity;
        // Registering with LoginManager first means the observer is in place before any login
        // screen can report.
        LoginManager.getInstance().startLogin(activity, observer);
        activity.startActivity(new Intent(activity, MCLoginActivity.class));
    }

    /** 确认后注销，结果交给 initLogoutCallback 设置的回调 */
    public void loginout(Activity activity) {
        UserModel.getInstance().logout(activity, logoutCallback);
    }

    /** 通知服务器当前用户下线 */
    public void offLineAnnounce(Activity activity) {
        Map<String, String> map = new HashMap<String, String>();
        // Sends the stored user's name and token; the reply is only logged on the main thread,
        // whatever its what value.
        map.put("user_id", UserModel.getInstance().getUsername());
        map.put("token", UserModel.getInstance().getToken());
        RequestSender.postAndNotify(ApiConfig.getInstance().getOfflineUrl(), map, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.info(TAG, "offLineAnnounce what=" + msg.what + " " + msg.obj);
            }
        });
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback payCallback) {
        PayModel.getInstance().startPay(activity, orderInfo, payCallback);
    }

    /** 退出确认框：确定 -2，取消 -1 */
    public void exitDialog(Activity activity, final IGPExitObsv observer) {
        // Confirm reports -2; the cancel button and cancelling the dialog (back key or outside
        // touch) both report -1, and a button press dismisses without firing the cancel listener,
        // so one user action gives one call.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(-2));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onExitFinish(new GPExitResult(-1));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        observer.onExitFinish(new GPExitResult(-1));
                    }
                })
                .show();
    }

    /** 上报当前登录用户的角色；serverId 不上报 */
    public void uploadRole(Context context, String gameId, String serverId, String serverName,
                           String roleName, String roleLevel, UploadRoleCallBack callBack) {
        // The user name comes from UserModel, not from the caller.
        new RoleUploader(gameId, UserModel.getInstance().getUsername(), serverName, roleName, roleLevel, callBack).upload();
    }

    /** 在游戏界面上显示浮标，图片为 "floating_pic" 保存的地址；随后关闭透明界面 */
    public void startFloating(Context context) {
        // The saved game activity wins; the context is cast to Activity only when none was saved.
        Activity host = activity != null ? activity : (Activity) context;
        // Removing any previous icon first keeps a single icon on screen across repeated calls.
        stopFloating(context);
        // 48 dp converted to pixels: density 2.0 gives 96, density 3.0 gives 144.
        int size = (int) (48 * host.getResources().getDisplayMetrics().density);
        floatingView = new ImageView(host);
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        // Added to android.R.id.content, a FrameLayout, pinned to the start edge and centred
        // vertically.
        content.addView(floatingView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        // The mch_floating_icon drawable shows until, or instead of, the image at the address
        // saved under floating_pic.
        Glide.with(host).applyDefaultRequestOptions(new RequestOptions().placeholder(ResourceUtil.getDrawableId(host, "mch_floating_icon")))
                .load(SpUtils.getString("floating_pic", context)).into(floatingView);
        // Closes the transparent screen that TransparencyActivity registered, if it has run.
        if (TransparencyActivity.closeCallback != null) {
            TransparencyActivity.closeCallback.close();
        }
    }

    public void stopFloating(Context context) {
        // Works with no icon or with one already detached; the field is cleared in both cases.
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
    }

    /** 浮标开启时回到游戏界面重新显示 */
    public void onResume(Activity activity) {
        this.activity = activity;
        // Shown again only while the floating feature is marked open; onStop hides it whatever
        // that flag says.
        if (floatingView != null && FlagControl.isFloatingOpen) {
            floatingView.setVisibility(ImageView.VISIBLE);
        }
    }

    /** 离开游戏界面时隐藏浮标 */
    public void onStop(Activity activity) {
        if (floatingView != null) {
            floatingView.setVisibility(ImageView.GONE);
        }
    }

    public String getDeviceNo(Context context) {
        // Both device ids come from the DeviceInfoModel singleton for the given context.
        return DeviceInfoModel.getInstance().getImei(context);
    }

    public String getOaidNo(Context context) {
        return DeviceInfoModel.getInstance().getOaid(context);
    }
}
