/*
 * Tests the plugin through LaunchHost: helpers build a proxy configuration holding a target and a
 * program, then launch it with the delegate named in plugin.xml. The tests check the command
 * vectors, the tab group's defaults and validation, and what the processes write. Run mode is
 * checked from the captured output, and debug mode from the file that MULTI_LOG names.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.cdt.launch.ui.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.*;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.ui.*;
import org.eclipse.swt.widgets.*;
import org.junit.Test;

import ghs.launch.multi.LocalGHSCLaunchConfigurationDelegate;

/** Needs a display, and stubs/ on PATH with MULTI_LOG set (see pom.xml). */
public class LaunchPluginTest
{
  /**
   * A null argument is stored as null, so getAttribute returns null rather than its default for
   * that key.
   */
  private static ILaunchConfigurationWorkingCopy configuration(String target, String program)
  {
    ILaunchConfigurationWorkingCopy config = LaunchHost.newConfiguration();
    config.setAttribute("TargetToLaunch", target);
    config.setAttribute(CMainTab.ATTR_PROGRAM_NAME, program);
    return config;
  }

  /**
   * A fresh delegate is created for each launch. It returns without waiting for the processes.
   */
  private static ILaunch launch(ILaunchConfigurationWorkingCopy config, String mode) throws Exception
  {
    ILaunch launch = LaunchHost.newLaunch();
    ((ILaunchConfigurationDelegate)LaunchHost.create("launchConfigurationType", "delegate"))
      .launch(config, mode, launch, null);
    return launch;
  }

  @Test
  public void testLauncherPrintsItsArgumentsAndBothVectors()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Output is captured through an autoflushing stream and restored before the assertions.
    System.setOut(new PrintStream(bytes, true));
    TestLauncher.main(new String[] { "simppc", "hello.elf", "-v 'a b'" });
    System.setOut(out);
    // The check uses contains, not equals, so other lines may surround these.
    assertTrue(bytes.toString().contains("fileName = \"hello.elf\"\narguments = \"-v 'a b'\"\n"
      + "debugArgv[0] = \"multi\"\ndebugArgv[1] = \"-connect=simppc\"\n"));
    assertTrue(bytes.toString().contains("runArgv[3] = \"simppc\"\n"));
  }

  @Test
  public void commandVectorsKeepBackslashesQuotesAndMissingArguments()
  {
    LocalGHSCLaunchConfigurationDelegate d = new LocalGHSCLaunchConfigurationDelegate();
    assertArrayEquals(new String[] { "multi", "-connect=a\\b c", "a\\b c\u00e9", "--", "x y", "z\u00e9" },
                      d.getDebugCommand("a\\b c", "a\\b c\u00e9", "\"x y\" z\u00e9"));
    // With null arguments the debug vector ends at "--", while the run vector below puts the
    // program after "--".
    assertArrayEquals(new String[] { "multi", "-connect=t", "p", "--" }, d.getDebugCommand("t", "p", null));
    assertArrayEquals(new String[] { "multi", "-run", "-timeout=-1", "t", "--", "p" }, d.getRunCommand("t", "p", null));
  }

  @Test
  public void tabGroupKeepsTheTargetAndRefusesABlankOne() throws Exception
  {
    Display display = new Display();
    ILaunchConfigurationTabGroup group =
      (ILaunchConfigurationTabGroup)LaunchHost.create("launchConfigurationTabGroup", "class");
    group.createTabs(null, "run");
    // Each tab gets its own shell; createControl must run before the defaults and initializeFrom
    // calls touch the fields.
    for (ILaunchConfigurationTab tab : group.getTabs())
      tab.createControl(new Shell(display));

    ILaunchConfigurationWorkingCopy config = configuration(null, "hello.elf");
    group.setDefaults(config);
    // setDefaults replaces the stored null target with "simppc".
    assertEquals("simppc", config.getAttribute("TargetToLaunch", ""));
    // initializeFrom puts "board 2" into the field, and performApply then copies it into the other
    // configuration.
    group.initializeFrom(configuration("board 2", "hello.elf"));
    group.performApply(config);
    assertEquals("board 2", config.getAttribute("TargetToLaunch", ""));

    group.initializeFrom(configuration(" ", "hello.elf"));
    // Validity follows the field text, not the configuration passed, which still holds "board 2".
    // A blank " " in the first tab's field is therefore refused.
    assertFalse(group.getTabs()[0].isValid(config));
    assertEquals("Please specify the target connection.", group.getTabs()[0].getErrorMessage());
    display.dispose();
  }

  @Test
  public void runModeProcessWritesTheRunVector() throws Exception
  {
    ILaunchConfigurationWorkingCopy config = configuration("my board", "my hello.elf");
    config.setAttribute(CArgumentsTab.ATTR_PROGRAM_ARGUMENTS, "-v 'a b'");
    // The program path containing a space stays one argument. "-v 'a b'" splits into -v and a b,
    // each printed on its own line after the command name.
    assertEquals("-run\n-timeout=-1\nmy board\n--\nmy hello.elf\n-v\na b\n", LaunchHost.output(launch(config, "run")));
  }

  @Test
  public void debugModeStartsTheConnectVector() throws Exception
  {
    Path log = Path.of(System.getenv("MULTI_LOG"));
    // Deleting the log first keeps an earlier run's file from passing the test.
    Files.deleteIfExists(log);
    launch(configuration("my board", "hello.elf"), "debug");
    String expected = "-connect=my board\nhello.elf\n--\n";
    // The debug launch does not wait for its process, so the log is polled up to 500 times at 10
    // ms, roughly five seconds.
    for (int i = 0; i < 500 && !(Files.exists(log) && Files.readString(log).equals(expected)); ++i)
      Thread.sleep(10);
    assertEquals(expected, Files.readString(log));
  }

  @Test
  public void launchWithoutTargetOrProgramFailsWithTheDelegatesMessage()
  {
    // Each failing case leaves out exactly one of the target and the program.
    CoreException e = assertThrows(CoreException.class, () -> launch(configuration(null, "hello.elf"), "run"));
    assertEquals("Error: Please specify the target before running.\n", e.getMessage());
    e = assertThrows(CoreException.class, () -> launch(configuration("simppc", null), "run"));
    assertEquals("Program file not specified", e.getMessage());
  }
}
