/*
 * Contract for message bodies that expose a readable and writable OperType operation code.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.OperType;

/**
 * 请求消息正文
 */
public interface RequestMsg {
	public OperType getOper();
	public void setOper(OperType oper);
}
