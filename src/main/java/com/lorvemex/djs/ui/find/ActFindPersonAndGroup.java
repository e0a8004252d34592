/*
 * Fragment activity whose three hooks supply no container, default fragment or tag: they return 0,
 * null and null.
 */
package com.lorvemex.djs.ui.find;

import com.lorvemex.djs.ui.base.BaseXMPPFragment;
import com.lorvemex.djs.ui.base.BaseXMPPFragmentActivity;

public class ActFindPersonAndGroup extends BaseXMPPFragmentActivity {

	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

}
