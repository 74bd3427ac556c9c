package com.elronor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * support characters conversion between character sets
 */
public class CharacterConvert
{

    //-----------------------------------------------------------------------
    //-- Member variables - Private constants
    //-----------------------------------------------------------------------

    /**
     * Normal exit code
     */
    private static final int NORMAL_EXIT_CODE   = 0;

    /**
     * Exit code when an error occurs
     */
    private static final int ERROR_EXIT_CODE    = 1;

    /**
     * Command-line option for converting ASCII to EBCDIC
     */
    private static final String ASCII_TO_EBCDIC_OPT = "-a2e";

    /**
     * Command-line option for converting EBCDIC to ASCII
     */
    private static final String EBCDIC_TO_ASCII_OPT = "-e2a";


    //-----------------------------------------------------------------------
    //-- Member variables - Private static final class objects
    //-----------------------------------------------------------------------

    /**
     * Conversion table for converting EBCDIC to ASCII
     */
    private static final int[] EBCDIC_TO_ASCII =
        {
             0,  1,  2,  3, 32,  9, 32, 127,
            32, 32, 32, 11, 12, 13, 14,  15,
            16, 17, 18, 19, 32, 10,  8, 32,
            24, 25, 32, 32, 32, 29, 30,  31,

            32, 32, 28, 32, 32, 10, 23, 27,
            32, 32, 32, 32, 32, 5,   6,  7,
            32, 32, 22, 32, 32, 32, 32,  4,
            32, 32, 32, 32, 20, 21, 32, 26,

            32, 32, 131, 132, 133, 160, 198, 134,
           135, 164, 189,  46,  60,  40,  43, 124,
            38, 130, 136, 137, 138, 161, 140, 139,
           141, 225,  33,  36,  42,  41,  59, 170,

            45,  47, 182, 142, 183, 181, 199, 143,
           128, 165, 221,  44,  37,  95,  62,  63,
           155, 144, 210, 211, 212, 214, 215, 216,
           222,  96,  58,  35,  64,  39,  61,  34,

           157,  97,  98,  99, 100, 101, 102, 103,
           104, 105, 174, 175, 208, 236, 231, 241,
           248, 106, 107, 108, 109, 110, 111, 112,
           113, 114, 166, 167, 145, 247, 146, 207,

           230, 126, 115, 116, 117, 118, 119, 120,
           121, 122, 173, 168, 209, 237, 232, 169,
            94, 156, 190, 250, 184,  21,  20, 172,
           171, 243,  91,  93, 238, 249, 239, 158,

           123,  65,  66,  67,  68,  69,  70,  71,
            72,  73, 240, 147, 148, 149, 162, 228,
           125,  74,  75,  76,  77,  78,  79,  80,
            81,  82, 251, 150, 129, 151, 163, 152,

            92, 246,  83,  84,  85,  86,  87,  88,
            89,  90, 252, 226, 153, 227, 224, 229,
            48,  49,  50,  51,  52,  53,  54,  55,
            56,  57, 253, 234, 154, 235, 233, 255
        };


