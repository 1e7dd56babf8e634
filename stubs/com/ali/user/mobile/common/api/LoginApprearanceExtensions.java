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
    public void setFullyCustomizeLoginFragment(Class c) { fullyCustomizeLoginFragment = c; }
    public Class getFullyCustomizeMobileLoginFragment() { return fullyCustomizeMobileLoginFragment; }
    public void setFullyCustomizeMobileLoginFragment(Class c) { fullyCustomizeMobileLoginFragment = c; }
    public Class getFullyCustomizeMobileRegisterFragment() { return fullyCustomizeMobileRegisterFragment; }
    public void setFullyCustomizeMobileRegisterFragment(Class c) { fullyCustomizeMobileRegisterFragment = c; }
    public Class getFullyCustomizedOneKeyLoginFragment() { return fullyCustomizedOneKeyLoginFragment; }
    public void setFullyCustomizedOneKeyLoginFragment(Class c) { fullyCustomizedOneKeyLoginFragment = c; }
    public boolean isNeedRegister() { return needRegister; }
    public void setNeedRegister(boolean needRegister) { this.needRegister = needRegister; }
}
