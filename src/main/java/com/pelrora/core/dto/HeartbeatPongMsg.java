/*
 * Serializable heartbeat pong reply holding an OperType and a message string; like the ping it
 * implements RequestMsg, and its toString prints the same heartbeat label as the ping.
 */
package com.pelrora.core.dto;

import com.pelrora.core.enums.OperType;

import java.io.Serializable;

/**
 * 心跳响应消息
 */
public class HeartbeatPongMsg implements RequestMsg, Serializable {

	private static final long serialVersionUID = -6730421117734916042L;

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
