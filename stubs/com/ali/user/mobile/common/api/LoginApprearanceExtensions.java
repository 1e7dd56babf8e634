// Stand-in for the AliUser login SDK's appearance settings: which fragments its login screen shows.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class fullyCustomizeLoginFragment;
    private Class fullyCustomizeMobileLoginFragment;
    private Class fullyCustomizeMobileRegisterFragment;
    private Class fullyCustomizedOneKeyLoginFragment;
    private boolean needRegister = true;

    public boolean needLoginBackButton() { return true; }
    public Class getFullyCustomizeLoginFragment() { return fullyCustomizeLoginFragment; }
    public void setFullyCustomizeLoginFragment(Class fragmentClass) { fullyCustomizeLoginFragment = fragmentClass; }
    public Class getFullyCustomizeMobileLoginFragment() { return fullyCustomizeMobileLoginFragment; }
    public void setFullyCustomizeMobileLoginFragment(Class fragmentClass) { fullyCustomizeMobileLoginFragment = fragmentClass; }
    public Class getFullyCustomizeMobileRegisterFragment() { return fullyCustomizeMobileRegisterFragment; }
    public void setFullyCustomizeMobileRegisterFragment(Class fragmentClass) { fullyCustomizeMobileRegisterFragment = fragmentClass; }
    public Class getFullyCustomizedOneKeyLoginFragment() { return fullyCustomizedOneKeyLoginFragment; }
    public void setFullyCustomizedOneKeyLoginFragment(Class fragmentClass) { fullyCustomizedOneKeyLoginFragment = fragmentClass; }
    public boolean isNeedRegister() { return needRegister; }
    public void setNeedRegister(boolean needRegister) { this.needRegister = needRegister; }
}
