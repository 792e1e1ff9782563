/*
 * Groups app-wide constant values by domain in nested interfaces and one nested class: UI callback
 * options, app install and upgrade states, camera request codes, photo states, sign-in states,
 * timeouts, CRUD operation types, result codes and messages, storage folders, and menu and tab
 * types. Except for BaseFolder, every value is a literal or is built only from literals.
 * BaseFolder's paths are built from the external storage directory when that interface is first
 * used. BusiConstants and Constants extend this class, so these nested types can also be reached
 * through them.
 */
package com.pelvovex.app;

import android.os.Environment;

import java.io.Serializable;

/**
 * 基础常量接口类：定义静态常量
 */
public class BaseConstants implements Serializable {

	/**
	 * The class is Serializable even though it has no instance fields.
	 */
	private static final long serialVersionUID = -7258692665757150449L;

	/**
	 * UI响应类型：可以做一些堆栈上的处理
	 */
	public interface ActivityCallbackOpt {
		public static final Integer MAINTAIN = 0; // 保持原状态
		public static final Integer REFRESH = 1; // 刷新
	}

	/**
	 * 应用升级操作类型：默认都用升级
	 */
	public interface AppOptType {
		public static final Integer ROLLBACK = 0;
		public static final Integer UPDATE = 1;
	}

	/**
	 * 应用类型：支持Android/IOS/WP
	 */
	public interface AppOsType {
		public static final Integer ANDROID = 1;
		public static final Integer IOS = 2;
		public static final Integer WP = 3;
	}

	/**
	 * 安装状态类型
	 */
	public interface AppStatus {
		public static final Integer UNINSTALL = 0;
		public static final Integer INSTALL = 1;
	}

	/**
	 * app的管理状态
	 */
	public interface AppMgrStatus {
		public static final Integer UNINSTALLED = 0; // 待安装
		public static final Integer INSTALLED = 1; // 已安装
	}

	/**
	 * 相机调用相关请求码
	 */
	public interface CameraRequestCode {
		/**
		 * Three distinct request codes, so a result handler can tell camera, barcode scan and
		 * image picker results apart.
		 */
		public static final int CAMERA_REQUEST_CODE = 1001;
		public static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
		public static final int CHOOSE_IMAGE_REQUEST_CODE = 1003;
	}

	/**
	 * 批量图片管理状态
	 */
	public interface PhotoMgrStatus {
		// 传统批量相机拍照模式下的管理状态
		public static final Integer UNUPLOADED = 0; // 未上传
		/**
		 * The two photo modes use separate ranges, 0 to 1 and 2 to 3, so one status field can hold
		 * either without clashing.
		 */
		public static final Integer UPLOADED = 1; // 已上传

		// 内部调用管理状态
		public static final Integer UNCAPTURED = 2; // 待拍摄
		public static final Integer CAPTURED = 3; // 已拍摄
	}

	/**
	 * 图片拥有者类型
	 */
	public interface PhotoOwnerType {
		public static final Integer PERSONAL = 0;
	}

	/**
	 * 签到状态
	 */
	public interface SigninStatus {
		public static final int NOT_SIGNED = 0; // 未签到
		public static final int SIGNED = 1; // 已签到
		public static final int SUSPEND_SIGNIN = 2; // 签到暂停
	}

	/**
	 * 签到类型
	 */
	public interface SigninType {
		public static final int AUTO_SIGNIN_TYPE = 0; // 自动签到
		public static final int MANUAL_SIGNIN_TYPE = 1; // 手动签到
	}

	/**
	 * 时间单位
	 */
	public interface TimeOutUnit {
		// 默认超时时间为60s
		public static final long DEFAULT_TIMEOUT = 60 * 1000L;
		/**
		 * Milliseconds built with int arithmetic and widened to long, e.g. 15 * 1000 = 15000;
		 * DEFAULT_TIMEOUT and IN_60SECOND are both 60000.
		 */
		public static final long IN_15SECOND = 15 * 1000;
		public static final long IN_30SECOND = 30 * 1000;
		public static final long IN_45SECOND = 45 * 1000;
		public static final long IN_60SECOND = 60 * 1000;
	}
	
	/**
	 * 常见选择：选中/不选中
	 */
	public interface YesOrNo {
		public static final Integer NO = 0;
		public static final Integer YES = 1;
	}

	/**
	 * 操作标记
	 */
	public interface OptFlag {
		public static final String UPDATE_FLAG = "updateFlag";
	}

	/**
	 * 操作对象类型：插入/更新/删除/查询
	 */
	public interface OptType {
		public static final Integer INSERT = 0;
		public static final Integer UPDATE = 1;
		public static final Integer DELETE = 2;
		public static final Integer QUERY = 3;
	}

	/**
	 * 更新标记
	 */
	public interface UpdateFlag {
		public static final Integer REMAIN_VERSION = 0;
		public static final Integer UPDATE_VERSION = 1;
		public static final Integer ROLLBACK_VERSION = 2;
	}

