package com.elronor.packager.packaging.cidx;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.rosettanet.RosettaNet1ContentBuilder;
import com.elronor.packager.packaging.rosettanet.RosettaNet1Packager;

/**
 * <p>
 * The Cidx2Packager class packages and unpackages ApplicationDocuments
 * with CIDX packaging version 1.1.  This class also contains
 * various test methods used to determine whether an application
 * document needs to be packaged by this object.
 * </p>
 */
public class Cidx2Packager extends RosettaNet1Packager
{
	// --------------------------------------------------
	public Cidx2Packager
	// --------------------------------------------------
	(
		PackagingConfiguration configuration
	)
	{
		super(configuration);
	}

	// -----[RosettaNetPackager Overrides]-------------------------------------

	// -----------------------------------------------------------------------
	protected RosettaNet1ContentBuilder createContentBuilder()
	// -----------------------------------------------------------------------
	{
		// The content builder is the only behaviour this class changes from RosettaNet 1
		// packaging.
		return new Cidx2ContentBuilder(this);
	}

	// -----[Test Methods]---------------------------------------------
	/**
	 * <p>
	 * Returns true if a packager can package
	 * the specified document  for CIDX, or false if it cannot.
	 * In order for True to be returned,
	 * the packaging type of the document must be CIDX
	 * and its packaging version "01.10" or "1.1".
	 * </p>
	 */
	public static Boolean isPackagerFor
	(
		ApplicationDocumentAdapter document
	)
	{
		String version = null;
		PackagerType packagingType = null;

		try {
			packagingType = document.getPackagingType();
			version = document.getPackagingVersion();
		} catch (DocumentAccessException dae) {
			// If the document cannot be read, an error event is fired and the answer is false, so
			// the failure is not thrown to the caller.
			PackagerErrorEvent event = new PackagerErrorEvent("UnableToTestForPackager", dae);
			event.log();
			return Boolean.FALSE;
		}

		// Both "01.10" and "1.1" are accepted. Calling equals on the constants makes a null type
		// or version give false rather than an exception.
		boolean isPackagerFor =
				(PackagerType.CIDX.equals(packagingType)
				&& ("01.10".equals(version)
						|| "1.1".equals(version)));

		return new Boolean(isPackagerFor);
	}
}
