/*
 * Builds and saves new credit archives for the dimension values a credit scheme controls, then
 * reloads them from storage. autoGenerate filters the given values through
 * DimensionValueControlledHelper and fills one archive per value, using ids drawn in a single
 * batch. Quota, balance, validity dates and effect state all come from the raw scheme. For YEAR
 * validity, setRelatedId and matchArchive point each new archive at the relatedid of an existing
 * archive with the same scheme and value, which is the link ArchiveEffectService later uses to
 * pair them. The helper and OrmFacade are created once in the constructor and reused.
 */
package kd.scmc.ccm.business.archives;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.scmc.ccm.business.core.DimensionValue;
import kd.scmc.ccm.business.core.Role;
import kd.scmc.ccm.business.scheme.CreditScheme;
import kd.scmc.ccm.business.setting.DimensionEntryFieldMapper;
import kd.scmc.ccm.business.setting.DimensionValueControlledHelper;
import kd.scmc.ccm.common.util.DateUtils;
import kd.scmc.ccm.common.util.OrmFacade;

public class ArchiveGenerator {

	private DimensionValueControlledHelper dimensionValueHelper;
	private OrmFacade ormFacade;

	public ArchiveGenerator() {
		this.dimensionValueHelper = new DimensionValueControlledHelper();
		this.ormFacade = new OrmFacade();
	}

	/**
	 * 自动生成信用档案
	 */

	public DynamicObject[] autoGenerate(CreditScheme scheme, List<DimensionValue> dimensionValues) {

		DynamicObject rawScheme = scheme.getRawScheme();

		String validity = rawScheme.getString("validity");

		List<DimensionValue> controlledDimensionValues = dimensionValueHelper.getControlledDimensionValues(scheme,
				dimensionValues);
		List<String> dimensionValueList = new ArrayList<String>(controlledDimensionValues.size());
		List<DynamicObject> archiveList = new ArrayList<DynamicObject>(controlledDimensionValues.size());

		// One id per controlled value is reserved up front, and archiveIdIndex walks this array in
		// step with the loop, advancing once per archive.
		long[] archiveIds = DB.genLongIds("ccm_archive", controlledDimensionValues.size());
		int archiveIdIndex = 0;
		// 当天开始时间
		final Date today = DateUtils.getStartOfDay(new Date());

		DynamicObject archive;

		DimensionEntryFieldMapper mapper = new DimensionEntryFieldMapper(scheme.getDimension().getId());
		for (DimensionValue dimensionValue : controlledDimensionValues) {
			archive = new DynamicObject(EntityMetadataCache.getDataEntityType("ccm_archive"));
			dimensionValueList.add(dimensionValue.getValue());
			archive.set("id", archiveIds[archiveIdIndex]);
			// By default an archive is related to itself; setRelatedId may overwrite this for YEAR
			// schemes.
			archive.set("relatedid", archiveIds[archiveIdIndex]);
			// 信控方案
			archive.set("scheme", scheme.getId());
			// 对象值
			archive.set("dimensionvalue", dimensionValue.getValue());
			// 档案类型
			archive.set("archivetype", "normal");
			// 当前信控方案下的信控维度
			archive.set("dimension", scheme.getDimension().getId());
			// 额度类型
			String quotaType = scheme.getQuotaType().getQuotaType();
			archive.set("quotatype", quotaType);
			// Quota and starting balance come from defaultquota for amount types or defaultdays
			// for day types, and only amount types get a currency unit; any other quota type
			// leaves them all unset.
			if ("amount".equals(quotaType)) {
				// 默认币别
				archive.set("unit", scheme.getCurrency());
				// 默认额度
				archive.set("quota", rawScheme.getBigDecimal("defaultquota"));
				// 额度余额
				archive.set("balance", rawScheme.getBigDecimal("defaultquota"));
			}
			if ("days".equals(quotaType)) {
				// 默认天数
				archive.set("quota", rawScheme.getBigDecimal("defaultdays"));
				// 额度余额
				archive.set("balance", rawScheme.getBigDecimal("defaultdays"));
			}
			// 信用方案有效期：永久有效（效力状态为已生效，起始日期为系统日期）
			if ("PERPETUAL".equals(validity)) {
				// 起始日期
				archive.set("begindate", today);
				// 结束日期
				archive.set("enddate", DateUtils.getEndOfDay(DateUtils.getYearsLaterDate(today, 100)));
				// Perpetual archives take effect at once and run from the start of today to the
				// end of the day one hundred years later.
				archive.set("effectstate", "ISEFFECT");
			} else {
				// Any other validity starts the archive as NOEFFECT and covers one scheme year.
				archive.set("effectstate", "NOEFFECT");

				final Date yearBeginDate = rawScheme.getDate("yearbegindate");

				// The start is this year's date with the month and day of yearbegindate; when that
				// lies after today it moves back one year, so the period always contains today.
				// For example, with a year start in month 7 and today in month 3, the start is
				// month 7 of last year, and the end is the end of the day one year after that
				// start.
				Date beginDate = DateUtils.getSpecialDate(DateUtils.getDateYear(today),
						DateUtils.getDateMonth(yearBeginDate), DateUtils.getDateDay(yearBeginDate));

				if (DateUtils.getStartOfDay(beginDate).compareTo(today) > 0) {

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(beginDate);
					calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);

					beginDate = calendar.getTime();
				}

				archive.set("begindate", DateUtils.getStartOfDay(beginDate));
				archive.set("enddate", DateUtils.getEndOfDay(DateUtils.getYearsLaterDate(beginDate, 1)));
			}
			archiveIdIndex++;

			List<Role> roles = dimensionValue.getDimension().getRoles();
			// 填充信控维度的角色值
			List<String> roleFieldKeys = mapper.getRoleFieldKeys();
			// Role field keys are matched to the dimension's roles by position, so the roles list
			// must have at least as many entries as the mapper has keys, in the same order.
			for (int i = 0; i < roleFieldKeys.size(); i++) {
				archive.set(roleFieldKeys.get(i), dimensionValue.getValue(roles.get(i)));
			}

			// 填充信控维度的类型值
			List<String> fieldTypeKeys = mapper.getFieldTypeKeys();
			for (String fieldTypeKey : fieldTypeKeys) {
				// Each type field stores the base data key that the mapper gives for it.
				archive.set(fieldTypeKey, mapper.getBaseDataKey(fieldTypeKey));
			}
			archiveList.add(archive);
		}

