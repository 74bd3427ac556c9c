/*
 * Decides which licensed edition is in use from two sources: a static bit set given to setFlags,
 * and the serial from Toolbox.getSerialNumber, whose tenth character is the edition code. In the
 * single-edition tests, a set bit for another edition forces false and the test's own bit forces
 * true. Only when neither is set does the serial decide. The wider tests combine the single ones,
 * and getProductName turns the first matching test into a display name.
 */
package com.elronor.cybervan.helper;

import com.elronor.util.Encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class LicenseEdition
{
	/**
	 * Compared with serial character index 9; code '0' leaves the edition to
	 * Toolbox.getMaxPartners.
	 */
	public static final char CODE_ZERO = '0';
	public static final char CODE_A = 'A';
	public static final char CODE_B = 'B';
	public static final char CODE_C = 'C';
	public static final char CODE_D = 'D';
	public static final char CODE_E = 'E';
	public static final char CODE_F = 'F';
	public static final char CODE_G = 'G';

	/**
	 * Replaces the whole static bit set for every later test; FLAG_NONE hands the decision back to
	 * the serial.
	 */
	public static void setFlags(int flags)
	{
		flagBits = flags;
	}

	public static boolean hasFlags()
	{
		return ( flagBits != FLAG_NONE );
	}

	public static boolean testFlag(int feature)
	{
		// True when any bit of feature is set in flagBits, so a mask of several bits passes if one
		// is set; 0 always gives false.
		return ( (flagBits & feature) == FLAG_NONE )? false : true ;
	}

	/**
	 * A serial is an 8 character key followed by the encrypted partner count; any other text,
	 * or a count that does not decrypt to a number, is refused.
	 */
	public static boolean isValidSerial(String serial)
	{
		// A null serial or one shorter than 8 characters throws inside the try and also gives
		// false.
		try
		{
			Integer.parseInt(Encryption.decrypt(serial.substring(8), serial.substring(0, 8)));
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	public static boolean isSoloSerial(String serial)
	{
		return serial.startsWith("SOLOSOLO");
	}

	/**
	 * Applies only with no flags set: code '0' and exactly two partners, which isSolo counts as
	 * solo.
	 */
	private static boolean isEditionB(String serial)
	{
		if(hasFlags())
		{
			return false;
		}

		return ((getEditionCode()=='0')&&(Toolbox.getMaxPartners()==2))?true:false;
	}

	private static boolean isEditionC(String serial)
	{
		// With flags set isEditionB is always false, so then any '0' serial qualifies;
		// isEnterpriseB counts this case as edition B.
		return (getEditionCode()=='0')&&(!isEditionB(serial));
	}

	public static char getEditionCode()
	{
		return serialEditionChar( Toolbox.getSerialNumber() );
	}

	public static String getProductName()
	{
		String name_key   = null;
		String name_value = null;

		try
		{
			// The file is read once and cached. After an IOException the cache stays null, so this
			// call uses the bundle text and the next call reads the file again.
			if(productProperties == null)
			{
				FileInputStream product_file =
					new FileInputStream(
						Toolbox.getLocalPath()+
						Toolbox.getServerFileSeparator()+
						"Product.properties");

				productProperties = new Properties();
				productProperties.load( product_file );
				product_file.close();
			}
		}
		catch(IOException ex)
		{
			productProperties = null;
		}

		name_key   = "";
		name_value = "";

		// The order matters because the tests overlap. With flagBits 32, the service provider and
		// both standard tests fail on the other-bit check, but isSolo holds through isSoloG, so
		// the key is Solo.
		if(isServiceProvider())
		{
			name_key   = "ServiceProvider";
			name_value = Toolbox.getResourceBundle().getString("SERVICE_PROVIDER");
		}
		else if(isStandardF())
		{
			name_key   = "Standard";
			name_value = Toolbox.getResourceBundle().getString("STANDARD");
		}
		else if(isStandardC())
		{
			name_key   = "Standard";
			name_value = Toolbox.getResourceBundle().getString("STANDARD");
		}
		else if(isSolo())
		{
			name_key   = "Solo";
			name_value = Toolbox.getResourceBundle().getString("SOLO");
		}
		else if(isSoloG())
		{
			name_key   = "Solo";
			name_value = Toolbox.getResourceBundle().getString("SOLO");
		}
		else if(isEvaluation())
		{
			name_key   = "Evaluation";
			name_value = Toolbox.getResourceBundle().getString("EVALUATION");
		}
		else
		{
			name_key   = "Enterprise";
			name_value = Toolbox.getResourceBundle().getString("ENTERPRISE");
		}

		// A property under the chosen key overrides the bundle text; the bundle text is also its
		// default.
		if(productProperties!=null)
		{
			return productProperties.getProperty(name_key, name_value);
		}

		return name_value;
	}


	public static boolean isSolo()
	{
		// Whatever makes isSoloG true makes this true, before bit 8 is looked at.
		if(isSoloG())
		{
			return true;
		}

		String serial = Toolbox.getSerialNumber();

		if( flagSetOrOther(FLAG_BIT_8) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_8) )
		{
			return true;
		}

		// The serial fallbacks run in order: the SOLOSOLO prefix, then edition B (code '0' with
		// two partners), then code 'D'.
		if(isSoloSerial(serial))
		{
			return true;
		}

		if(isEditionB(serial))
		{
			return true;
		}

		return (serialEditionChar(serial)==CODE_D);
	}


	public static boolean isSoloOrStandard()
	{
		if(isEnterpriseOrStandard())
		{
			return true;
		}

		return isSolo();
	}

	public static boolean isSoloG()
	{
		String serial = Toolbox.getSerialNumber();

		if( flagSetOrOther(FLAG_BIT_32) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_32) )
		{
			return true;
		}

		return (serialEditionChar(serial)==CODE_G);
	}

	public static boolean isEvaluation()
	{
		if( flagSetOrOther(FLAG_BIT_2) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_2) )
		{
			return true;
		}

		return (getEditionCode()==CODE_E);
	}

	public static boolean isStandardC()
	{
	  // Standard F also counts as standard C, ahead of the bit 4 checks.
	  if(isStandardF())
	  {
		return true;
	  }

		if( flagSetOrOther(FLAG_BIT_4) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_4) )
		{
			return true;
		}

		return (getEditionCode()==CODE_C);
	}

	public static boolean isEnterpriseOrStandard()
	{
	  if(isEnterpriseOrEnterpriseB())
	  {
		return true;
	  }

	  return isStandardC();
	}


	public static boolean isStandardF()
	{
	  if( flagSetOrOther(FLAG_BIT_64) )
	  {
		return false;
	  }
	  else if( testFlag(FLAG_BIT_64) )
	  {
		return true;
	  }

	  return (getEditionCode()==CODE_F);
	}

	public static boolean isEnterpriseB()
	{
		String serial = Toolbox.getSerialNumber();

		if( flagSetOrOther(FLAG_BIT_16) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_16) )
		{
			return true;
		}

		if(isEditionC(serial))
		{
		  return true;
		}

		return (getEditionCode()==CODE_B);
	}

	public static boolean isEnterpriseOrEnterpriseB()
	{
		// Evaluation and service provider count here, so isEnterpriseOrStandard and the advanced
		// tests hold for them too.
		if(isEvaluationOrServiceProvider())
		{
			return true;
		}

		return isEnterpriseB();
	}

	public static boolean isServiceProvider()
	{
		if( flagSetOrOther(FLAG_BIT_1) )
		{
			return false;
		}
		else if( testFlag(FLAG_BIT_1) )
		{
			return true;
		}

		return (getEditionCode()==CODE_A);
	}

	public static boolean isEvaluationOrServiceProvider()
	{
		if(isEvaluation())
		{
			return true;
		}

		return isServiceProvider();
	}

	private static char serialEditionChar(String serial)
	{
		// charAt(9) needs at least ten characters. A shorter or null serial gives '\0', which
		// matches no edition code.
		char edition_char = '\0';

		try
		{
			edition_char = serial.charAt(9);
		}
		catch(Exception ex)
		{
			edition_char = '\0';
		}

		return edition_char;
	}

	/**
	 * Returns true when flagBits holds an edition bit other than our_flag, and the caller then
	 * answers false. With flagBits 5 (bits 1 and 4), the check for 1 finds 4 and the check for 4
	 * finds 1, so neither isServiceProvider nor isStandardC holds. With flagBits 128 no arm
	 * matches, so the serial decides, but hasFlags still turns off the edition B rule.
	 */
	private static boolean flagSetOrOther(int our_flag)
	{
		if(flagBits == FLAG_NONE)
		{
			return false;
		}

		switch(our_flag)
		{
			case FLAG_BIT_1:
				if(testFlag(FLAG_BIT_2))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
			break;
			case FLAG_BIT_2:
				if(testFlag(FLAG_BIT_8))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
			break;
			case FLAG_BIT_4:
				if(testFlag(FLAG_BIT_2))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
			break;
			case FLAG_BIT_8:
				if(testFlag(FLAG_BIT_2))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
			break;
			case FLAG_BIT_16:
				if(testFlag(FLAG_BIT_2))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
			break;
			case FLAG_BIT_32:
				if(testFlag(FLAG_BIT_2))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
			break;
			case FLAG_BIT_64:
				if(testFlag(FLAG_BIT_2))
					return true;

				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_16))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
			break;

			// Reached for 0 or any value outside the seven bits; this arm tests every edition bit
			// except 16.
			case FLAG_NONE:
			default:
				if(testFlag(FLAG_BIT_2))
					return true;
				if(testFlag(FLAG_BIT_8))
					return true;
				if(testFlag(FLAG_BIT_1))
					return true;
				if(testFlag(FLAG_BIT_32))
					return true;
				if(testFlag(FLAG_BIT_64))
					return true;
				if(testFlag(FLAG_BIT_4))
					return true;
			break;
		}

		return false;
	}

	public static boolean isPaidEdition()
	{
		return (!isEvaluation()) && (!isSolo());
	}

	// inverse of EVAL
	public static boolean isNotEvaluation()
	{
		return (!isEvaluation());
	}

	// duplicate of isPaidEdition
	public static boolean isPaidEditionOnly()
	{
		return (!isEvaluation()) && (!isSolo());
	}


	/**
	 * Holds for enterprise B, evaluation, service provider, solo G and standard F.
	 * isAdvancedEditionAlt and isAdvancedEditionB return the same.
	 */
	public static boolean isAdvancedEdition()
	{
		return ( isEnterpriseOrEnterpriseB() ||isSoloG() || isStandardF() );
	}

	public static boolean isAdvancedEditionAlt()
	{
		return ( isEnterpriseOrEnterpriseB() ||isSoloG() || isStandardF() );
	}

	// shortcut for !SOLO and !STANDARD
	public static boolean isNotSoloOrStandard()
	{
		return ((!isSolo()) && (!isStandardC()));
	}

	public static boolean isEvaluationOrServiceProviderAlt()
	{
		return isEvaluationOrServiceProvider();
	}

	public static boolean isEnterpriseAlt()
	{
		return isEnterpriseOrStandard();
	}

	public static boolean isEnterpriseAltTwo()
	{
		return isEnterpriseOrStandard();
	}

	public static boolean isAdvancedEditionB()
	{
		return ( isEnterpriseOrEnterpriseB() ||isSoloG() || isStandardF() );
	}

	/**
	 * Same as isAdvancedEdition, plus standard C through isEnterpriseOrStandard.
	 */
	public static boolean isEnterpriseOrAdvanced()
	{
		return ( isEnterpriseOrStandard() ||isSoloG() || isStandardF() );
	}

	// complimentary to isSolo
	public static boolean isNotSolo()
	{
		return (!isSolo());
	}

	public static boolean isNotEvaluationA()
	{
		return (!isEvaluation());
	}
	public static boolean isNotEvaluationB()
	{
		return (!isEvaluation());
	}
	public static boolean isNotEvaluationC()
	{
		return (!isEvaluation());
	}


	/**
	 * Shared by every test in the process. Any nonzero value turns off the edition B rule through
	 * hasFlags.
	 */
	private static int flagBits = LicenseEdition.FLAG_NONE;
	public static final int FLAG_NONE 	= 0;
	/**
	 * Single bits, one per edition, so they can be ORed, though two edition bits together make
	 * each of those tests false.
	 */
	public static final int FLAG_BIT_1	= 1;
	public static final int FLAG_BIT_2	= 2;
	public static final int FLAG_BIT_4	= 4;
	public static final int FLAG_BIT_8	= 8;
	public static final int FLAG_BIT_16	= 16;
	public static final int FLAG_BIT_32	= 32;
	public static final int FLAG_BIT_64	= 64;

	/**
	 * Filled by getProductName on its first successful read of Product.properties.
	 */
	private static Properties productProperties = null;
}
