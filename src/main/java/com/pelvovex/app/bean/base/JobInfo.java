/*
 * Serializable staff job entity that adds no fields of its own to Entity.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App员工岗位
 */
public class JobInfo extends Entity {

	private static final long serialVersionUID = -2216893012754083314L;
}