		// With no controlled values the method returns null rather than an empty array, and
		// nothing is saved.
		if (ObjectUtils.isEmpty(archiveList)) {
			return null;
		}

		// Only the exact validity YEAR relinks archives; other non-perpetual validities keep
		// relatedid equal to id.
		if ("YEAR".equals(validity)) {
			long schemeId = rawScheme.getLong("id");
			setRelatedId(archiveList, schemeId, dimensionValueList);
		}

		// The save result supplies the ids, and the archives are then reloaded with a wider field
		// list so callers receive the stored values.
		DynamicObject[] archives = (DynamicObject[]) this.ormFacade.save(archiveList.toArray(new DynamicObject[0]));

		List<Long> successArchiveIds = new ArrayList<Long>(archives.length);

		for (DynamicObject successArchive : archives) {
			successArchiveIds.add(successArchive.getLong("id"));
		}

		DynamicObject[] successArchives = this.ormFacade.load("ccm_archive",
				"billno,scheme,dimension,dimensionvalue,unit,quota,archivetype,quotatype,balance,"
						+ "begindate,enddate,increasesum,reducesum,effectstate,relatedid",
				new QFilter[] { new QFilter("id", "in", successArchiveIds) });
		return successArchives;

	}

	/**
	 * Existing archives are read before the new ones are saved, so any match is an earlier
	 * archive. A new archive inherits the match's relatedid, or keeps its own id when there is no
	 * match.
	 */
	private void setRelatedId(List<DynamicObject> archiveList, long schemeId, List<String> dimensionValueList) {

		DynamicObject[] archives = this.ormFacade.load("ccm_archive", "scheme,dimensionvalue,relatedid",
				new QFilter[] { new QFilter("scheme", "=", schemeId),
						new QFilter("dimensionvalue", "in", dimensionValueList) });

		DynamicObject archive;

		for (DynamicObject dest : archiveList) {

			archive = matchArchive(archives, dest);

			if (archive == null) {
				dest.set("relatedid", dest.getLong("id"));
				continue;
			}

			dest.set("relatedid", archive.getLong("relatedid"));

		}

	}

	/**
	 * Because the query already restricts to one scheme, equality of the dimensionvalue string
	 * alone decides the match, and the first equal archive wins.
	 */
	private DynamicObject matchArchive(DynamicObject[] archives, DynamicObject dest) {

		for (DynamicObject archive : archives) {

			if (archive.getString("dimensionvalue").equals(dest.getString("dimensionvalue"))) {
				return archive;
			}

		}

		return null;

	}
}
