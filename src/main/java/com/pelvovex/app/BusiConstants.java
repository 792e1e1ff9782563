/*
 * Adds business constant groups to BaseConstants: plan time windows, work order states, work
 * handling states, order types and organization tree node types. Because it extends the base
 * class, the base constants and these groups can all be reached through one type.
 */
package com.pelvovex.app;

/**
 * 业务常量接口类：定义静态常量
 * 如果常量项没有的情况下，建议在此沉添加
 */
public class BusiConstants extends BaseConstants {

	private static final long serialVersionUID = -4215590751594593528L;
	
	/**
	 * 计划类型
	 */
	public interface PlanTimeType {
		/**
		 * Two buckets split at three days: 0 for within, 1 for beyond.
		 */
		public static final Integer IN_THREE_DAYS = 0; // 三天内
		public static final Integer OUT_THREE_DAYS = 1; // 三天外
	}
	
	/**
	 * 工单状态
	 */
	public interface WORK_STATE {
		// 注意关键字为work
		public static final Integer NOT_ACCEPT = 1; // 待接单
		public static final Integer ACCEPTED = 2; // 已接单
		public static final Integer SUBSCRIBED = 3; // 已下单
	}
	
	/**
	 * 工单办理状态：待办，办理，完成，暂停
	 */
	public interface WORK_DEAL_STATE {
		public static final Integer NORMAL = 0; // 正常办理
		public static final Integer PRE_WARNING = 1; // 即将超期
		public static final Integer OVER_TIME = 2; // 工单超期
		public static final Integer SEND_BACK = 3; // 工单退单
	}
	
	/**
	 * 工单订单状态：包含正常流程单的流程和拆机单/退单/投诉单等特殊单的流程
	 */
	public interface ORDER_TYPE {
		public static final Integer INSTALL = 1; // 安装单
		public static final Integer DISASSEMBLE = 2; // 拆机单
		public static final Integer REMOVE = 3; // 移机单
		public static final Integer COMPLAINT = 4; // 投诉单
	
	}

	/**
	 * 组织、岗位、员工树类型
	 */
	public interface OrgJobStaffType {
		public static final Integer ORG_TYPE = 0; // 组织类型
		public static final Integer JOB_TYPE = 1; // 岗位类型
		/**
		 * Staff nodes use 3, and 2 is not assigned in this group.
		 */
		public static final Integer STAFF_TYPE = 3; // 员工类型
	}
}
