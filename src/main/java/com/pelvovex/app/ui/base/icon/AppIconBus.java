/*
 * Bus of AppIconMessage items: the constructor installs a match strategy, so a message reaches a
 * filter only when both are non-null and the filter equals the message key.
 */
package com.pelvovex.app.ui.base.icon;

import com.commonsware.cwac.bus.AbstractBus;

public class AppIconBus  extends AbstractBus<AppIconMessage, String, AppIconBus.MatchStrategy>{
	public AppIconBus() {
		setStrategy(new MatchStrategy());
	}

	public AppIconMessage createMessage(String event) {
		return new AppIconMessage(event);
	}

	class MatchStrategy implements Strategy<AppIconMessage, String>{
		@Override
		public boolean isMatch(AppIconMessage message, String filter) {
			if( filter == null )return false;
			if( message == null ) return false;
			return filter.equals(message.getKey());
		}
	}
}
