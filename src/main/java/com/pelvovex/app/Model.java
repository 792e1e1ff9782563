/*
 * Central table of the server address, the REST base URL and the endpoint paths used to build
 * request URLs. The host comes from the JVM property chebao.host, with a fixed default when the
 * property is unset. It is read only once, when the class is first initialized, so setting the
 * property later does not change any derived string. The base URLs are final and built in textual
 * order from that host. Each endpoint path starts with "/"; those ending in "?" can take a query
 * string straight after them, while the others carry none. PROVINCE_ABBREVIATION lists the
 * one-character province prefixes that plate numbers begin with.
 */
package com.pelvovex.app;

/**
 * @description 接口地址管理类
 * 
 */
public class Model {
    /** 网络地址 */
    public static final String HTTP = "http://";
    /** 服务器地址（JVM属性 chebao.host 可改，运行与测试指向本机） */
    public static final String NETTY_HOST = System.getProperty("chebao.host", "203.0.113.10");

    public static final String URL_HOST = "http://" + NETTY_HOST + ":22080";

    /**
     * Same host and port without the scheme; with host "h" it is "h:22080".
     */
    public static final String HOST = NETTY_HOST + ":22080";

    /**
     * Context path with a leading "/" and no trailing slash, so an endpoint path that also starts
     * with "/" joins it without a doubled separator.
     */
    public static final String API_URI = "/chekoo/AppRest";

    public static final String URL_API_HOST = URL_HOST + API_URI;

    /**
     * Shares the address of URL_HOST (NETTY_HOST) but uses its own port, not 22080.
     */
    public static final int NETTY_PORT = 8001;
    /**
     * 根据车牌号码取相应的省份简称
     */
    public static String[] PROVINCE_ABBREVIATION = new String[] { "京", "津",

    "沪", "辽", "吉", "黑",

    "冀", "鲁", "豫", "晋",

    "陕", "甘", "闽", "粤",

    "桂", "川", "云", "黔",

    "苏", "浙", "皖", "湘",

    "鄂", "赣", "琼", "青",

    "新", "宁", "蒙", "藏",

    "渝", "港", "澳", "使" };

    /**
     * 根据订单状态获取相应的列表
     */
    public static String GET_ORDER_BY_STATE_URL = "/checkooOrderServer/chekooGetOrderByState?";

    /**
     * 根据订单编号获取相应的订单
     */
    public static String GET_ORDER_BY_CODE_URL = "/checkooOrderServer/chekooGetOrderByCode?";

    /**
     * 根据订单ID获取详情
     */
    public static String GET_ORDER_DETAIL_URL = "/checkooOrderServer/chekooGetRunningOrder?";

    /**
     * 技师登入
     */
    public static String GET_TECH_LOGIN_IN_URL = "/StoreAdminUserServer/appGetAdminLogin?";

    /**
     * 技师登出
     */
    public static String GET_TECH_LOGIN_OUT_URL = "/StoreAdminUserServer/appAdminUserOffLine?";

    /**
     * 用户意见反馈
     */
    public static String SUBMIT_FEEDBACK_URL = "/chekooVipServer/appCreateNewFeedback";

    /**
     * 获取版本信息
     */
    public static String GET_VERSION_URL = "/chekooVipServer/appGetAppVersion?";

    /**
     * 获取施工人员
     */
    public static String GET_CONSTRUCTION_PERSON_URL = "/chekooVipServer/findConstructionPersonnelList?";
    /**
     * 根据优惠码获取优惠卷
     */
    public static String GET_COUPON_BY_CODE_URL = "/platformMarketing/findCouponByCouponCode?";
    /**
     * 更新优惠卷
     */
    public static String UPDATE_COUPON_URL = "/platformMarketing/updateSingleCoupon?";
    /**
     * 获取服务订单列表
     */
    public static String GET_ORDER_LIST_URL = "/AppPxSvrOrderServer/appGetSvrOrderByOrderState?";
    /**
     * 根据订单编号获取订单详情
     */
    public static String GET_ORDER_BY_SVRCODE_URL = "/AppPxSvrOrderServer/appGetSvrOrderBySvrCode?";

    /**
     * 附近的店
     */
    public static String SHOPNEARURL = "/UserInfoService/name/shopNear?";

    /**
     * 门店预约服务查询门店列表
     */
    public static String STORE_LIST_URL = "/AppPxStoreServer/appGetStoreListServer?";
    /**
     * 门店预约服务查询门店详情
     */

    public static String STORE_DETAIL_URL = "/AppPxStoreServer/appGetStoreServicesCata?";

    /**
     * 查询门店评论列表
     */

    public static String QRY_STORE_COMMENT_URL = "/AppPxStoreServer/appGetStotreReviewPagination?";
    /**
     * 提交服务订单
     */
    public static String SUBMIT_SVR_ORDER_URL = "/AppPxSvrOrderServer/appSubmitSvrOrder";
    /**
     * 品牌列表
     */
    public static String CAR_BAND_URL = "/AppPxCmCarBrandServer/appGetCmCarBrandPagination?";
    /**
     * 车系列表
     */
    public static String CAR_SERIES_URL = "/AppPxCmCarSeriesServer/appGetCmCarSeriesList?";
    /**
     * 车型列表
     */
    public static String CAR_MODEL_URL = "/AppPxCmCarModelServer/appGetPxCmCarModelList?";
    /**
     * 添加汽车信息
     */
    public static String ADD_CAR_INFO_URL = "/AppPxVipDetailServer/appOperationCustCarModel";

    /**
     * 添加收货地址信息
     */
    public static String ADD_ADDR_INFO_URL = "/AppPxVipDetailServer/appOperationBlcAddress";

    /**
     * 登录验证
     */
    public static String LOGIN_URL = "/AppPxCommonServer/appValidationPhoneLogin?";
    /**
     * 请求验证码
     */
    public static String GET_VERIFY_CODE_URL = "/AppPxCommonServer/appCreateNewValidationPhone";
    /**
     * 提交工单
     */
    public static String SUBMIT_WORK_ORDER_URL = "/StoreFlowServer/appFinishProcessTask?";
    /**
     * 获取检测单
     */
    public static String GET_CAR_CONDITION_FORM_URL = "/StoreFlowFormServer/appGetFormWrapper?";
    /**
     * 提交检测结果
     */
    public static String SUBMIT_CAR_CONDITION_URL = "/StoreFlowFormServer/appSubmitCheckRes";
    /**
     * 上传图片
     */
    public static String UPLOAD_PIC_URL = "/StoreFlowFormServer/appUploadFile";
    /**
     * 批量上传图片
     */
    public static String BATCH_UPLOAD_PIC_URL = "/StoreFlowFormServer/appBatchUploadFile";

    /**
     * 商家用户登入
     */
    public static String STORE_LOGIN_IN_URL = "/StoreAdminUserServer/appGetAdminLogin?";
    /**
     * 获取商家的业务量情况
     */
    public static String GET_BUSINESS_CENTER_URL = "/StoreCommercialServer/appGetCommercialCenter?";

    /**
     * 获取正在进行的订单的基本情况
     */
    public static String GET_RUNNING_ORDER_URL = "/AppPxSvrOrderServer/appGetRunningOrder?";

}
