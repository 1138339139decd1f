/*
 * A command-line check that builds the launch delegate's debug and run command lines from three
 * arguments and prints each element without starting any process. The inputs are echoed first,
 * then the debug argv and the run argv.
 */
import ghs.launch.multi.LocalGHSCLaunchConfigurationDelegate;

public class TestLauncher
{
  public static void printStringVec(String vec[], String name)
  {
    for (int i = 0; i < vec.length; ++i)
      System.out.println(name + "[" + i + "] = \"" + vec[i] + "\"");
  }

  public static void printString(String val, String name)
  {
    System.out.println(name + " = \"" + val + "\"");
  }

  public static void main(String argv[])
  {
    System.out.println("Begin TestLauncher");
    
    LocalGHSCLaunchConfigurationDelegate lnch = new LocalGHSCLaunchConfigurationDelegate();

    // At least three arguments are required, or indexing argv throws
    // ArrayIndexOutOfBoundsException.
    String target    = argv[0];
    String fileName  = argv[1];
    String arguments = argv[2];

    printString(target, "target");
    printString(fileName, "fileName");
    printString(arguments, "arguments");
    
    String debugArgv[] = lnch.getDebugCommand(target, fileName, arguments);
    printStringVec(debugArgv, "debugArgv");
    
    String runArgv[]   = lnch.getRunCommand(target, fileName, arguments);
    printStringVec(runArgv, "runArgv");

    System.out.println("End TestLauncher");
  }
}
