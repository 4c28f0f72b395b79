package com.syrerio.javautils;

/**
 * This class implements the Exceptionhandling for the Serviceability Class.
 *
 *
 */
public class ServiceabilityException extends Exception {

  /**
  * Creates a ServiceabilityException given the exception message
  * @param message user defined exception message
  */
  ServiceabilityException(String message){
    super(message);
  }

  /**
  * Creates a ServiceabilityException given the Exception
  * @param exception the Exception thrown
  */
  ServiceabilityException(Exception exception){
    // Only the text of the given exception is kept, not the exception itself as a cause.
    super(exception.toString());
  }

}
