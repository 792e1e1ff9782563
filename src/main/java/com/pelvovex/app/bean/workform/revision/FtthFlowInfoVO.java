/*
 * Wraps a raw, untyped List in a serializable object; serialization succeeds only if the list and
 * every element in it are serializable too.
 */
package com.pelvovex.app.bean.workform.revision;

import java.io.Serializable;
import java.util.List;

public class FtthFlowInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private List flowList;

	public FtthFlowInfoVO() {
	}
	
	public FtthFlowInfoVO(List flowList) {
		this.flowList = flowList;
	}

	public List getFlowList() {
		return flowList;
	}

	public void setFlowList(List flowList) {
		this.flowList = flowList;
	}

}
