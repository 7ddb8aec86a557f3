package kd.scmc.ccm.business.scheme;

/**
 * What a scheme's quota counts: "amount" or "days".
 */
public class QuotaType {

	private final String quotaType;

	public QuotaType(String quotaType) {
		this.quotaType = quotaType;
	}

	public String getQuotaType() {
		return quotaType;
	}
}
