/*
 * Serializable parameter entry with a group code, an int code that reads 0 when unset, and a name;
 * it has getters only.
 */
package com.pelvovex.app.bean.base;

import com.pelvovex.app.bean.Entity;

/**
 * @description 移动App-参数
 */
public class AppParam extends Entity {

	private static final long serialVersionUID = 2740918273650193847L;

	private String gcode;
	private int mcode;
	private String mname;

	public String getGcode() {
		return gcode;
	}
	public int getMcode() {
		return mcode;
	}
	public String getMname() {
		return mname;
	}
}
