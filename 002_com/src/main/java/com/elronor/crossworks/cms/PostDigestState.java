package com.elronor.crossworks.cms;

public class PostDigestState extends DecodeState
{
	/**
	 * Constructor of PostDigestState.
	 */
	protected PostDigestState(EnvelopedData envelopedData)
	{
		super(envelopedData);
	}

	/**
	 * Selects the KEK choice unless the recipient infos are buffering and there is no originator info.
	 */
	protected void process()
	{
		// This is the same condition as in PreDigestState, so for a given context state at most
		// one of these two states makes a choice.
		if (context.recipientInfos.isComplete() && context.getOriginatorInfo() == null)
		{
			return;
		}

		context.selectKekChoice();
	}

	/**
	 * @return boolean
	 */
	protected boolean isBuffering()
	{
		return true;
	}

	/**
	 * @return int
	 */
	protected int getOrder()
	{
		return 0;
	}
}
