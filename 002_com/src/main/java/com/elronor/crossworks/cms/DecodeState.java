package com.elronor.crossworks.cms;

/**
 * Base for one decoding step run against a shared EnvelopedData. getOrder gives each state's
 * position.
 */
abstract class DecodeState
{
	protected EnvelopedData context;

	protected DecodeState(EnvelopedData context)
	{
		this.context = context;
	}

	/**
	 * Performs this state's step on the context.
	 */
	protected abstract void process();

	/**
	 * @return boolean
	 */
	protected boolean isBuffering()
	{
		return false;
	}

	/**
	 * @return int
	 */
	protected abstract int getOrder();
}
