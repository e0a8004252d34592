/*
 * Checked exception whose constructors pass an optional message and cause on to Exception; each
 * constructor also takes an int code.
 */
package com.garmenia.fundation.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException(int code) {
	}

	public BaseException(int code, String msg) {
		super(msg);
	}

	public BaseException(int code, String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public BaseException(int code, Throwable throwable) {
		super(throwable);
	}
}