	/**
	 * 操作状态返回码
	 */
	public interface OptCode {
		/**
		 * These are boxed Integer objects; compare them with equals or after unboxing, because
		 * another autoboxed value such as 1000 need not be the same instance.
		 */
		public static final Integer OPT_SUCCESS = 1000;
		public static final Integer OPT_FAILURE = 1001;
		public static final Integer USERNAME_NULL = 2001;
		public static final Integer PASSWORD_NULL = 2002;
		public static final Integer USERNAME_ERROR = 2003;
		public static final Integer PASSWORD_ERROR = 2004;
		public static final Integer MOBILE_ERROR = 2005;
		public static final Integer IMSI_ERROR = 2006;
		public static final Integer PARAMETER_ERROR = 2007;
		public static final Integer UNKNOWN_ERROR = 2008;
		public static final Integer SERVER_INTERNAL_ERROR = 2009;
		public static final Integer DATABASE_CONNECTION_ERROR = 2010;
	}

	/**
	 * 操作状态返回信息
	 */
	public static interface OptMsg {
		public static final String OPT_SUCCESS = "成功";
		public static final String OPT_FAILURE = "失败";
		public static final String PARAMETER_ERROR = "参数错误";
		public static final String SERVER_INTERNAL_ERROR = "服务器内部错误";
		public static final String TEST_GET_SUCCESS = "GET测试成功";
		public static final String TEST_POST_SUCCESS = "POST测试成功";
	}

	/**
	 * 全局的常量
	 */
	public static final String PRE_CALL_NUMBER = "11832506"; // 拨号前缀
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String DEFAULT_ENCODING = "UTF-8";
	public static final String GBK_ENCODING = "GBK";
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String NA = "N/A"; // 未知：缺省变量处理
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String APPLICATION_JSON_VALUES = "application/json";

	/**
	 * APP文件夹相关
	 */
	public interface BaseFolder {
		/**
		 * Resolved once when BaseFolder is initialized. Every subfolder below is appended to it
		 * and ends with a slash, so a file name can be added directly, as saveErrorLog does with
		 * LOGS_FOLDER.
		 */
		public static final String ROOT_FOLDER = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/chekoo/";
		public static final String APKS_FOLDER = ROOT_FOLDER + "apks/"; // 应用下载目录
		public static final String THUMBNAILS_FOLDER = ROOT_FOLDER + "thumbnails/";
		public static final String IMAGES_FOLDER = ROOT_FOLDER + "images/";
		public static final String LOGS_FOLDER = ROOT_FOLDER + "logs/"; // 日志目录
		public static final String CACHES_FOLDER = ROOT_FOLDER + "caches/"; // 临时目录
		public static final String PHOTOS_FOLDER = ROOT_FOLDER + "photos/";
		public static final String UPLOAD_TMP_FOLDER = ROOT_FOLDER + "uploads/tmp/"; // 上传图片临时文件夹
		public static final String ARCHIVES_FOLDER = ROOT_FOLDER + "archived/";
		// 基础多媒体数据的Cache目录
		public static final String BASE_IMAGE_CACHE = ROOT_FOLDER + "cache/images/";
	}

	/**
	 * 组建分享分享到微信好友请求类 Activity
	 */
	public static class ShowMsgActivity {
		/**
		 * String keys that all start with "showmsg_", one for the title, the message and the
		 * thumbnail data.
		 */
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * Tab菜单类型：底部Tab类型
	 */
	public interface MenuTab {
		/**
		 * Consecutive values 0 to 4, one for each bottom tab.
		 */
		public static final Integer HOME_TAB = 0;	// 首页Tab，展示日程
		public static final Integer SHORTCUT_TAB = 1;	// 快捷菜单
		public static final Integer APPLIST_TAB = 2; // 应用列表
		public static final Integer TOOLBOX_TAB = 3; // 工具箱
		public static final Integer MORE_TAB = 4;	// 全部菜单
	}

	/**
	 * 菜单分类类型：属于公共定义项
	 */
	public interface MenuType {
		public static final Integer BUILTIN_TYPE_MENU = 0; // 内建菜单
		public static final Integer INTEGR_TYPE_MENU = 1; // 集成菜单
		public static final Integer WEB_TYPE_MENU = 2; // WEB（H5）类型
		/**
		 * Deprecated; new menus use values 0 to 2.
		 */
		@Deprecated
		public static final Integer CONFIG_TYPE_MENU = 3; // 配置菜单
	}

	/**
	 * 选项设置类型
	 */
	public interface SelectType {
		public static final Integer NONE = 0; // 无
		public static final Integer CHECKBOX = 1; // 多选框（默认）
		public static final Integer RADIOBOX = 2; // 单选框
		public static final Integer VISIBLE = 3; // 可见
	}

	/**
	 * 座标系统类型/
	 */
	public static interface CroodsType {
		// 百度坐标系
		public static final int BD_CROODS_TYPE = 1;
		// 谷歌坐标系
		public static final int GG_CROODS_TYPE = 2;
	}
}
