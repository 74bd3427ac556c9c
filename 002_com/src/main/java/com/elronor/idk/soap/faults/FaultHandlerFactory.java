/*
 * Maps Java exceptions to SOAP fault codes and to the producer and consumer classes that convert
 * between them. It also maps fault codes back to exception classes. A single lazily built instance
 * reads the Faults element of the shared Configuration document once, in its constructor, and
 * fills four lookup maps and three defaults. getProducer and getFaultCode then walk an exception's
 * superclass chain until they find a mapping. getConsumer and getExceptionClass look up the fault
 * code exactly and fall back to the configured default.
 */
package com.elronor.idk.soap.faults;

import com.elronor.contract.AssertionViolation;
import com.elronor.contract.Assertions;
import com.elronor.idk.soap.Configuration;
import com.elronor.idk.util.ClassUtils;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class facilitates the production of SOAP faults from
 * Java exceptions and vice versa.
 *
 */
public class FaultHandlerFactory
{
	/**
	 * Shared logger: every lookup or configuration failure in this class is logged as a warning,
	 * and the call carries on.
	 */
	static Category log4jcat = Category.getInstance("FaultHandlerFactory");
	private static FaultHandlerFactory theFactory = null;
	/**
	 * Exception Class to producer Class, filled only by FaultMapping entries that have a valid
	 * producerClass; a new producer is created from it on each lookup.
	 */
	private HashMap producers = new HashMap();
	/**
	 * Fault code string to consumer Class, keyed exactly, so a code with no entry always gets the
	 * default consumer.
	 */
	private HashMap consumers = new HashMap();
	/**
	 * Exception Class to fault code; with exceptionClasses it forms a two-way mapping, and a later
	 * mapping for the same class or code overwrites the earlier one.
	 */
	private HashMap faultCodes = new HashMap();
	private HashMap exceptionClasses = new HashMap();
	/**
	 * The defaults stay null when their attribute is absent or cannot be loaded, so lookups that
	 * fall back to them may return null.
	 */
	private FaultProducer defaultProducer = null;
	private FaultConsumer defaultConsumer = null;
	private Class defaultExceptionClass = null;
	
	/**
	 * Private constructor
	 */
	private FaultHandlerFactory()
	{
		// Configuration is read once here, so mappings added to the file later are not seen by an
		// existing instance.
		loadFaultHandlerConfiguration();
	}
	
	/**
	 * Returns an instance of FaultHandlerFactory
	 * @return FaultHandlerFactory
	 */
	public static FaultHandlerFactory getInstance()
	{
		// The first call builds the instance and loads the configuration; later calls return that
		// same instance.
		if (theFactory == null)
			theFactory = new FaultHandlerFactory();
		return theFactory;
	}
	
	/** 
	 * Returns an instance of {@link FaultProducer FaultProducer} that matches the given exception class
	 * or the given class' super class, as per the {@link Configuration Configuration} class.
	 * @param exceptionClass
	 * @return FaultProducer
	 */
	public FaultProducer getProducer(Class exceptionClass)
	{
		FaultProducer producer = null;
		try 
		{
			Assertions.check(exceptionClass != null, "Exception class is null.");
			Assertions.check(ClassUtils.isSpecializationOf(exceptionClass, java.lang.Throwable.class), "Class does not extend Throwable.");
			Class producerClass = null;
			// Walks up the superclasses until a mapping is found; for example, with a producer
			// mapped to IOException, a FileNotFoundException misses on itself and matches on
			// IOException at the next step.
			while (producerClass == null && exceptionClass != null)
			{
				producerClass = (Class) producers.get(exceptionClass);
				exceptionClass = exceptionClass.getSuperclass();
			}
			// A mapped class gets a new producer instance on each call, while the default is a
			// single shared instance; if instantiation fails, the failure is logged and null is
			// returned.
			if (producerClass == null)
				producer = defaultProducer;
			else producer = (FaultProducer) producerClass.newInstance();	
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to located a fault producer : "+ex.getMessage());
		}
		return producer;
	}
	
