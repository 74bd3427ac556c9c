package com.elronor.packaging;

/**
 * This interface defines what security operations to perform on documents
 * that are part of this packager framework.
 */
public interface PackagingSecurity
{


  public boolean shouldBeEnveloped();


  public boolean shouldContainerBeEnveloped();


  public boolean shouldPayloadBeEnveloped();


  public boolean shouldContainerBeSigned();


  public boolean shouldPayloadBeSigned();


  public void setShouldContainerBeEnveloped(boolean shouldBeEnveloped);


  public void setShouldContainerBeSigned(boolean shouldBeSigned);


  public void setShouldPayloadBeEnveloped(boolean shouldBeEnveloped);


  public void setShouldPayloadBeSigned(boolean shouldBeSigned);


}
