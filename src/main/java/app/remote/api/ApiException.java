/*
 * Checked exception for API failures that carries an optional integer error code alongside the
 * usual message and cause. Constructors that take a code store it, the others keep the default of
 * -1, and setErrorCode can change it later.
 */
package app.remote.api;

public class ApiException extends Exception {

	/**
	 * 返回错误码
	 */
	private int errorCode = -1;

	/**
	 * Returns -1 unless a code was passed to a constructor or set through setErrorCode.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ApiException() {
		super();

	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(Exception e) {
		super(e);


	}

	public ApiException(String detailMessage, Exception e) {
		super(detailMessage, e);

	}


	public ApiException(String detailMessage, Exception e,int errorCode) {
		super(detailMessage, e);
		this.errorCode = errorCode;
	}

	public ApiException(String detailMessage,int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}


	public ApiException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public ApiException(Throwable throwable) {
		super(throwable);

	}

	private static final long serialVersionUID = 475022994858770424L;

}
