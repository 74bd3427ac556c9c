/*
 * Checked exception with no message or state; both Server constructors declare it.
 */
package com.elronor.transport;

public class ServerInstanceExistsException extends Exception
{
}
