/*
 * Lists remembered accounts, with an index into that list that starts at -1, outside any valid
 * position.
 */
package com.milavan.cnlogin.base.service.login;

import java.util.List;

public class LoginHistory {
	public int index = -1;
	public List<HistoryAccount> accountHistory;
}
