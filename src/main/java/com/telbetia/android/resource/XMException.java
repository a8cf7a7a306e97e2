/*
 * Checked exception whose four constructors pass the message and cause straight to Exception; the
 * fixed serialVersionUID keeps serialized instances compatible.
 */
package com.telbetia.android.resource;

public class XMException extends Exception{

	private static final long serialVersionUID = 475022994858770425L;

	public XMException() {
		super();
	}

	public XMException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public XMException(String detailMessage) {
		super(detailMessage);
	}

	public XMException(Throwable throwable){
		super(throwable);
	}
	
	
}
