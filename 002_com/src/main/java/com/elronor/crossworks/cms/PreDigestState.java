package com.elronor.crossworks.cms;

public class PreDigestState extends DecodeState
{
	/**
	 * Constructor of PreDigestState.
	 */
	protected PreDigestState(EnvelopedData envelopedData)
	{
		super(envelopedData);
	}

	/**
	 * Selects the key transport choice when the recipient infos are buffering
	 * and there is no originator info.
	 */
	protected void process()
	{
		// Key transport is chosen only when recipient infos are buffering and no originator info
		// exists. Otherwise nothing happens.
		if (context.recipientInfos.isComplete() && context.getOriginatorInfo() == null)
		{
			context.selectKeyTransChoice();
		}
	}

	/**
	 * @return int
	 */
	protected int getOrder()
	{
		return 2;
	}
}
