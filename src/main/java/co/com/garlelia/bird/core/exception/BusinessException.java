/*
 * Checked exception that keeps an optional error code and the bare message apart from the
 * Throwable message, which the two-argument form builds as "code: message".
 */
package co.com.garlelia.bird.core.exception;

public class BusinessException extends Exception {
	private static final long serialVersionUID = 1L;
	
	protected String codeError;
	protected String messageError;
	
	public BusinessException(String message){
		super(message);
		this.messageError = message;
	}
	
	public BusinessException(String codeError,String message){
		super(codeError+": "+message);
		this.codeError = codeError;
		this.messageError = message;
	}
	
	/**
	 * Sets the given exception as cause and copies its code and message fields, so callers see the
	 * same values on the wrapper.
	 */
	public BusinessException(BusinessException exception){
		super(exception);
		this.codeError = exception.getCodeError();
		this.messageError = exception.getMessageError();
	}

	public String getCodeError() {
		return codeError;
	}

	public void setCodeError(String codigoError) {
		this.codeError = codigoError;
	}

	public String getMessageError() {
		return messageError;
	}

	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}
}
