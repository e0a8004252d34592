/*
 * Receives a request's outcome: a success result, an error result, or an exception.
 */
package com.garmenia.fundation;

public interface RequestResultCallback {
	public void onSuccess(Object result);
	
	public void onError(Object result);
	
	public void onFail(Exception e); 
}
