/*
 * Reads the program name attribute, null when unset.
 */
package org.eclipse.cdt.debug.core;

import org.eclipse.cdt.launch.ui.CMainTab;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/** Stand-in for Eclipse CDT's CDebugUtils. */
public class CDebugUtils
{
  public static String getProgramName(ILaunchConfiguration config) throws CoreException
  {
    return config.getAttribute(CMainTab.ATTR_PROGRAM_NAME, (String)null);
  }
}
