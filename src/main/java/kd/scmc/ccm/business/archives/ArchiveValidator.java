/*
 * Reports journal groups where a journal needs a credit archive under the scheme but has none and
 * none can be generated. validate first gathers the dimension values of journals that lack an
 * archive and asks DimensionValueControlledHelper which of them the scheme controls. It then walks
 * the groups again and emits one failed CheckResult per affected group, built by
 * wrapControlResult. Each failing group is also removed from the caller's collection.
 */
package kd.scmc.ccm.business.archives;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.ccm.business.check.CheckResult;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.core.Role;
import kd.scmc.ccm.business.journal.Journal;
import kd.scmc.ccm.business.journal.JournalGroup;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.setting.DimensionValueControlledHelper;
import kd.scmc.ccm.common.helper.SysParamHelper;

public class ArchiveValidator {

	private DimensionValueControlledHelper helper;

	public ArchiveValidator() {
		this.helper = new DimensionValueControlledHelper();
	}

	/**
	 * 校验是否存在信用档案
	 * 1、系统参数isctrcusunicode为false时跳过含CUSUNICODE角色的校验
	 * @param journalGroups
	 *            占用单数据包
	 * @param archives
	 *            全部匹配的信用档案
	 * @return 校验结果描述集合
	 */
	public List<CheckResult> validate(Collection<JournalGroup> journalGroups, ArchiveCollection archives) {
		// Shortcut that passes isForUpdateBalanceService as false, so results keep the default
		// message type.
		return validate(journalGroups, archives, false);
	}

	/**
	 * 校验是否存在信用档案
	 *
	 * @param journalGroups
	 *            占用单数据包
	 * @param archives
	 *            全部匹配的信用档案
	 * @param isForUpdateBalanceService
	 * 	          是否被updateBalanceService引用
	 * @return 校验结果描述集合
	 */
	public List<CheckResult> validate(Collection<JournalGroup> journalGroups, ArchiveCollection archives, boolean isForUpdateBalanceService) {
		LinkedList<DimensionValue> dimensionValues = new LinkedList<DimensionValue>();

		List<CheckResult> results = new LinkedList<CheckResult>();

		// Missing groups, archives or scheme give an empty list and leave the groups untouched.
		if (journalGroups == null || archives == null || archives.getScheme() == null) {
			return results;
		}
		// 系统参数：isctrcusunicode
		Boolean isctrcusunicode = (Boolean) SysParamHelper.getCCMSysParam("isctrcusunicode");

		for (JournalGroup journalGroup : journalGroups) {
			for (Journal journal : journalGroup.getJournals()) {
				// 查询匹配档案
				DimensionValue dimensionValue = journal.getDimensionValue();
				CreditArchive archive = archives.get(dimensionValue);
				// Only an explicit FALSE parameter skips journals whose dimension has a CUSUNICODE
				// role. A null or TRUE value falls to the plain check below, which collects every
				// journal without an archive.
				if (Boolean.FALSE.equals(isctrcusunicode)) {
					boolean isCusunicode = false;
					if (dimensionValue != null) {
						List<Role> roles = dimensionValue.getDimension().getRoles();
						for (Role role : roles) {
							String roleType = role.getRoleType();
							if ("CUSUNICODE".equals(roleType)) {
								isCusunicode = true;
								break;
							}
						}
					}
					if ((archive != null) || (isCusunicode)) {
						continue;
					}
					dimensionValues.add(dimensionValue);
				} else {
					if (archive == null) {
						dimensionValues.add(dimensionValue);
					}
				}
			}
		}

		CreditScheme scheme = archives.getScheme();
		// The hash set gives constant-time lookups below and relies on DimensionValue equality and
		// hashing.
		Set<DimensionValue> controlledDimensionValues = new HashSet<DimensionValue>(
				this.helper.getControlledDimensionValues(scheme, dimensionValues));

		// An explicit iterator lets a failing group be removed during the loop, so the collection
		// passed in must support remove.
		for (Iterator<JournalGroup> iterator = journalGroups.iterator(); iterator.hasNext();) {
			JournalGroup journalGroup = iterator.next();
			for (Journal journal : journalGroup.getJournals()) {
				if (!controlledDimensionValues.contains(journal.getDimensionValue())) {
					continue;
				}
				// 当前日志组被触发的信控方案出现无法自动生成的信用档案
				String entityKey = journalGroup.getMainEntityKey();
				// Each group yields at most one result: the first journal with a controlled value
				// builds it, the group is removed, and the loop moves on to the next group.
				CheckResult result = new CheckResult(scheme, entityKey);
				wrapControlResult(scheme, result, journal, isForUpdateBalanceService);
				results.add(result);
				// 移除当前组，停止对比
				iterator.remove();
				break;
			}
		}
		return results;
	}

	private CheckResult wrapControlResult(CreditScheme scheme, CheckResult result, Journal journal,
			boolean isForUpdateBalanceService) {
		// 设置单据号
		result.setBillno(journal.getBillNo());
		// The message fills the scheme's name into the localized text.
		result.setSuccess(false);
		String schemeName = scheme.getRawScheme().getString("name");
		String message = ResManager.loadKDString("信控方案“%s”无可用的信用档案。", "ArchiveValidator_0", "scmc-ccm-business",
				new Object[0]);
		// 当前信控方案下不存在信控档案给出提示
		result.setMessage(String.format(message, schemeName));
		// Only the balance-update caller marks the message as an error; otherwise the message type
		// stays as CheckResult sets it.
		if (isForUpdateBalanceService) {
			result.setMessageType("error");
		}
		return result;
	}
}
