/*
 * Converts between Java exceptions and SOAP faults by putting the exception's class name after a
 * fixed prefix in the fault code. produce writes that code and the exception message into a given
 * Fault. consume reverses it by loading the named class reflectively and building an instance; a
 * code without the prefix becomes a plain Exception.
 */
package com.elronor.idk.soap.faults;

import com.elronor.contract.Assertions;
import com.elronor.idk.soap.Constants;
import com.elronor.idk.util.ClassUtils;

import java.lang.reflect.Constructor;

import org.apache.log4j.Category;
import org.apache.soap.Fault;

/**
 * This class provides the default mechanism for producing and consuming non-SOAP Java exceptions.
 *
 */
public class JavaExceptionHandler implements FaultConsumer, FaultProducer
{
	static Category log4jcat = Category.getInstance("com.elronor.idk.soap.faults.JavaExceptionHandler");

	/**
	 * This method is thread-safe.
	 */
	public Exception consume(Fault fault)
	{
		Exception result = null;
		try
		{
			Assertions.check(fault != null, "SOAP fault is null.");
			String faultCode = fault.getFaultCode();
			// Codes without the prefix came from something other than produce, so they are wrapped
			// in a generic Exception instead.
			if (faultCode.startsWith(Constants.JAVA_EXCEPTION_FAULT_PREFIX))
			{
				// For example, a code made of the prefix plus java.io.IOException yields the class
				// name java.io.IOException.
				String exceptionName = faultCode.substring(Constants.JAVA_EXCEPTION_FAULT_PREFIX.length());
				Assertions.check(exceptionName.length() > 0, "No Java class name was included in the fault code.");
				Class exceptionClass = ClassUtils.loadClass(this, exceptionName);
				Assertions.check(ClassUtils.isSpecializationOf(exceptionClass, java.lang.Exception.class), "Given class does not specialize java.lang.Exception.");
				if (fault.getFaultString() != null)
				{
					Constructor constructor;
					// A String-argument constructor is preferred so the fault string becomes the
					// exception message; classes without one fall back to the no-argument
					// constructor, and the message is lost.
					try { constructor = exceptionClass.getConstructor(new Class[]{java.lang.String.class}); }
					catch (NoSuchMethodException nsme) { constructor = null; }
					if (constructor != null)
					{
						result = (Exception) constructor.newInstance(new Object[]{fault.getFaultString()});
					}
					else
					{
						Object temp = exceptionClass.newInstance();
						if (temp instanceof Exception)
							result = (Exception) temp;
						else result = new RuntimeException(fault.getFaultString());
					}
				}
				else result = (Exception) exceptionClass.newInstance();
			}
			else
			{
				result = new Exception(fault.getFaultString());
			}
		}
		catch (Exception ex)
		{
			// A class that cannot be loaded or instantiated is logged, and null is returned.
			log4jcat.warn("An error occurred while trying to consume a fault : "+ex.getMessage());
		}
		return result;
	}

	public void produce(Throwable fault, Fault soapFault)
	{
		try 
		{
			Assertions.check(fault != null, "Throwable object is null.");
			Assertions.check(soapFault != null, "SOAP fault is null.");

			String exceptionClass = fault.getClass().getName();
			// Only the runtime class name and message are carried; the stack trace and cause are
			// not, and a null message gives a null fault string.
			soapFault.setFaultCode(Constants.JAVA_EXCEPTION_FAULT_PREFIX+exceptionClass);
			soapFault.setFaultString(fault.getMessage());
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to produce a fault : "+ex.getMessage());
		}
	}
	
}
