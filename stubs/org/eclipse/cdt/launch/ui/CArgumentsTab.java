package org.eclipse.cdt.launch.ui;

/** Stand-in for Eclipse CDT's arguments tab: the program's arguments. */
public class CArgumentsTab extends TextAttributeTab
{
  public static final String ATTR_PROGRAM_ARGUMENTS = "org.eclipse.cdt.launch.PROGRAM_ARGUMENTS";

  public CArgumentsTab()
  {
    super("Arguments", "Program arguments:", ATTR_PROGRAM_ARGUMENTS);
  }
}
