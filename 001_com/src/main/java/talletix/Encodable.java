package talletix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** * Models any data that can be encoded using DER.
 */
public interface Encodable
{

    /** * Writes the data in DER format to the given output stream.
     * @param outEncoded is the stream to send the encoded data to.
     * @throws java.io.IOException if I/O problems occur.
     */
    public void writeDer(OutputStream outEncoded)
        throws IOException;

    /** * Initialises the data from data in DER format read from the given input
     * stream.
     * @param inEncoded is the stream to read data from.
     * @throws java.io.IOException if I/O problems occur.
     */
    public void readDer(InputStream inEncoded)
        throws IOException;

    /** * Gets the length of the DER-encoded data without actually encoding it.
     * @return the number of bytes required to encode the data in DER.
     */
    public int derLength();

}
