/*
 * Describes one error as a code, message and description, optionally chaining a nested child
 * error, and turns the chain into nested maps.
 */
package ge.smartwash.smartwash.core.errors;

import java.util.HashMap;

public class LMDErrorObj {
	private int code;
	private String message;
	private String description;
	private LMDErrorObj childErr;
	
	/**
	 * Private, so instances come only from the static error and emptyError factories.
	 */
	private LMDErrorObj(int errorCode, String errorMsg, String errorDescription, LMDErrorObj childErr) {
		this.code = errorCode;
		this.message = errorMsg;
		this.description = errorDescription;
		this.childErr = childErr;		
	}

	public static LMDErrorObj error(int errorCode, String errorMsg, String errorDescription) {
		return new LMDErrorObj(errorCode, errorMsg, errorDescription, null);
	}
	
	public static LMDErrorObj error(int errorCode, String errorMsg, String errorDescription, LMDErrorObj childErr) {
		return new LMDErrorObj(errorCode, errorMsg, errorDescription, childErr);
	}

	/**
	 * Code -1 from ErrorCodes.BlANK_ERR, with empty message and description and no child.
	 */
	public static LMDErrorObj emptyError() {
		return new LMDErrorObj(ErrorCodes.BlANK_ERR,"", "", null);
	}
	
	public void logError() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LMDErrorObj getChildErr() {
		return childErr;
	}

	public void setChildErr(LMDErrorObj childErr) {
		this.childErr = childErr;
	}
	
	/**
	 * Returns a HashMap, not a String, with keys code, message, description and childErr; the
	 * child is converted recursively, so a chain of three errors gives three nested maps and the
	 * innermost childErr is null.
	 */
	public Object getAsJSONString() {
        HashMap<String, Object> jsonNDictionary = new HashMap<String, Object>();
        jsonNDictionary.put("code"  , this.code);
        jsonNDictionary.put("message" , this.message);
        jsonNDictionary.put("description" , this.description);
        jsonNDictionary.put("childErr", this.childErr == null ? null : this.childErr.getAsJSONString());
		return jsonNDictionary;
	}
}
