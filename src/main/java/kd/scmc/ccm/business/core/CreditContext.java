/*
 * Carries the entity key, operation key, credit action and open log of the credit operation on the
 * current thread, reached through the static get.
 */
package kd.scmc.ccm.business.core;

import kd.scmc.ccm.business.log.CcmLogInfo;

/**
 * The credit operation running on the current thread.
 */
public class CreditContext {

	/**
	 * Each thread gets its own instance on first get and keeps it, values included, until they are
	 * set again.
	 */
	private static final ThreadLocal<CreditContext> current = ThreadLocal.withInitial(CreditContext::new);

	private String entityKey;
	private String operationKey;
	// "INIT" recalculates
	private String creditAction;
	private CcmLogInfo logInfo;

	public static CreditContext get() {
		return current.get();
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public void setOperationKey(String operationKey) {
		this.operationKey = operationKey;
	}

	public String getCreditAction() {
		return creditAction;
	}

	public void setCreditAction(String creditAction) {
		this.creditAction = creditAction;
	}

	public CcmLogInfo getLogInfo() {
		return logInfo;
	}

	public void setLogInfo(CcmLogInfo logInfo) {
		this.logInfo = logInfo;
	}
}
