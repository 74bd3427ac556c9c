package com.elronor.idk.soap.server;

import com.elronor.idk.soap.faults.FaultHandlerFactory;
import com.elronor.idk.soap.faults.FaultProducer;

import org.apache.log4j.Category;
import org.apache.soap.server.SOAPFaultEvent;
import org.apache.soap.server.SOAPFaultListener;

/**
 *  Attempts to find an appropriate FaultProducer or fault code capable of
 * turning the exception thrown into a SOAP fault.  The fault is set in the
 * provided SOAPFaultEvent.  If neither is found then the exception is
 * discarded.<p>
 *
 * @see com.elronor.idk.soap.faults.FaultProducer
 * @see com.elronor.idk.soap.faults.FaultHandlerFactory
 */
public class FaultListener implements SOAPFaultListener {

  // Reference to the FaultHandlerFactory.
  FaultHandlerFactory handlerFactory;
  static Category log4jcat = Category.getInstance("FaultListener");
  
  public FaultListener() {
    handlerFactory = FaultHandlerFactory.getInstance();
  }
  
  /**
   *  Called by the SOAP server when an exception occurs during a service 
   * invocation.  This method uses the class of the exception to locate a 
   * FaultProducer; if none is registered, the fault code registered for the
   * exception class is set on the fault together with the exception message.<p>
   *
   * Only the target exception of the SOAPException is examined, or the
   * SOAPException itself if it has none.  Throwables that are not Exceptions
   * are only logged.
   *
   */
  public void fault(SOAPFaultEvent event) {
    // The wrapped target exception is preferred, so the fault reflects the service's own exception
    // class.
    Throwable failure = event.getSOAPException().getTargetException();
    if (failure == null) {
      failure = event.getSOAPException();
    }
    
    if (failure instanceof java.lang.Exception) {
      // convert the exception to a SOAP fault.
      FaultProducer producer = handlerFactory.getProducer(failure.getClass());
      // A registered producer takes precedence over a fault code and fills the fault itself.
      if (producer != null) {
        producer.produce(failure, event.getFault());
      } else {
        String faultCode = handlerFactory.getFaultCode(failure.getClass());
        // With no producer and no non-empty code, the fault is left as the SOAP server built it.
        if (faultCode != null && faultCode.length() > 0) {
          event.getFault().setFaultCode(faultCode);
          event.getFault().setFaultString(failure.getMessage());
        }
      }
      
    } else {
      // Errors and other Throwables that are not Exceptions never reach a producer; they are only
      // logged.
      log4jcat.error("A runtime exception occurred.", failure);  
      
    }
  }
}
