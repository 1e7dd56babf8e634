/*
 * Plain holder for one string key and its value.
 */
package com.milavan.netcom.dto;

public class LocalStorageDTO {

	public String key;
	public String value;

}
