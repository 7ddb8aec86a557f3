/*
 * Wraps a ccm_creditscheme object and reads its fields on demand. The dimension is built once and
 * cached; bill and recalculate strategies are found by scanning the entry rows for the bill
 * entity, wrapping that row's strategy object anew on each call.
 */
package kd.scmc.ccm.business.scheme;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.core.Dimension;
import kd.scmc.ccm.business.recalculate.RecalculateStrategy;

/**
 * A credit scheme, read from its ccm_creditscheme object. Each entry row names a bill entity and
 * its bill and recalculate strategies.
 */
public class CreditScheme {

	private final DynamicObject rawScheme;
	/**
	 * Built on first getDimension; later changes to the raw dimension are not seen.
	 */
	private Dimension dimension;

	public CreditScheme(DynamicObject rawScheme) {
		this.rawScheme = rawScheme;
	}

	public DynamicObject getRawScheme() {
		return rawScheme;
	}

	public long getId() {
		return rawScheme.getLong("id");
	}

	public String getNumber() {
		return rawScheme.getString("number");
	}

	public Dimension getDimension() {
		if (dimension == null) {
			dimension = new Dimension(rawScheme.getDynamicObject("dimension"));
		}
		return dimension;
	}

	/**
	 * A new QuotaType on each call.
	 */
	public QuotaType getQuotaType() {
		return new QuotaType(rawScheme.getString("quotatype"));
	}

	public Object getCurrency() {
		return rawScheme.get("currency");
	}

	public BillStrategy getBillStrategy(String entityKey) {
		DynamicObject entry = getEntry(entityKey);
		return entry == null ? null : new BillStrategy(entry.getDynamicObject("billstrategy"));
	}

	public RecalculateStrategy getRecalculateStrategy(String entityKey) {
		DynamicObject entry = getEntry(entityKey);
		return entry == null ? null : new RecalculateStrategy(entry.getDynamicObject("recalculatestrategy"));
	}

	private DynamicObject getEntry(String entityKey) {
		for (DynamicObject entry : rawScheme.getDynamicObjectCollection("entryentity")) {
			// The first row whose billentity equals the key wins; none gives null, which both
			// strategy getters pass on.
			if (entry.getString("billentity").equals(entityKey)) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getNumber();
	}
}
