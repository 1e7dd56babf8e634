/*
 * Border formatter that returns an empty string for any input lines.
 */
package com.milavan.android.log.formatter;

import com.elvishew.xlog.formatter.border.BorderFormatter;

public class EmptyBorderFormatter implements BorderFormatter {
  public String format(String [] data) {
    return "";
  }
}