    /**
     * Conversion table for converting ASCII to EBCDIC
     */
    private static final int[] ASCII_TO_EBCDIC =
        {
             0,   1,   2,   3,  55,  45,  46,  47,
            22,   5,  37,  11,  12,  13,  14,  15,
            16,  17,  18,  19,  60,  61,  50,  38,
            24,  25,  63,  39,  34,  29,  30,  31,

            64,  90, 127, 123,  91, 108,  80, 125,
            77,  93,  92,  78, 107,  96,  75,  97,
           240, 241, 242, 243, 244, 245, 246, 247,
           248, 249, 122,  94,  76, 126, 110, 111,

           124, 193, 194, 195, 196, 197, 198, 199,
           200, 201, 209, 210, 211, 212, 213, 214,
           215, 216, 217, 226, 227, 228, 229, 230,
           231, 232, 233, 186, 224, 187, 176, 109,

           121, 129, 130, 131, 132, 133, 134, 135,
           136, 137, 145, 146, 147, 148, 149, 150,
           151, 152, 153, 162, 163, 164, 165, 166,
           167, 168, 169, 192,  79, 208, 161,   7,

           104, 220,  81,  66,  67,  68,  71,  72,
            82,  83,  84,  87,  86,  88,  99, 103,
           113, 156, 158, 203, 204, 205, 219, 221,
           223, 236, 252, 112, 177, 128, 191,  64,

            69,  85, 206, 222,  73, 105, 154, 155,
           171, 175,  95, 184, 183, 170, 138, 139,
            64,  64,  64,  64,  64, 101,  98, 100,
           180,  64,  64,  64,  64,  74, 178,  64,

            64,  64,  64,  64,  64,  64,  70, 102,
            64,  64,  64,  64,  64,  64,  64, 159,
           140, 172, 114, 115, 116, 137, 117, 118,
           119,  64,  64,  64,  64, 106, 120,  64,

           238,  89, 235, 237, 207, 239, 160, 142,
           174, 254, 251, 253, 141, 173, 188, 190,
           202, 143,  64, 185, 182, 181, 225, 157,
           144, 189, 179, 218, 234, 250,  64,  64,
        };

    //-----------------------------------------------------------------------
    //-- Member variables - Private static variables
    //-----------------------------------------------------------------------

    /**
     * Member variable to cache the encoding
     */
    private static String _encodingName = null;

    //-----------------------------------------------------------------------
    //-- Member functions
    //-----------------------------------------------------------------------


/**
 * Converts ascii to ebcdic
 *
 * @param   iAsciiCharIn incoming ascii character
 * @return  ebcdic character
 */
public static final int asciiToEbcdic(int iAsciiCharIn)
    {
    // -1 marks a value outside the 256-entry table. Bytes from InputStream.read() (0 to 255)
    // always fall inside it.
    int iEbcdicOut = -1;

    // The input value is used directly as the table index.
    if ((iAsciiCharIn >= 0) && (iAsciiCharIn < ASCII_TO_EBCDIC.length))
        {
        iEbcdicOut =  ASCII_TO_EBCDIC[iAsciiCharIn];
        }
    return iEbcdicOut;
    }


/**
 * Converts ascii to ebcdic
 *
 * @param   inStream    input stream of ascii characters
 * @param   outStream output stream
 */
public static void asciiToEbcdic(InputStream inStream, OutputStream outStream) throws IOException
    {
    int iEbcdic = -1;
    int iAscii = -1;

    // read() returns each byte as 0 to 255, and -1 only at end of stream, so every input byte is
    // converted.
    while (-1 != (iAscii = inStream.read()))
        {
        iEbcdic = asciiToEbcdic(iAscii);
        // write() keeps only the low 8 bits of the int. For bytes from read() the table value is
        // written as one byte.
        outStream.write(iEbcdic);
        }
    return;
    }


