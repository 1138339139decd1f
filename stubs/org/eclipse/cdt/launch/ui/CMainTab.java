/*
 * Valid whenever the program text is not blank.
 */
package org.eclipse.cdt.launch.ui;

import org.eclipse.debug.core.ILaunchConfiguration;

/** Stand-in for Eclipse CDT's main tab: the program's path. */
public class CMainTab extends TextAttributeTab
{
  public static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME";

  public CMainTab()
  {
    super("Main", "C/C++ Application:", ATTR_PROGRAM_NAME);
  }

  public boolean isValid(ILaunchConfiguration config)
  {
    setErrorMessage(fText.getText().trim().length() == 0 ? "Program not specified." : null);
    return getErrorMessage() == null;
  }
}
