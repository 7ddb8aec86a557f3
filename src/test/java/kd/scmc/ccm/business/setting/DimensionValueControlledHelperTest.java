/*
 * Tests DimensionValueControlledHelper.getControlledDimensionValues, which keeps the dimension
 * values that the scheme's roles control, in input order.
 */
package kd.scmc.ccm.business.setting;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ccm.business.CreditTestCase;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.plugin.DefaultCreditPlugin;
import kd.scmc.ccm.business.scheme.CreditScheme;

public class DimensionValueControlledHelperTest extends CreditTestCase {

	@Test
	public void roleControlledAsWholeKeepsEveryValue() {
		CreditScheme scheme = customerScheme();
		DimensionValue first = value(scheme, 1001L);
		DimensionValue second = value(scheme, "1002");

		// CUSTOMER is controlled as a whole, so 1001 as a Long and "1002" as a String are both
		// expected to be kept. The blank " " value is expected to be dropped.
		assertEquals(Arrays.asList(first, second), new DimensionValueControlledHelper()
				.getControlledDimensionValues(scheme, Arrays.asList(first, second, value(scheme, " "))));
	}

	@Test
	public void otherRoleKeepsValuesWithControlStatusAndUnicodeNeedsOnlyAValue() {
		DynamicObject customer = role("CUSTOMER", false);
		CreditScheme scheme = scheme("PERPETUAL", "amount", DefaultCreditPlugin.class.getName(),
				role("CUSUNICODE", false), customer);
		// The uncontrolled customer role keeps only values with a control status of "1". So 1001
		// stays, while 1002 (status "0") and 1003 (no row) are expected to be dropped.
		save(entity("ccm_controlstatus", "role", customer, "rolevalueid", 1001L, "controlstatus", "1"));
		save(entity("ccm_controlstatus", "role", customer, "rolevalueid", 1002L, "controlstatus", "0"));
		DimensionValue controlled = value(scheme, "U1", 1001L);

		// The uncontrolled CUSUNICODE role needs only a non-empty value, so the "" paired with
		// 1001 is expected to be dropped.
		assertEquals(Arrays.asList(controlled),
				new DimensionValueControlledHelper().getControlledDimensionValues(scheme, Arrays.asList(controlled,
						value(scheme, "U1", 1002L), value(scheme, "U1", 1003L), value(scheme, "", 1001L))));
	}
}