	/** 
	 * Returns an instance of {@link FaultConsumer FaultConsumer} that matches the given fault code
	 * as per the {@link Configuration Configuration} class.
	 * @param faultCode
	 * @return FaultConsumer
	 */
	public FaultConsumer getConsumer(String faultCode)
	{
		FaultConsumer consumer = null;
		try
		{
			// There is no hierarchy walk here; a null or unknown code falls through to the default
			// consumer.
			Class consumerClass = (Class) consumers.get(faultCode);
			if (consumerClass == null)
				consumer = defaultConsumer;
			else consumer = (FaultConsumer) consumerClass.newInstance();
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to located a fault consumer : "+ex.getMessage());
		}
		return consumer;
	}
	
	/**
	 * Returns an IDK-specific fault code based on the given exception class
	 * @param exceptionClass
	 * @return String
	 */
	public String getFaultCode(Class exceptionClass)
	{	
		String faultCode = null;
		try 
		{
			Assertions.check(exceptionClass != null, "Exception class is null.");
			// The check runs on each recursive step, so the walk up the superclass chain ends at
			// the first class that is not an Exception subclass.
			Assertions.check(ClassUtils.isSpecializationOf(exceptionClass, java.lang.Exception.class), "Class does not extend Exception.");
			faultCode = (String) faultCodes.get(exceptionClass);
			// Recurses on the superclass; for example, FileNotFoundException with only IOException
			// mapped returns the IOException code.
			if (faultCode == null)
				faultCode = getFaultCode(exceptionClass.getSuperclass());
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying match an exception to a fault code : "+ex.getMessage());
		}
		return faultCode;
	}
	
	/**
	 * Returns the exception class based on the given IDK-specific fault code
	 * @param faultCode
	 * @return Class
	 */
	public Class getExceptionClass(String faultCode)
	{
		// There is no validation or logging here; an unknown code returns the default exception
		// class, which may itself be null.
		Class exceptionClass = (Class) exceptionClasses.get(faultCode);
		if (exceptionClass == null)
			exceptionClass = defaultExceptionClass;
		return exceptionClass;		
	}
	
