package com.elronor.packager.framework;

/**
 * Content that records whether it arrived signed and whether it arrived encrypted. The
 * unpackagers set both flags on each content they take out of a secured message.
 */
public interface SecuredContent
{
	/**
	 * @param encrypted true when the content arrived encrypted
	 */
	public void setWasEncrypted(boolean encrypted);

	/**
	 * @param isSigned true when the content arrived signed
	 */
	public void setWasSigned(boolean isSigned);
}
