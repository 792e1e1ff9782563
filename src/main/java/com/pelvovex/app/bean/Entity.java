/*
 * Abstract Serializable base, so subclasses can use Java serialization.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;

public abstract class Entity implements Serializable {
	private static final long serialVersionUID = -7448608722068162811L;
	
}
