/*
 * Gives delegates arguments, working directory, NAME=VALUE environment and a time-stamped label;
 * abort throws CoreException with the plugin id.
 */
package org.eclipse.cdt.launch;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.launch.ui.CArgumentsTab;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/** Stand-in for Eclipse CDT's base of C/C++ launch delegates. */
public abstract class AbstractCLaunchDelegate extends LaunchConfigurationDelegate
{
  protected abstract String getPluginID();

  protected String getProgramArguments(ILaunchConfiguration config) throws CoreException
  {
    return config.getAttribute(CArgumentsTab.ATTR_PROGRAM_ARGUMENTS, (String)null);
  }

  protected File getWorkingDirectory(ILaunchConfiguration config) throws CoreException
  {
    String dir = config.getAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", (String)null);
    return dir == null ? null : new File(dir);
  }

  /** NAME=VALUE for each variable the configuration sets, beside this process's own unless they
   * replace them; null when it sets none. */
  protected String[] getEnvironment(ILaunchConfiguration config) throws CoreException
  {
    Map<String, String> vars =
      config.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map<String, String>)null);
    if (vars == null)
      return null;

    Map<String, String> env = new HashMap<String, String>();
    if (config.getAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true))
      env.putAll(System.getenv());
    env.putAll(vars);
    return env.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
  }

  protected String renderProcessLabel(String commandLine)
  {
    return commandLine + " (" + DateFormat.getDateTimeInstance().format(new Date()) + ")";
  }

  protected void abort(String message, Throwable exception, int code) throws CoreException
  {
    throw new CoreException(new Status(IStatus.ERROR, getPluginID(), code, message, exception));
  }
}
