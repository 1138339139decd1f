/*
 * Supplies the launch dialog with two tabs: the target-aware main tab and the CDT arguments tab.
 * The launch delegate later reads their attributes from the saved configuration.
 */
package ghs.launch.multi;

import org.eclipse.cdt.launch.ui.CArgumentsTab;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class LocalGHSCLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup
{
  public LocalGHSCLaunchConfigurationTabGroup()
  {}

  public void createTabs(ILaunchConfigurationDialog dialog, String mode)
  {
    ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
      new GHSCMainTab(),
      new CArgumentsTab()
      };
    setTabs(tabs);
  }
}
