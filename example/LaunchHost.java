/*
 * Runs the launch tab group and delegate that plugin.xml names, outside a workbench. Reflection
 * builds each one from its class name, and dynamic proxies give an in-memory configuration and
 * launch that answer only the calls this host and its delegate need. main shows the tabs in an SWT
 * shell with run and debug buttons that share one configuration. Each press writes the fields into
 * that configuration, checks every tab, calls the delegate, and blocks until the launch's
 * processes end so their output can be printed.
 */
import java.lang.reflect.Proxy;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.*;
import org.eclipse.debug.core.model.*;
import org.eclipse.debug.ui.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;
import org.w3c.dom.Element;

/**
 * Example host, for Eclipse's launch manager and dialog: creates what plugin.xml names, keeps one
 * launch configuration in memory and shows the tabs with run and debug buttons.
 */
public class LaunchHost
{
  /** Creates the class that plugin.xml names in an element's attribute. */
  public static Object create(String element, String attribute) throws Exception
  {
    // plugin.xml is read from the classpath root again on every call, and only the first element
    // with the given tag is used.
    Element e = (Element)DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(LaunchHost.class.getResourceAsStream("/plugin.xml")).getElementsByTagName(element).item(0);
    // The named class needs a no-argument constructor.
    return Class.forName(e.getAttribute(attribute)).getDeclaredConstructor().newInstance();
  }

  public static ILaunchConfigurationWorkingCopy newConfiguration()
  {
    // This map is the configuration's whole state, and the proxy below captures it.
    Map<String, Object> attributes = new HashMap<String, Object>();
    // Only getAttribute and setAttribute are answered, and any other method returns null. A key
    // that was never set gives the caller's default, so getAttribute("TargetToLaunch", "") is ""
    // at first. A key set to null still gives null, because getOrDefault falls back only for
    // absent keys.
    return (ILaunchConfigurationWorkingCopy)Proxy.newProxyInstance(LaunchHost.class.getClassLoader(),
      new Class<?>[] { ILaunchConfigurationWorkingCopy.class }, (proxy, method, args) ->
        method.getName().equals("getAttribute") ? attributes.getOrDefault(args[0], args[1])
        : method.getName().equals("setAttribute") ? attributes.put((String)args[0], args[1]) : null);
  }

  /** A launch that collects its processes. */
  public static ILaunch newLaunch()
  {
    // Processes are kept in the order addProcess receives them, and getProcesses returns a fresh
    // array of them.
    ArrayList<IProcess> processes = new ArrayList<IProcess>();
    return (ILaunch)Proxy.newProxyInstance(LaunchHost.class.getClassLoader(),
      new Class<?>[] { ILaunch.class }, (proxy, method, args) ->
        method.getName().equals("addProcess") ? processes.add((IProcess)args[0])
        : method.getName().equals("getProcesses") ? processes.toArray(new IProcess[0]) : null);
  }

  /** What the launch's processes write, once they have ended. */
  public static String output(ILaunch launch) throws InterruptedException
  {
    String text = "";
    // Each process is awaited in turn, polling every 10 ms with no time limit, and its output is
    // appended once it has ended.
    for (IProcess process : launch.getProcesses())
    {
      while (!process.isTerminated())
        Thread.sleep(10);
      text += process.getStreamsProxy().getOutputStreamMonitor().getContents();
    }
    return text;
  }

  /** Applies the tabs and, when they are valid, launches; answers the message. */
  static String launch(ILaunchConfigurationTabGroup group, ILaunchConfigurationDelegate delegate,
                       ILaunchConfigurationWorkingCopy config, String mode)
  {
    // performApply must come first so that isValid sees the values currently in the fields. The
    // first invalid tab's message is returned without checking later tabs or launching.
    group.performApply(config);
    for (ILaunchConfigurationTab tab : group.getTabs())
      if (!tab.isValid(config))
        return tab.getErrorMessage();

    ILaunch launch = newLaunch();
    try
    {
      // A null progress monitor is passed.
      delegate.launch(config, mode, launch, null);
      // Runs on the SWT thread, so the shell does not respond until every process has ended.
      System.out.print(output(launch));
    }
    catch (CoreException | InterruptedException e)
    {
      // The delegate's abort message ends up in the label.
      return e.getMessage();
    }
    return "Launched: " + mode;
  }

  public static void main(String[] argv) throws Exception
  {
    ILaunchConfigurationDelegate delegate =
      (ILaunchConfigurationDelegate)create("launchConfigurationType", "delegate");
    ILaunchConfigurationTabGroup group =
      (ILaunchConfigurationTabGroup)create("launchConfigurationTabGroup", "class");
    ILaunchConfigurationWorkingCopy config = newConfiguration();

    Display display = new Display();
    Shell shell = new Shell(display);
    // Three columns: the folder spans all of them, and the row below holds the message label and
    // the two buttons.
    shell.setLayout(new GridLayout(3, false));
    TabFolder folder = new TabFolder(shell, SWT.NONE);
    folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    // Tabs are created for run mode only, and the debug button reuses the same tabs.
    group.createTabs(null, "run");
    for (ILaunchConfigurationTab tab : group.getTabs())
    {
      // Until createControl runs, getControl returns nothing to place in the tab item.
      tab.createControl(folder);
      TabItem item = new TabItem(folder, SWT.NONE);
      item.setText(tab.getName());
      item.setControl(tab.getControl());
    }
    // Defaults go into the configuration and are then copied into the fields, which need their
    // controls to exist already.
    group.setDefaults(config);
    group.initializeFrom(config);

    Label message = new Label(shell, SWT.NONE);
    message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    for (String mode : new String[] { "run", "debug" })
    {
      Button button = new Button(shell, SWT.PUSH);
      button.setText(mode);
      // Each button captures its own mode string.
      button.addListener(SWT.Selection, evt -> message.setText(launch(group, delegate, config, mode)));
    }
    shell.setSize(520, 260);
    shell.open();
    while (!shell.isDisposed())
      if (!display.readAndDispatch())
        display.sleep();
  }
}
