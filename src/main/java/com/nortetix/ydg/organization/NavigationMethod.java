package com.nortetix.ydg.organization;

import java.util.ArrayList;

import com.nortetix.ydg.organization.Organization.ClassfiyHot;

/**
 * 分类导航
 */
public class NavigationMethod {

	/**
	 * 热门分类, in the order FindTrainingActivity shows them. Each id is the number of its icon
	 * find_training_NN, which FindTrainingActivity.findTrainingId lists in the same order, and the
	 * "ClsId" of the server's training projects.
	 */
	public static ArrayList<ClassfiyHot> oneListRequest() {
		ArrayList<ClassfiyHot> list = new ArrayList<ClassfiyHot>();
		list.add(new ClassfiyHot("1", "焊工"));
		list.add(new ClassfiyHot("2", "厨师"));
		list.add(new ClassfiyHot("8", "美容美发"));
		list.add(new ClassfiyHot("4", "汽车维修"));
		list.add(new ClassfiyHot("3", "电工"));
		list.add(new ClassfiyHot("7", "计算机"));
		list.add(new ClassfiyHot("9", "叉车"));
		list.add(new ClassfiyHot("10", "月嫂"));
		list.add(new ClassfiyHot("11", "育婴师"));
		list.add(new ClassfiyHot("12", "挖掘机"));
		list.add(new ClassfiyHot("5", "家政服务"));
		list.add(new ClassfiyHot("6", "会计"));
		list.add(new ClassfiyHot("13", "服装缝纫"));
		return list;
	}
}
