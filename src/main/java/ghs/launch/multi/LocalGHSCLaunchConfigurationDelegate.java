/*
 * Turns a launch configuration into a multi command line and starts it as a local process. launch
 * reads the program name, the arguments and the "TargetToLaunch" target, builds an argv with
 * getDebugCommand or getRunCommand, and passes it to exec. Both builders assemble one string and
 * split it with tokenize, which honours double and single quotes. Backslashes are doubled first so
 * they survive the tokenizer's handling of quoted text.
 */
package ghs.launch.multi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.launch.AbstractCLaunchDelegate;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

public class LocalGHSCLaunchConfigurationDelegate 
  extends AbstractCLaunchDelegate
{
  private String getTargetToConnectTo(ILaunchConfiguration config) throws CoreException
  {
    // Null when the attribute was never saved; launch aborts in that case.
    return config.getAttribute("TargetToLaunch", (String)null);
  }

  private String escapeString(String input)
  {
    // The tokenizer reads backslash as an escape inside quotes, so each one is doubled: C:\dir
    // becomes C:\\dir here and comes back as C:\dir from tokenize.
    return input.replaceAll("\\\\", "\\\\\\\\");
  }

  public String[] getDebugCommand(String target, String fileName, String arguments)
  {
    target = escapeString(target);
    fileName = escapeString(fileName);
    // Quoting keeps a target or file name with spaces as one token. With null arguments the command
    // ends in a bare "--".
    String cmd = "multi \"-connect=" + target + "\" \"" + fileName + "\" -- ";
    
    if (arguments != null)
      cmd += arguments;

    return tokenize(cmd);
  }
  
  public String[] getRunCommand(String target, String fileName, String arguments)
  {
    target = escapeString(target);
    fileName = escapeString(fileName);
    // With target simppc, file "a b.elf" and arguments "x y", the tokens are multi, -run,
    // -timeout=-1, simppc, --, a b.elf, x, y. The arguments are appended unquoted, so they split
    // at spaces.
    String cmd = "multi -run -timeout=-1 \"" + target + "\" -- \"" + fileName + "\"";
    
    if (arguments != null)
      cmd += " " + arguments;

    return tokenize(cmd);    
  }

  public void launch(ILaunchConfiguration config, 
		     String mode,
		     ILaunch launch,
		     IProgressMonitor monitor)
    throws CoreException
  {
    if (monitor == null)
      monitor = new NullProgressMonitor();

    monitor.beginTask("Launching Local C/C++ Application", 10);
    if (monitor.isCanceled())
      return;

    String fileName = CDebugUtils.getProgramName(config);
    String arguments = getProgramArguments(config);
    String target = getTargetToConnectTo(config);

    if (fileName == null)
      abort("Program file not specified", null, 105);

    if (target == null)
      abort("Error: Please specify the target before running.\n",
	    null, 105);

    // Get the working directory.
    File wd = getWorkingDirectory(config);
    if (wd == null)
      wd = new File(System.getProperty("user.home", "."));

    if (mode.equals(ILaunchManager.DEBUG_MODE))
    {
      String argv[] = getDebugCommand(target, fileName, arguments);
      exec(argv, null, wd);
    }
    else
    {
      String argv[] = getRunCommand(target, fileName, arguments);

      Process process = exec(argv, getEnvironment(config), wd);

      // Registering the process with the launch lets the debug UI track it and show its output,
      // labelled by program name.
      DebugPlugin.newProcess(launch, process, renderProcessLabel(fileName));
    }

    monitor.done();
  }

  public String[] tokenize(String input)
  {
    Reader r = new BufferedReader(new StringReader(input));
    StreamTokenizer st = new StreamTokenizer(r);

    // Clears the default tables so that number parsing and comment handling do not split or drop
    // parts of the command.
    st.resetSyntax();

    // Every character above the space is part of a word, so options like -timeout=-1 stay whole.
    st.wordChars('!', 0xFF);
    st.slashSlashComments(false);
    st.slashStarComments(false);
    // These are set after wordChars so the two quote marks stop being word characters and delimit
    // quoted tokens instead.
    st.quoteChar('\"');
    st.quoteChar('\'');
    st.lowerCaseMode(false);
    st.eolIsSignificant(false);
    st.whitespaceChars(' ', ' ');
    st.whitespaceChars('\t', '\t');
    st.whitespaceChars('\r', '\r');
    st.whitespaceChars('\n', '\n');

    Vector<String> vec = new Vector<String>();

    try
    {
      int tokenType = st.nextToken();
      while (tokenType != StreamTokenizer.TT_EOF)
      {
	// Other token types, such as control characters below the space, are dropped.
	if (tokenType == StreamTokenizer.TT_WORD || 
	    tokenType == '\"'					||
	    tokenType == '\'')
	    vec.add(st.sval);
	tokenType = st.nextToken();
      }
    }
    catch (IOException e)
    {
      // Tokens read before the error are still returned.
      System.out.println("Error tokenizing string: " + e);
    }

    String result[] = new String[vec.size()];
    vec.toArray(result);

    return result;
  }

  protected Process exec(String[] cmdArray, String[] environ, File workingDirectory) throws CoreException
  {
    Process p = null;

    try
    {
      p = ProcessFactory.getFactory().exec(cmdArray, environ, workingDirectory);
    }
    catch (IOException e)
    {
      // abort throws a CoreException, so a null process is never returned to the caller.
      abort("Error starting process", e, 150);
    }
    catch (java.lang.NoSuchMethodError e)
    {
      abort("Java method error when attempting to start process", e, 150);
    }

    return p;
  }

  protected String getPluginID()
  {
    return "ghs.launch.multi";
  }
}
