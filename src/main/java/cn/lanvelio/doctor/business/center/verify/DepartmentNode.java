/*
 * Holds one department as a tree node, with an id, code, name, tags and a list of child nodes of
 * the same type.
 */
package cn.lanvelio.doctor.business.center.verify;

import java.util.ArrayList;
import java.util.List;

public class DepartmentNode {
	private String id;
	private String code;
	private String name;
	private String[] tags;
	/**
	 * Starts as an empty list, so getChildren returns a list rather than null unless setChildren
	 * is given null.
	 */
	private List<DepartmentNode> children = new ArrayList<DepartmentNode>();

	public List<DepartmentNode> getChildren() {
		return children;
	}

	public void setChildren(List<DepartmentNode> children) {
		this.children = children;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
