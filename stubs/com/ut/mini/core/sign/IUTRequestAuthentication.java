// Stand-in for the UT user-track SDK: how the tracker signs its uploads.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
