package com.pelrora.core.enums;

/**
 * Declaration order sets ordinal(), so reordering changes each constant's ordinal value.
 */
public enum OperType
{

	//心跳 request
	PING 
	//心跳 服务器响应
	, PONG
	
	, UP
	, REG
	, CLOSE
	
	, C2S ,S2C 
	//服务器转发给技师
	, S2T 
	//技师发给服务器
	, T2S
	, OFF
	
	, C2T, T2C
	;
	
}
