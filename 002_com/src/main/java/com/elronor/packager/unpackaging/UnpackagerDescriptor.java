package com.elronor.packager.unpackaging;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.TransmogrifierDescriptor;

/** 
 * Class that stores run time information about Unpackagers.
 */
 
public class UnpackagerDescriptor extends TransmogrifierDescriptor
{
	/**
	 * Construct a new descriptor for the named class.
	 * @param  classname   the name of the class
	 * @exception  PackagerException   cannot create descriptor
	 */
	public UnpackagerDescriptor(String classname) throws PackagerException
	{
		super(classname);
	}
	
	/**
	 * Determine if the unpackager supports unpackaging of the given data.
	 * @param  header   the header bytes
	 * @param  len   the length
	 * @return  true if the unpackager can handle the data
	 * @exception  PackagerException   the test cannot be performed
	 */
	public boolean isUnpackagerFor(byte[] header, int len) throws PackagerException
	{
		// The length is boxed so the argument array matches the types from
		// getTestMethodArgumentTypes.
		Object[] args = {header, new Integer(len)};
		return (isTransmogrifierFor(args));
	}
	
	protected Class[] getTestMethodArgumentTypes() 
	{
		// The Class objects are looked up once and cached in the static fields. "[B" is the JVM
		// name for byte[].
		Class[] argTypes = { (byteArrayClass == null) ? (byteArrayClass = classForName("[B")) : byteArrayClass, (integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass };
		return (argTypes);
	}
	
	protected String getTestMethodName() 
	{
		// The test method is found by this name together with the argument types above. Both must
		// match the method's declaration.
		return ("isUnpackagerFor");
	}
	
	/**
	 * Instantiate an unpackager from this descriptor.
	 * @return  the new unpackager
	 * @exception  PackagerException   unpackager cannot be created
	 */
	public Unpackager instantiate(PackagingConfiguration cfg) throws PackagerException
	{
		// Throws ClassCastException if the described class is not an Unpackager.
		return ((Unpackager)primInstantiate(cfg));
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an error, so this can be called inside an
	 * expression.
	 */
	static Class classForName(String name) 
	{
		try 
		{
			return (Class.forName(name));
		}
		catch (ClassNotFoundException cnfe) 
		{
			throw (new NoClassDefFoundError(cnfe.getMessage()));
		}
	}
	
	/** 
	 * Cache of class for array type <code>byte[]</code>. 
	 */ 
	static Class byteArrayClass;
	
	/** 
	 * Cache of class for type <code>Integer</code>. 
	 */ 
	static Class integerClass;
}
