/*
 * Serializable heartbeat ping request carrying an OperType and a message string, both null until
 * set; it implements RequestMsg, and toString prints both fields under the heartbeat label.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.OperType;

import java.io.Serializable;

/**
 * 心跳请求消息
 */
public class HeartbeatPingMsg implements RequestMsg, Serializable {

	private static final long serialVersionUID = 1406291856373420515L;

	private OperType oper;
	private String msg;

	public OperType getOper() {
		return oper;
	}

	public void setOper(OperType oper) {
		this.oper = oper;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "heartbeat = {oper: " + oper + ", msg: " + msg + "}";
	}
}
