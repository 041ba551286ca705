/*
 * Requests the list of game tickets for the current game and user. Unlike the signed processes,
 * game_id and account are sent as plain form body parameters, and the URL is fixed in code rather
 * than read from ApiConfig.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.info.ChannelGameInfo;
import com.weldatra.paysdk.info.UserModel;
import com.weldatra.paysdk.net.request.GameTicketListRequest;
import com.weldatra.paysdk.utils.Logger;

public class GameTicketsListProcess {

    public void post(Handler handler) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.addBodyParameter("game_id", ChannelGameInfo.getInstance().getGameId());
            requestParams.addBodyParameter("account", UserModel.getInstance().getUid());
        } catch (Exception e) {
            Logger.error("GameTicketsListProcess", "fun#ptb_pay UnsupportedEncodingException:" + e);
            requestParams = null;
        }
        // Only a null Handler stops the request; requestParams itself is not checked before it is
        // handed to GameTicketListRequest.
        if (handler != null) {
            new GameTicketListRequest(handler)
                    .requestGameTickets("http://api.example/app.php/Djj/get_djj_universal_size_lists", requestParams);
        } else {
            Logger.error("GameTicketsListProcess", "fun#post handler is null or url is null");
        }
    }
}
