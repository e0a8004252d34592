/*
 * Serializable base with a fixed serialVersionUID and an empty public constructor.
 */
package com.lorvemex.djs.bean.plaza;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public BaseBean(){
		
	}
	
}
