/*
 * Binds one attribute to one text field: setDefaults writes "", initializeFrom fills the field,
 * and performApply writes it back; fText stays null until createControl.
 */
package org.eclipse.cdt.launch.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Part of the stand-in for Eclipse CDT: a tab whose one text field is kept under one attribute. */
abstract class TextAttributeTab extends AbstractLaunchConfigurationTab
{
  private final String fName, fLabel, fAttribute;
  protected Text fText;

  TextAttributeTab(String name, String label, String attribute)
  {
    fName = name;
    fLabel = label;
    fAttribute = attribute;
  }

  public void createControl(Composite parent)
  {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());
    new Label(comp, SWT.NONE).setText(fLabel);
    fText = new Text(comp, SWT.SINGLE | SWT.BORDER);
    fText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    fText.addModifyListener(evt -> updateLaunchConfigurationDialog());
    setControl(comp);
  }

  public void setDefaults(ILaunchConfigurationWorkingCopy config)
  {
    config.setAttribute(fAttribute, "");
  }

  public void initializeFrom(ILaunchConfiguration config)
  {
    try
    {
      fText.setText(config.getAttribute(fAttribute, ""));
    }
    catch (CoreException e)
    {
      fText.setText("");
    }
  }

  public void performApply(ILaunchConfigurationWorkingCopy config)
  {
    config.setAttribute(fAttribute, fText.getText());
  }

  public String getName()
  {
    return fName;
  }
}
