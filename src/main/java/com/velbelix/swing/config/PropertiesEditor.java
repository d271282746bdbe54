/*
 * Callbacks the dialog and tree use: check, resolve on OK, reset on show.
 */
package com.velbelix.swing.config;

public interface PropertiesEditor
{
	public boolean resolve();
	public boolean check();
	public void reset();
}
