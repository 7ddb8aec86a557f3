package kd.scmc.ccm.business.check;

import kd.scmc.ccm.business.scheme.CreditScheme;

/**
 * The outcome of a credit check or update for one bill.
 */
public class CheckResult {

	private boolean success;
	private String messageType;
	private String message;
	private String billno;

	public CheckResult(boolean success, String messageType, String message) {
		this.success = success;
		this.messageType = messageType;
		this.message = message;
	}

	/**
	 * A passed result of the scheme's check on a bill of that entity; the message type stays
	 * "warning" until set.
	 */
	public CheckResult(CreditScheme scheme, String entityKey) {
		this(true, "warning", null);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	@Override
	public String toString() {
		return "success:" + success + ",messagetype:" + messageType + ",message:" + message;
	}
}
