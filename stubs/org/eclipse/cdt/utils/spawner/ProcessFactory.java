/*
 * One shared factory handing commands to Runtime.exec.
 */
package org.eclipse.cdt.utils.spawner;

import java.io.File;
import java.io.IOException;

/** Stand-in for Eclipse CDT's ProcessFactory: Java's own processes. */
public class ProcessFactory
{
  private static final ProcessFactory fInstance = new ProcessFactory();

  public static ProcessFactory getFactory()
  {
    return fInstance;
  }

  public Process exec(String[] cmdArray, String[] envp, File dir) throws IOException
  {
    return Runtime.getRuntime().exec(cmdArray, envp, dir);
  }
}
