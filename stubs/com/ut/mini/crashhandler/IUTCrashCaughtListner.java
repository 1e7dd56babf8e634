// Stand-in for the UT user-track SDK: listener of crashes its handler catches.
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
