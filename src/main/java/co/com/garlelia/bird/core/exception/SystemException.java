/*
 * Unchecked exception with an optional error code; the utilities here wrap library failures
 * through the cause-only constructor, which leaves codeError null.
 */
package co.com.garlelia.bird.core.exception;

public class SystemException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	protected String codeError;
	
	public SystemException(Throwable error){
		super(error);
	}
	
	public SystemException(String codeError,String message){
		super(message);
		this.codeError = codeError;
	}
	
	public SystemException(String codeError,String message,Throwable error){
		super(message,error);
		this.codeError = codeError;
	}

	public String getCodeError() {
		return codeError;
	}

	public void setCodeError(String codigoError) {
		this.codeError = codigoError;
	}

}
