package com.nortetix.ydg.organization;

import java.io.Serializable;

/**
 * 培训机构分类
 */
public class Organization {

	/**
	 * 热门分类: an id and the name shown under its icon.
	 */
	public static class ClassfiyHot implements Serializable {

		private static final long serialVersionUID = 1L;
		private String clsId; // 分类id
		private String clsName; // 分类名称

		public ClassfiyHot(String clsId, String clsName) {
			this.clsId = clsId;
			this.clsName = clsName;
		}

		public String getClsId() {
			return clsId;
		}

		public String getClsName() {
			return clsName;
		}
	}
}
