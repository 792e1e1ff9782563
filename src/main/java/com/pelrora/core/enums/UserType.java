/*
 * Four plain constants; ordinals run 0 to 3 in declared order.
 */
package com.pelrora.core.enums;

public enum  UserType
    {
    	//汽修
		CAR ,
        STORE ,
        
        TECH,
        
        PUSH_MESSAGE;
    }
