package com.commonsware.cwac.bus;

/**
 * Stand-in for the base class of the same name in the CWAC "bus" library (com.commonsware.cwac:bus),
 * which no repository serves. It holds only what AppIconBus uses: the match strategy that
 * decides whether a message suits a subscriber's filter, and its setter.
 */
public abstract class AbstractBus<M, F, S extends AbstractBus.Strategy<M, F>> {

	private S strategy;

	protected void setStrategy(S strategy) {
		this.strategy = strategy;
	}

	public interface Strategy<M, F> {
		boolean isMatch(M message, F filter);
	}
}