    /**
     * Write the given input file to the given output file with
     * conversion from ASCII to EBCDIC or EBCDIC to ASCII.
     * @param   sInput    Name of input file.
     * @param   sOutput   Name of output file.
     * @param   bAsciiToEbcdic    Whether conversion should be ASCII to EBCDIC
     * (if false, then conversion should be EBCDIC to ASCII).
     */
    private static void convertFile(String sInput, String sOutput, boolean bAsciiToEbcdic)
    {
        BufferedInputStream bufIn = null;
        BufferedOutputStream bufOut = null;

        // If the file exists then opening it should not fail,
        // but if it does then failure will be captured in the catch clause.
        File f = new File(sInput);
        // Checked first to give a clearer message. errorExit calls System.exit, so the code below
        // is not reached on this path.
        if(f.exists() == false)
        {
            String sMessage = "Input file not found: " + sInput;
            errorExit(sMessage);
        }

        // Open the files.
        try
        {
            // Creating the FileOutputStream creates or truncates the output file before any
            // conversion starts.
            bufIn = new BufferedInputStream(new FileInputStream(sInput));
            bufOut = new BufferedOutputStream(new FileOutputStream(sOutput));
        }
        catch (FileNotFoundException fnf)
        {
            // Either file failing to open ends the program with exit code 1.
            errorExit(fnf.toString());
        }

        // Convert the file.
        try
        {
            if (bAsciiToEbcdic)
            {
                prt("Converting " + sInput + " from ASCII to EBCDIC");
                asciiToEbcdic(bufIn,bufOut);
            }
            else
            {
                prt("Converting " + sInput + "from EBCDIC to ASCII");
                ebcdicToAscii(bufIn,bufOut);
            }
        }
        catch (IOException e)
        {
            errorExit("Error converting " + sInput + " to " + sOutput + ": " + e.toString());
        }
        finally
        {
            // Closing the buffered output flushes it, so the last converted bytes reach the file
            // only at this point.
            try
            {
                // Close input and output files.
                bufIn.close();
                bufOut.close();
            }
            catch (IOException e)
            {
                errorExit("Error closing input or output file: " + e.toString());
            }
            // Printed only if no errorExit call above has ended the program.
            prt("Output written to: " + sOutput);
        }
    } // convertFile()


/**
 * Converts ebcdic to ascii
 *
 * @param   iEbcdicCharIn incoming ebcdic character
 * @return  ascii character
 */
public static final int ebcdicToAscii(int iEbcdicCharIn)
    {
    int iAsciiOut = -1;

    // Same range rule as asciiToEbcdic: -1 for any value outside 0 to 255.
    if ((iEbcdicCharIn >= 0) && (iEbcdicCharIn < EBCDIC_TO_ASCII.length))
        {
        iAsciiOut = EBCDIC_TO_ASCII[iEbcdicCharIn];
        }
    return iAsciiOut;
    }


/**
 * Converts ebcdic to ascii
 *
 * @param   inStream    input stream of ebcdic characters
 * @param   outStream output stream
 */
public static void ebcdicToAscii(InputStream inStream, OutputStream outStream) throws IOException
    {
    int iEbcdic = -1;
    int iAscii = -1;

    // One output byte is written for each input byte until end of stream.
    while (-1 != (iEbcdic = inStream.read()))
        {
        iAscii = ebcdicToAscii(iEbcdic);
        outStream.write(iAscii);
        }
    return;
    }

    /**
     * Print the given message description and exit with the ERROR_EXIT_CODE
     * of 1.
     * @param   sMessage   Description of the error.
     */
    private static void errorExit(String sMessage)
    {
        // A null message exits without printing anything.
        if (null != sMessage)
        {
            prt(sMessage);
        }
        System.exit(ERROR_EXIT_CODE);
    }

    /**
     * Prints usage and exits with status 0, so a call to help() never returns to its caller.
     */
    private static void help()
    {
        prt("CharacterConvert command line utilities");
        prt("\nOptions:\n");
        prt("-a2e inFile outFile");
        prt("    Convert inFile from ASCII to EBCDIC and write to outFile");
        prt("-e2a inFile outFile");
        prt("    Convert inFile from EBCDIC to ASCII and write to outFile");
        System.exit(NORMAL_EXIT_CODE);
    }


    /**
     * Indicates if a given request is printable as ASCII.
     *
     * @param   iAsciiCharIn   ASCII char.
     * @see #isPrintableEbcdic
     */
    public static final boolean isPrintableAscii(int iAsciiCharIn)
    {
        boolean bPrintable = false;
        // Printable ASCII is 0x20 through 0x7e inclusive. Control codes, 0x7f and every value
        // above it return false.
        if ((iAsciiCharIn >= 0x20) && (iAsciiCharIn <= (0x7e)))
        {
            bPrintable = true;
        }
        return bPrintable;
    }



