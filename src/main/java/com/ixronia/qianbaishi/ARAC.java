/*
 * Holds the server address and endpoint paths as static constants shared across the app. A full
 * request URL is built by joining request_host, one path and toWebKey, as GoodsTypeSelectActivity
 * does for findGoodsTypeList, and further parameters follow after toWebKey with &. request_host is
 * the only field that is not final, so it can be reassigned while the app runs to target another
 * server.
 */
package com.ixronia.qianbaishi;

/**
 * 服务器地址与接口路径
 */
public class ARAC {

	// 服务器地址，测试时指向本机启动的服务
	public static String request_host = "http://127.0.0.1:8080";
	// 每个接口路径后附加的参数，调用方在其后用&追加参数
	public static final String toWebKey = "?clientType=2";
	// 每页条数
	public static final int per_page_count = 10;
	// 保存storeId与clientsignId的SharedPreferences文件名
	public static final String storekey = "storekey";

	/**
	 * Paths start with a slash and carry no host, so each must sit after request_host and before
	 * toWebKey; in any other order the query string would come before the path.
	 */
	public static final String updateRead = "/msg/updateRead";
	public static final String modifyPwd = "/store/modifyPwd";
	public static final String queryListMerchant = "/order/queryListMerchant";
	public static final String queryStoreMsgList = "/msg/queryStoreMsgList";
	public static final String storeApplylistPage = "/goods/storeApplylistPage";
	public static final String storeLibrarylistPage = "/goods/storeLibrarylistPage";
	public static final String addDownLibrary = "/goods/addDownLibrary";
	public static final String storeApplyLineInfo = "/goods/storeApplyLineInfo";
	public static final String findLibraryInfo = "/goods/findLibraryInfo";
	public static final String addStoreApply = "/goods/addStoreApply";
	public static final String findGoodsTypeList = "/goods/findGoodsTypeList";
	public static final String queryDictByClassId = "/dict/queryDictByClassId";
	public static final String consumeOrderForTake = "/order/consumeOrderForTake";
	public static final String findTwoStoretypeListAll = "/store/findTwoStoretypeListAll";
	public static final String storeCategoryList = "/store/storeCategoryList";
	public static final String uploadFile = "/file/uploadFile";
	public static final String updateBissStore = "/store/updateBissStore";
	public static final String goInfo = "/store/goInfo";
}
