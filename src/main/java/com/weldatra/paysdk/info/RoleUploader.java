/*
 * Sends a game role's server name, role name, level and user id to the server and reports the
 * outcome to an UploadRoleCallBack. The constructor only stores the values, and upload sends them
 * once a user account is present. The Handler then turns the reply code into "1" or "0" for the
 * callback.
 */
package com.weldatra.paysdk.info;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.UploadRoleCallBack;
import com.weldatra.paysdk.http.process.UploadRoleRequest;
import com.weldatra.paysdk.utils.Logger;

public class RoleUploader {

    String gameId;
    String userId;
    String serverName;//服务器名字
    String roleName;//角色名
    String roleLevel;//角色等级
    UploadRoleCallBack callback;

    public RoleUploader(String gameId, String userId, String serverName, String roleName, String roleLevel, UploadRoleCallBack callback)
    {
        // A null serverName or roleLevel is only logged; the object is still built, and upload
        // passes the nulls on to the request.
        if (null == serverName || null == roleLevel)
        {
            Logger.error("UploadRole", "fun#uploadRole userId、roleLevel、serverName must be not null" +
                                                 "\nserverName\t" + serverName +
                                                 "\nroleName\t" + roleName +
                                                 "\nroleLevel\t" + roleLevel
            );
        }
        this.gameId = gameId;
        this.userId = userId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.callback = callback;
    }

    public void upload()
    {
        // With no user info or an empty account, the upload is skipped after a warning and the
        // callback is never called.
        if (UserModel.getInstance().userInfo == null || TextUtils.isEmpty(UserModel.getInstance().userInfo.getAccount()))
        {
            Logger.warn("UploadRole", "请登录");
            return;
        }

        UploadRoleRequest uploadRoleRequest = new UploadRoleRequest();
        uploadRoleRequest.setServerName(serverName);//服务器名字
        uploadRoleRequest.setRoleName(roleName);//角色名
        uploadRoleRequest.setRoleLevel(roleLevel);//角色等级
        uploadRoleRequest.setUserId(userId);
        uploadRoleRequest.execute(handler);
    }

    /**
     * Created at field initialisation with the no-argument constructor, so it needs a Looper on
     * the thread that builds the RoleUploader. Codes other than 102 and 103 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102: // upload succeeded
                    if (getCallback() == null) {
                        return;
                    }
                    getCallback().onUploadComplete("1");
                    break;
                case 103: // upload failed
                    if (getCallback() == null) {
                        return;
                    }
                    getCallback().onUploadComplete("0");
                    break;
            }
        }
    };

    /**
     * Returns the stored callback, which may be null, so each handler branch checks it before
     * calling.
     */
    public UploadRoleCallBack getCallback()
    {
        if (callback != null)
            return callback;

        return null;
    }

}
