/*
 * An empty final subclass that exposes every BaseConstants and BusiConstants member under one
 * name.
 */
package com.pelvovex.app;

/**
 * 常量接口类：定义静态常量
 */
public final class Constants extends BusiConstants {

	private static final long serialVersionUID = -3657927264292407931L;
	
}
