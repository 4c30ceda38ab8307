/*
 * Carries a result from an editing page back to its subscribers on the event bus. The type
 * constant tells which field holds the payload: the hospital declaration sets hospitalApply with
 * TYPE_HOSPITAL, and the intro editor puts its text in data with TYPE_EDITOR.
 */
package cn.lanvelio.doctor.business.center.verify;

import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.DepartmentInfo;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.business.model.doctor.department.DepartmentGroup;

public class EventResult { //事件
	public static final int TYPE_NAME = 1; // 修改姓名
	public static final int TYPE_HOSPITAL = 2; // 申报医院
	public static final int TYPE_DEPARTMENT = 3; // 选择科室
	public static final int TYPE_TITLE = 4; // 选择职称
	public static final int TYPE_GENDER = 5; // 选择性别、显示医院详情
	public static final int TYPE_AREA = 6; // 选择地点
	public static final int TYPE_EDITOR = 7; // 编辑器内容

	/**
	 * One of the TYPE_ constants; it stays 0 unless set, and 0 matches none of them.
	 */
	private int type;
	private String text; // 用于显示
	/**
	 * Free-form string payload; the intro editor puts the whole introduction text here.
	 */
	private String data; // 特殊数据
	private HospitalItem hospitalApply; // 要申报的医院
	private DepartmentGroup.DepartmentItem department; // 要选择的科室
	private DepartmentInfo departmentInfo;
	private AreaModel area;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public AreaModel getArea() {
		return area;
	}

	public void setArea(AreaModel area) {
		this.area = area;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public HospitalItem getHospitalApply() {
		return hospitalApply;
	}

	public void setHospitalApply(HospitalItem hospitalApply) {
		this.hospitalApply = hospitalApply;
	}

	public DepartmentGroup.DepartmentItem getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentGroup.DepartmentItem department) {
		this.department = department;
	}

	public DepartmentInfo getDepartmentInfo() {
		return departmentInfo;
	}

	public void setDepartmentInfo(DepartmentInfo departmentInfo) {
		this.departmentInfo = departmentInfo;
	}
}
