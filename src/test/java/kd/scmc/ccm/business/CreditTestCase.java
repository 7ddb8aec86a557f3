/*
 * Base for the tests: builds the credit setup as stored entities and resets shared state before
 * each test. clearStore runs first, so every test starts as a sales-order submit that occupies
 * credit. The builders then chain: role saves roles, scheme saves a dimension and a scheme around
 * them, value makes dimension values on that dimension, and generate turns those values into
 * archives.
 */
package kd.scmc.ccm.business;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.ccm.business.archives.ArchiveGenerator;
import kd.scmc.ccm.business.core.CreditContext;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.business.recalculate.DefaultRecalculatePlugin;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.common.util.OrmFacade;

/**
 * Builds the stored model that the tests share: roles, a dimension, a scheme over sal_order bills.
 */
public abstract class CreditTestCase {

	/**
	 * Every bill shares this type, and the proxy test expects its fields in this order as the
	 * required fields.
	 */
	protected static final DynamicObjectType BILL_TYPE = new DynamicObjectType("sal_order", "billno", "customer",
			"amount");

	/**
	 * CreditContext is reached through a static get(), so values set by one test would reach the
	 * next unless they are reset here.
	 */
	@Before
	public void clearStore() {
		BusinessDataServiceHelper.clear();
		CreditContext.get().setLogInfo(null);
		CreditContext.get().setEntityKey("sal_order");
		CreditContext.get().setOperationKey("submit");
		CreditContext.get().setCreditAction("OCCUPY");
	}

	/**
	 * keyValues alternate name and value, so entity("ccm_role", "roletype", "CUSTOMER") sets
	 * roletype to CUSTOMER. An odd count makes the last key read past the end of the array and
	 * throw.
	 */
	protected static DynamicObject entity(String type, Object... keyValues) {
		DynamicObject entity = new DynamicObject(new DynamicObjectType(type));
		for (int i = 0; i < keyValues.length; i += 2) {
			entity.set((String) keyValues[i], keyValues[i + 1]);
		}
		return entity;
	}

	protected static DynamicObjectCollection entries(DynamicObject... rows) {
		DynamicObjectCollection entries = new DynamicObjectCollection();
		entries.addAll(Arrays.asList(rows));
		return entries;
	}

	/**
	 * Returns the object passed in rather than the saved array, so builders can nest save calls
	 * inside other entities.
	 */
	protected static DynamicObject save(DynamicObject entity) {
		new OrmFacade().save(new DynamicObject[] { entity });
		return entity;
	}

	/**
	 * The base-data key is "bd_" plus the lower-cased type, so CUSTOMER gives bd_customer, the
	 * value the generator test expects in roletype1.
	 */
	protected static DynamicObject role(String roleType, boolean controlled) {
		return save(entity("ccm_role", "roletype", roleType, "basedata", "bd_" + roleType.toLowerCase(), "iscontroled",
				controlled));
	}

	/**
	 * A stored scheme whose dimension has those roles; its sal_order strategy reads each role from
	 * the bill field named by its role type in lower case, and runs the plugin named.
	 */
	protected static CreditScheme scheme(String validity, String quotaType, String pluginName, DynamicObject... roles) {
		// Each role adds one dimension row and one strategy row in the same order. Role order
		// therefore fixes the positions that DimensionEntryFieldMapper turns into role1, role2 and
		// so on.
		DynamicObjectCollection dimensionRows = new DynamicObjectCollection();
		DynamicObjectCollection strategyRows = new DynamicObjectCollection();
		for (DynamicObject role : roles) {
			dimensionRows.add(entity("ccm_dimension_entry", "role", role));
			strategyRows.add(entity("ccm_billstrategy_entry", "role", role, "field",
					role.getString("roletype").toLowerCase()));
		}
		DynamicObject strategy = entity("ccm_billstrategy", "number", "BS01", "name", "Sales order", "plugintype",
				"java", "pluginname", pluginName, "amountfield", "amount", "entryentity", strategyRows);
		DynamicObject recalculateStrategy = entity("ccm_recalstrategy", "plugintype", "java", "pluginname",
				DefaultRecalculatePlugin.class.getName());
		// Only the dimension and the scheme are saved; both strategies live inside the scheme
		// entry. The defaults of 1000 and 30 are the opening balances the generator test expects
		// for amount and days quotas.
		return new CreditScheme(save(entity("ccm_creditscheme", "number", "S01", "name", "Customer credit", "validity",
				validity, "quotatype", quotaType, "defaultquota", new BigDecimal("1000"), "defaultdays",
				new BigDecimal("30"), "dimension", save(entity("ccm_dimension", "entryentity", dimensionRows)),
				"entryentity", entries(entity("ccm_creditscheme_entry", "billentity", "sal_order", "billstrategy",
						strategy, "recalculatestrategy", recalculateStrategy)))));
	}

	/** A perpetual amount scheme over one controlled customer role, run by the default plugin. */
	protected static CreditScheme customerScheme() {
		return scheme("PERPETUAL", "amount", DefaultCreditPlugin.class.getName(), role("CUSTOMER", true));
	}

	protected static DimensionValue value(CreditScheme scheme, Object... values) {
		return new DimensionValue(scheme.getDimension(), values);
	}

	protected static DynamicObject[] generate(CreditScheme scheme, DimensionValue... values) {
		return new ArchiveGenerator().autoGenerate(scheme, Arrays.asList(values));
	}

	/**
	 * Built on BILL_TYPE so bills carry the fields the default strategy reads: customer for the
	 * role and amount for the amount field.
	 */
	protected static DynamicObject bill(String billNo, long customer, String amount) {
		DynamicObject bill = new DynamicObject(BILL_TYPE);
		bill.set("billno", billNo);
		bill.set("customer", customer);
		bill.set("amount", new BigDecimal(amount));
		return bill;
	}

	/**
	 * Passes no filter; the tests treat the result as every stored row of the entity.
	 */
	protected static List<DynamicObject> load(String entity) {
		return Arrays.asList(new OrmFacade().load(entity, "id", null));
	}
}
