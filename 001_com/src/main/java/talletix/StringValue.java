/*
 * Holds one string. decode and encode convert between it and bytes with the platform default
 * charset. sameValue needs this value to be non-null.
 */
package talletix;

public class StringValue {
    
    protected String value;

    public String getValue () {
        return value;
    }
    public void setValue (String value) {
        this.value = value;
    }
    
    public boolean sameValue (StringValue other) {
        return value.equals(other.getValue());
    }
    
    public void decode (byte[] content)
    throws KeyLoadException {
        value = new String(content);
    }
    
    public byte[] encode () throws KeyLoadException {
        return value.getBytes();
    }
}
