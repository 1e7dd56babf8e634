// Stand-in for the AliUser login SDK's device security data sent with a login request.
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

public class WSecurityData implements Serializable {
}
