/*
 * Turns a raw response string into an object and reports whether data was obtained.
 */
package com.garmenia.fundation;

public interface ParseHandler
{
	public Object handle(String response );
	
	public boolean isSuccessGetData();
}
