/*
 * Turns a response body into readable text by trimming it, decoding it with StringCodec and
 * reading the bytes as UTF-8. Any failure, including a null result, is logged and yields an empty
 * string.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.StringCodec;

public class ResponseDecoder {
	public static String decodeResponse(ResponseInfo<String> responseInfo) {
		Logger.verbose("RequestUtil", "responseInfo.result:" + responseInfo.result);
		String decodeResp = "";
		try{			
			decodeResp = new String(StringCodec.decode(responseInfo.result.trim()), "utf-8");
		} catch (Exception e) {
			Logger.debug("RequestUtil", "decode:" + e);
		}
		Logger.info("RequestUtil", "response:" + decodeResp);
		return decodeResp;
	}
}
