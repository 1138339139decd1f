/*
 * Extends the CDT main launch tab with a text field naming the target to connect to. The field is
 * stored in the configuration under the "TargetToLaunch" key that the launch delegate reads.
 * createControl builds the field and must run before the other methods, since they read it. Each
 * edit refreshes the dialog, which revalidates and applies the tab. A blank target blocks the
 * launch, and new configurations default to "simppc".
 */
package ghs.launch.multi;

import org.eclipse.cdt.launch.ui.CMainTab;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GHSCMainTab extends CMainTab
{
  protected Label fTargetArgLabel;
  protected Text fTargetArgText;

  public void createControl(Composite parent)
  {
    // The base class builds the tab's composite first, and the target row is appended below its
    // controls.
    super.createControl(parent);

    Composite comp = (Composite)getControl();
    createVerticalSpacer(comp, 1);

    Composite targetArgComp = new Composite(comp, SWT.NONE);
    GridLayout targetArgLayout = new GridLayout();
    targetArgLayout.numColumns = 3;
    targetArgLayout.marginHeight = 0;
    targetArgLayout.marginWidth = 0;
    targetArgComp.setLayout(targetArgLayout);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    targetArgComp.setLayoutData(gd);

    fTargetArgLabel = new Label(targetArgComp, SWT.NONE);
    fTargetArgLabel.setText("Connect to a target:");
    gd = new GridData();
    // Spanning all three columns puts the label on its own row above the text field.
    gd.horizontalSpan = 3;
    fTargetArgLabel.setLayoutData(gd);

    fTargetArgText = new Text(targetArgComp, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    fTargetArgText.setLayoutData(gd);

    fTargetArgText.addModifyListener(new ModifyListener()
      {
	public void modifyText(ModifyEvent evt)
	{
	  // Lets the dialog re-run isValid and pick up the new value as the user types.
	  updateLaunchConfigurationDialog();
	}
      });

  }

  public void performApply(ILaunchConfigurationWorkingCopy config)
  {
    super.performApply(config);

    // The text is stored untrimmed; only isValid trims it when checking for blank input.
    config.setAttribute("TargetToLaunch", fTargetArgText.getText());
  }

  private String getDefaultTarget(ILaunchConfiguration config)
  {
    return "simppc";
  }

  public void setDefaults(ILaunchConfigurationWorkingCopy config)
  {
    super.setDefaults(config);

    config.setAttribute("TargetToLaunch", getDefaultTarget(config));
  }
  
  public void initializeFrom(ILaunchConfiguration config)
  {
    super.initializeFrom(config);

    String targetToLaunch = null;

    try
    {
      targetToLaunch = 
	config.getAttribute("TargetToLaunch", getDefaultTarget(config));
    }
    catch(CoreException e) 
    {
      // A read failure leaves the field empty, which isValid then rejects.
      targetToLaunch = "";
    }

    fTargetArgText.setText(targetToLaunch);
  }

  public boolean isValid(ILaunchConfiguration config)
  {
    if (!super.isValid(config))
      return false;

    String targetArg = fTargetArgText.getText().trim();

    if (targetArg.length() == 0)
    {
      setErrorMessage("Please specify the target connection.");
      return false;
    }

    return true;
  }
}