	/**
	 * Loads the fault handler configuration information from the configuration file.
	 */
	private void loadFaultHandlerConfiguration()
	{
		try 
		{
			// Only the first Faults element in the document is used.
			NodeList nodes = Configuration.getInstance().getDocument().getElementsByTagName("Faults");
			Assertions.check(nodes.getLength() > 0, "Could not locate a Faults element in the configuration file.");
			Element faultsElement = (Element) nodes.item(0);
			// DOM returns an empty string for an absent attribute, so the length test skips
			// defaults that are not configured.
			String consumerClass = faultsElement.getAttribute("defaultConsumerClass");
			if (consumerClass.length() > 0)
			{
				// Each default is loaded in its own try block, so one bad class name does not stop
				// the others from loading.
				try 
				{
					Class aClass = ClassUtils.loadClass(this, consumerClass);
					Assertions.check(ClassUtils.isInterfaceImplemented(aClass, com.elronor.idk.soap.faults.FaultConsumer.class), "Given defaultConsumerClass does not implement the FaultConsumer interface.");
					this.defaultConsumer = (FaultConsumer) aClass.newInstance();
				}
				catch (AssertionViolation ex)
				{
					log4jcat.warn("An error occurred while trying to read the default consumer class : "+ex.getMessage());
				}
				catch (Exception ex)
				{
					log4jcat.warn("An error occurred while trying to read the default consumer class : "+ex.getClass().getName()+" : "+ex.getMessage());
				}
			}
			String producerClass = faultsElement.getAttribute("defaultProducerClass");
			if (producerClass.length() > 0)
			{
				try 
				{
					Class aClass = ClassUtils.loadClass(this, producerClass);
					Assertions.check(ClassUtils.isInterfaceImplemented(aClass, com.elronor.idk.soap.faults.FaultProducer.class), "Given defaultProducerClass does not implement the FaultProducer interface.");
					this.defaultProducer = (FaultProducer) aClass.newInstance();
				}
				catch (AssertionViolation ex)
				{
					log4jcat.warn("An error occurred while trying to read the default producer class : "+ex.getMessage());
				}
				catch (Exception ex)
				{
					log4jcat.warn("An error occurred while trying to read the default producer class : "+ex.getClass().getName()+" : "+ex.getMessage());
				}
			}			
			String exceptionClass = faultsElement.getAttribute("defaultExceptionClass");
			if (exceptionClass.length() > 0)
			{
				try 
				{
					// The class is assigned to the field before it is checked against Exception.
					this.defaultExceptionClass = ClassUtils.loadClass(this, exceptionClass);
					Assertions.check(ClassUtils.isSpecializationOf(this.defaultExceptionClass, java.lang.Exception.class), "Given defaultExceptionClass does not specialize the Exception class.");
				}
				catch (AssertionViolation ex)
				{
					log4jcat.warn("An error occurred while trying to read the default exception class : "+ex.getMessage());
				}
				catch (Exception ex)
				{
					log4jcat.warn("An error occurred while trying to read the default exception class : "+ex.getClass().getName()+" : "+ex.getMessage());
				}
			}			
			// Read the fault mappings.
			NodeList mappings = faultsElement.getElementsByTagName("FaultMapping");
			Assertions.check(mappings != null);
			// Each FaultMapping has its own try block, so a bad entry is logged and skipped while
			// the rest still load.
			for (int i = 0; i < mappings.getLength(); i++)
			{
				try 
				{
					Element element = (Element) mappings.item(i);
					String faultCode = element.getAttribute("faultCode");
					exceptionClass = element.getAttribute("exceptionClass");
					// Both attributes are required; a mapping without either is dropped before
					// anything is stored.
					Assertions.check(faultCode.length() > 0, "Attribute faultCode is missing or empty.");
					Assertions.check(exceptionClass.length() > 0, "Attribute exceptionClass is missing or empty.");
					Class aClass = ClassUtils.loadClass(this, exceptionClass);
					Assertions.check(ClassUtils.isSpecializationOf(aClass, java.lang.Exception.class), 
							"Fault mapping exception class "+exceptionClass+" does not specialize java.lang.Exception.");
					// The code-to-class mapping is stored before the producer and consumer are
					// read, so it survives even if those optional classes fail to load.
					faultCodes.put(aClass, faultCode);
					exceptionClasses.put(faultCode, aClass);
					
					producerClass = element.getAttribute("producerClass");
					if (producerClass.length() > 0)
					{
						// Nested try blocks keep a bad producerClass or consumerClass from undoing
						// the fault-code mapping registered just above.
						try 
						{
							Class producer = ClassUtils.loadClass(this, producerClass);
							Assertions.check(ClassUtils.isInterfaceImplemented(producer, com.elronor.idk.soap.faults.FaultProducer.class), "Given producerClass does not implement the FaultProducer interface.");
							// Producers are keyed by exception class, so getProducer can find them
							// through subclasses.
							this.producers.put(aClass, producer);
						}
						catch (AssertionViolation ex)
						{
							log4jcat.warn("An error occurred while trying to read a fault mapping : "+ex.getMessage());
						}
						catch (Exception ex)
						{
							log4jcat.warn("An error occurred while trying to read a fault mapping : "+ex.getClass().getName()+" : "+ex.getMessage());
						}
					}
					
					consumerClass = element.getAttribute("consumerClass");
					if (consumerClass.length() > 0)
					{
						try 
						{
							Class consumer = ClassUtils.loadClass(this, consumerClass);
							Assertions.check(ClassUtils.isInterfaceImplemented(consumer, com.elronor.idk.soap.faults.FaultConsumer.class), "Given consumerClass does not implement the FaultConsumer interface.");
							// Consumers are keyed by fault code, matching the exact-code lookup in
							// getConsumer.
							this.consumers.put(faultCode, consumer);
						}
						catch (AssertionViolation ex)
						{
							log4jcat.warn("An error occurred while trying to read a fault mapping : "+ex.getMessage());
						}
						catch (Exception ex)
						{
							log4jcat.warn("An error occurred while trying to read a fault mapping : "+ex.getClass().getName()+" : "+ex.getMessage());
						}
					}
				}
				catch (AssertionViolation ex)
				{
					log4jcat.warn("An error occurred while trying to read the a fault mapping : "+ex.getMessage());
				}
				catch (Exception ex)
				{
					log4jcat.warn("An error occurred while trying to read the a fault mapping : "+ex.getClass().getName()+" : "+ex.getMessage());
				}
			}
		} 
		catch (Exception ex)
		{
			log4jcat.warn("An error occurred while trying to read the fault handler configuration : "+ex.getMessage());
		}
	}
	
}
