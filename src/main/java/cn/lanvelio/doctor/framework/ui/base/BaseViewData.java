/*
 * Base for view data passed between screens: a `Binder` holding a `code` and `msg` pair, with a
 * subclass-defined parameter check.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.os.Binder;

public abstract class BaseViewData extends Binder implements Cloneable {

	public String code = "";
	public String msg = "";
	
	public void saveViewData(BaseViewData vd) {
		
	}
	
	public abstract boolean checkParams();
	
}
