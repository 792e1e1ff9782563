/*
 * Local database class that passes the context straight to BaseEBizDB and adds nothing.
 */
package com.pelvovex.app.db;

import android.content.Context;

/**
 * 本应用的本地数据库
 */
public class EBizDB extends BaseEBizDB {

	public EBizDB(Context ctx) {
		super(ctx);
	}
}
