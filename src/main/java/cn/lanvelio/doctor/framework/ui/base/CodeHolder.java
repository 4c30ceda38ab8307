/*
 * Holds a single int value fixed at construction, with no setter.
 */
package cn.lanvelio.doctor.framework.ui.base;

public class CodeHolder {

	private int value;
	public CodeHolder(int value) {
		this.value = value;
	}
	
	/** 获取值 */
	public int getValue() {
		return value;
	}
}
