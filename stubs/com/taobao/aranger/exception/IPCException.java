// Stand-in for the ARanger IPC SDK: the exception its cross-process calls throw.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
}
