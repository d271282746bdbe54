package com.velbelix.swing.telnet;

/**
 * NoConnectionException
 * 
 */
public class NoConnectionException extends Exception
{

   /**
    * Creates a new NoConnectionException.
    * 
    * @param message
    */
   public NoConnectionException(String message)
   {
      // Checked exception with a message only; it carries no cause.
      super(message);
   }
}
