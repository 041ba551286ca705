/*
 * Builds every server endpoint from one base address: each getter appends a fixed path such as
 * "/Game/init" or "/Djj/usableList" to BASE_URL. Request classes reach it through the shared
 * instance, either through a named getter or by appending their own path to getBaseUrl().
 */
package com.weldatra.paysdk.config;

/**
 * SDK 服务端接口地址
 */
public class ApiConfig {

	/**
	 * Changing this moves every endpoint at once, including the paths that request classes append
	 * themselves, such as "/User/balance".
	 */
	private static final String BASE_URL = "https://sdk.example/sdk.php";
	private static ApiConfig instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the object
	 * holds no state besides constants.
	 */
	public static ApiConfig getInstance() {
		if (instance == null) {
			instance = new ApiConfig();
		}
		return instance;
	}

	public String getBaseUrl() {
		return BASE_URL;
	}

	/** SDK 初始化（游戏参数校验） */
	public String getInitUrl() {
		return BASE_URL + "/Game/init";
	}

	/** 下线通知 */
	public String getOfflineUrl() {
		return BASE_URL + "/User/offline";
	}

	/** 上传角色 */
	public String getUploadRoleUrl() {
		return BASE_URL + "/User/uploadRole";
	}

	/** 浮标配置 */
	public String getFloatingUrl() {
		return BASE_URL + "/Game/floating";
	}

	public String getRegisterUrl() {
		return BASE_URL + "/User/register";
	}

	public String getRegisterPhoneUrl() {
		return BASE_URL + "/User/registerPhone";
	}

	public String getPhoneVerifyUrl() {
		return BASE_URL + "/User/checkPhone";
	}

	public String getEmailVerifyUrl() {
		return BASE_URL + "/User/checkEmail";
	}

	public String getCertificateUrl() {
		return BASE_URL + "/User/certificate";
	}

	public String getDependUrl() {
		return BASE_URL + "/User/dependList";
	}

	public String getDjjUrl() {
		return BASE_URL + "/Djj/usableList";
	}

	public String getVipVoucherUrl() {
		return BASE_URL + "/Djj/vipList";
	}

	public String getExclusiveVoucherListUrl() {
		return BASE_URL + "/Djj/exclusiveList";
	}

	public String getExclusiveVoucherUseListUrl() {
		return BASE_URL + "/Djj/exclusiveUseList";
	}

	/**
	 * getGeneralVoucherListUrl serves the expired page, and getGeneralVoucherUseListUrl serves the
	 * used and unused pages, as GeneralVoucherProcess picks them.
	 */
	public String getGeneralVoucherListUrl() { return BASE_URL + "/Djj/generalList"; }
	public String getGeneralVoucherUseListUrl() { return BASE_URL + "/Djj/generalUseList"; }
	public String getPackDetailUrl() { return BASE_URL + "/Gift/detail"; }
	public String getReceivePackUrl() { return BASE_URL + "/Gift/receive"; }

	public String getMessageListUrl() {
		return BASE_URL + "/Message/list";
	}

	public String getArticleUrl() {
		return BASE_URL + "/Message/read";
	}

	public String getWftOrderUrl() {
		return BASE_URL + "/Pay/wftOrder";
	}
}