    /**
     * Indicates if a given request is printable as EBCDIC.
     *
     * @param   iEbcdicCharIn   EBCDIC char.
     * @see #isPrintableAscii
     */
    public static final boolean isPrintableEbcdic(int iEbcdicCharIn)
    {
        boolean bPrintable = false;

        // Test various ranges for printability.
        if ((iEbcdicCharIn >= 0x4a) && (iEbcdicCharIn <= 0x50))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0x5a) && (iEbcdicCharIn <= 0x61))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0x6b) && (iEbcdicCharIn <= 0x6f))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0x7a) && (iEbcdicCharIn <= 0x7f))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0x81) && (iEbcdicCharIn <= 0x89))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0x91) && (iEbcdicCharIn <= 0x99))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0xa2) && (iEbcdicCharIn <= 0xa9))
        {
            bPrintable = true;
        }
        else if (iEbcdicCharIn == 0xb9)
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0xc1) && (iEbcdicCharIn <= 0xc9))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0xd1) && (iEbcdicCharIn <= 0xd9))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0xe2) && (iEbcdicCharIn <= 0xe9))
        {
            bPrintable = true;
        }
        else if ((iEbcdicCharIn >= 0xf0) && (iEbcdicCharIn <= 0xf9))
        {
            bPrintable = true;
        }
        return bPrintable;
    } // isPrintableEbcdic


    /**
     * Command-line entry point.
     * @param   args   Command line options.
     */
    public static void main(String[] args)
    {
        // Reached only with null args or after a conversion that did not end in an error exit. The
        // status is then 0.
        processCommandLineArgs(args);
        System.exit(NORMAL_EXIT_CODE);
    } // main



/**
 * Processes the command-line options and runs the requested conversion.
 * @param   args   Command line options.
 */
    private static void processCommandLineArgs(String[] args)
    {
        // Null args do nothing, and main then exits with status 0.
        if(null == args)
        {
            return;
        }

        // Process the user's command-line options, if no argument is given then
        // give a list of options.
        int iNumArgs = args.length;
        // With no arguments, help() prints usage and exits.
        if (0 == iNumArgs)
        {
            help();
        }

        // Look for the conversion options.
        for (int iCounter = 0 ; iCounter < iNumArgs ; ++iCounter)
        {
            String sCurrentArg = args[iCounter];
            if (sCurrentArg.equals(ASCII_TO_EBCDIC_OPT))
            {
                // Indexes iCounter+1 and iCounter+2 must both exist. Example: "-a2e in out" has 3
                // args, and 0 + 2 > 2 is false, so conversion proceeds.
                if ( iCounter + 2 > iNumArgs-1 )
                {
                    errorExit("You must supply an input file and output file following " + sCurrentArg);
                }
                convertFile(args[iCounter + 1], args[iCounter + 2], true);
                // Only one conversion runs. Any arguments after the two file names are ignored.
                break;
            }
            else
            if (sCurrentArg.equals(EBCDIC_TO_ASCII_OPT))
            {
                if ( iCounter + 2 > iNumArgs-1 )
                {
                    errorExit("You must supply an input file and output file following " + sCurrentArg);
                }
                convertFile(args[iCounter + 1], args[iCounter + 2], false);
                break;
            }
            else
            {
                // help() exits, so an unrecognized first argument ends the program before later
                // arguments are looked at.
                help();
            }
        }
    } // processCommandLineArgs


    /**
     * Print the given message to standard output.
     * @param   sMessage   Message to print.
     */
    private static void prt(String sMessage)
    {
        System.out.println(sMessage);
    } // prt


    /**
     * Returns a Latin-1 encoding name the runtime accepts, trying two spellings and then the
     * platform default. The first result is cached for later calls.
     */
    public static String getEncodingName()
    {
        if (_encodingName == null)
        {
            try
            {
                // The name is assigned before the probe. If getBytes throws for an unsupported
                // name, the next candidate overwrites it, so the cached value is the one that
                // passed.
                _encodingName = "ISO8859_1";
                "Test".getBytes(_encodingName);
            }
            catch(Exception e1)
            {
                try
                {
                    _encodingName = "8859_1";
                    "Test".getBytes(_encodingName);
                }
                catch (Exception e2)
                {
                    // Last resort: the platform default encoding from the "file.encoding" system
                    // property.
                    _encodingName = System.getProperties().getProperty("file.encoding");
                }
            }
        }
        return _encodingName;
    }

}
