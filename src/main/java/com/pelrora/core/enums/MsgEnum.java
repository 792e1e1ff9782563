/*
 * Three constants, STORE, TECH and CAR, with no fields or methods.
 */
package com.pelrora.core.enums;

public enum MsgEnum
{

	STORE  ,
    TECH, 
    CAR, 
}
