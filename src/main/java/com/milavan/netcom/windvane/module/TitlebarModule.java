/*
 * Lets web pages drive the native title bar and status bar through the bridge. execute routes each
 * action name to a handler that parses params with fastjson into the shared BeanTitlebar shape,
 * normalises colours with fixColor, and calls the hosting context. Title bar handlers act only
 * when the context implements ITitlebarAction and return silently otherwise; status bar handlers
 * cast the context to Activity. Button handlers keep the page's callback and report success on
 * each click.
 */
package com.milavan.netcom.windvane.module;

import android.app.Activity;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.widget.titlebar.ITitlebarAction;
import com.milavan.station.foundation.titlebar.StatusBarUtils;

import java.io.Serializable;

public class TitlebarModule extends WVApiPlugin {

	/**
	 * Created on the first setStatusBarColor call and reused for later ones on the same plugin
	 * instance.
	 */
	private StatusBarUtils mStatusBarUtils;

	public static final String TAG = TitlebarModule.class.getSimpleName();

	/**
	 * Each recognised action returns true once dispatched, even when its handler then does
	 * nothing; unknown actions return false.
	 */
	@Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {

		if("setVisibility".equals(action)) {
			setVisibility(params, callback);
            return true;
        }

		if("setBackgroundColor".equals(action)) {
			setBackgroundColor(params, callback);
			return true;
		}

		if("setBackButton".equals(action)) {
			setBackButton(params, callback);
			return true;
		}

		if("setCloseButton".equals(action)) {
			setCloseButton(params, callback);
			return true;
		}

		if("setTitle".equals(action)) {
			setTitle(params, callback);
			return true;
		}

		if("setFarRightButton".equals(action)) {
			setFarRightButton(params, callback);
			return true;
		}

		if("setSecondRightButton".equals(action)) {
			setSecondRightButton(params, callback);
			return true;
		}

		if("setStatusBarColor".equals(action)) {
			setStatusBarColor(params, callback);
			return true;
		}

		if("setStatusBarDarkMode".equals(action)) {
			setStatusBarDarkMode(params, callback);
			return true;
		}

        return false;
    }

	/**
	 * {"visibility":1}
	 */

	private void setVisibility(String params, WVCallBackContext callback){
		ITitlebarAction titlebarAction = validate();
		if(titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);

		// Values other than 0, 1 or 2 leave this at View.VISIBLE, so the bar is
		// shown.
		int visibility = View.VISIBLE;
		switch (beanTitlebar.visibility) {
			case 0:
				visibility = View.VISIBLE;
				break;
			case 1:
				visibility = View.GONE;
				break;
			case 2:
				visibility = View.INVISIBLE;
				break;
		}

		titlebarAction.setVisibility(visibility);
	}

	private void setBackgroundColor(String params, WVCallBackContext callback){
		ITitlebarAction titlebarAction = validate();
		if(titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);

		// An absent or empty backgroundColor leaves the bar unchanged and sends no callback.
		if(!TextUtils.isEmpty(beanTitlebar.backgroundColor)) {
			titlebarAction.setBackgroundColor(fixColor(beanTitlebar.backgroundColor));
		}
	}

	/**
	 * @param params {"text":"返回","imgUrl":"","color":"#ff123456"}
	 */
	private void setBackButton(String params, WVCallBackContext callback) {
		ITitlebarAction titlebarAction = validate();
		if (titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		try {
			BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
			// The listener fires on every click, so the keep-alive form of success is used to let
			// the same page callback receive repeated notifications.
			titlebarAction.setBackButton(
					beanTitlebar.text,
                    fixColor(beanTitlebar.color),
					beanTitlebar.imgUrl,
					v -> {
						if (callback != null) {
							WVResult result = new WVResult();
							result.setSuccess();
							callback.successAndKeepAlive(result.toJsonString());
						}
					}
			);
		} catch (Exception e) {
			// Parse or view errors reach the page as a bare error with no payload.
			e.printStackTrace();
			if (callback != null) {
				callback.error();
			}
		}
	}
    /**
     * @param params {"text":"","color":"#FFCC00","imgUrl":""}
     */
    private void setCloseButton(String params, WVCallBackContext callback) {
        ITitlebarAction titlebarAction = validate();
        if (titlebarAction == null || TextUtils.isEmpty(params)) {
            return;
        }
        try {
            BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
            // Same flow as setBackButton: parse, normalise the colour, and register a click
            // listener that reports success on each press.
            titlebarAction.setCloseButton(
                    beanTitlebar.text,
                    fixColor(beanTitlebar.color),
                    beanTitlebar.imgUrl,
                    v -> {
                        if (callback != null) {
                            WVResult result = new WVResult();
                            result.setSuccess();
                            callback.successAndKeepAlive(result.toJsonString());
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

	/**
	 * @param params {"text":"标题","color":"#FFCC00"}
	 */
	private void setTitle(String params, WVCallBackContext callback) {
		ITitlebarAction titlebarAction = validate();
		if (titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		try {
			BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
			// Unlike the button handlers, a successful title update sends nothing back to the
			// page; only failures call error.
			titlebarAction.setTitle(
					beanTitlebar.text,
                    fixColor(beanTitlebar.color));
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.error();
			}
		}
	}

	/**
	 * @param params {"text":"","color":"#FFCC00","imgUrl":""}
	 */
	private void setFarRightButton(String params, WVCallBackContext callback) {
		ITitlebarAction titlebarAction = validate();
		if (titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		try {
			BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
			// Mirrors setBackButton for the far right slot, including the repeated success report
			// on each click.
			titlebarAction.setFarRightButton(
					beanTitlebar.text,
                    fixColor(beanTitlebar.color),
					beanTitlebar.imgUrl,
					v -> {
						if (callback != null) {
							WVResult result = new WVResult();
							result.setSuccess();
							callback.successAndKeepAlive(result.toJsonString());
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.error();
			}
		}
	}

	/**
	 * @param params {"text":"标题","color":"#FFCC00","imgUrl":""}
	 */
	private void setSecondRightButton(String params, WVCallBackContext callback) {
		ITitlebarAction titlebarAction = validate();
		if (titlebarAction == null || TextUtils.isEmpty(params)) {
			return;
		}
		try {
			BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
			// Mirrors setBackButton for the second slot from the right.
			titlebarAction.setSecondRightButton(
					beanTitlebar.text,
                    fixColor(beanTitlebar.color),
					beanTitlebar.imgUrl,
					v -> {
						if (callback != null) {
							WVResult result = new WVResult();
							result.setSuccess();
							callback.successAndKeepAlive(result.toJsonString());
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.error();
			}
		}
	}

	private void setStatusBarColor(String params, WVCallBackContext callback) {
		// Requires mContext to be an Activity; the utility is built lazily once and kept in
		// mStatusBarUtils.
		if (mStatusBarUtils == null) {
			mStatusBarUtils = new StatusBarUtils((Activity) mContext);
		}
		try {
			if (!TextUtils.isEmpty(params)) {
				BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
				// Color.parseColor throws IllegalArgumentException for strings it cannot parse,
				// such as "#12", which lands in the catch and calls error. A missing color skips
				// the update silently.
				if (!TextUtils.isEmpty(fixColor(beanTitlebar.color))) {
					mStatusBarUtils.addOrSetStatusViewWithColor((Activity) mContext, Color.parseColor(fixColor(beanTitlebar.color)));
				}
			} else {
				// Empty params count as a failure here, unlike the title bar handlers, which just
				// return.
				if (callback != null) {
					callback.error();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.error();
			}
		}
	}

	private void setStatusBarDarkMode(String params, WVCallBackContext callback) {
		// Empty params are ignored with no callback; darkMode defaults to false when the key is
		// absent.
		if (!TextUtils.isEmpty(params)) {
			try {
				BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
				StatusBarUtils.setAndroidNativeLightStatusBar((Activity) mContext, beanTitlebar.darkMode);
			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null) {
					callback.error();
				}
			}
		}
	}

	/**
	 * 基于Context判断
	 */
	private ITitlebarAction validate() {
		// Title bar actions work only when the host context itself implements ITitlebarAction;
		// null makes every caller return without a callback.
		if (mContext instanceof ITitlebarAction) {
			return (ITitlebarAction) mContext;
		}

		return null;
	}

    /**
     * Expands three-digit hex shorthand by repeating each digit: "#FFF" becomes
     * "#FFFFFF" and "#123" becomes "#112233". Null, empty, strings without a leading # and any
     * other length are returned unchanged.
     */
    private static String fixColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                if (color.startsWith("#")) {
                    String colorContent = color.substring(1);
                    if (colorContent.length() == 3) {//切图不规范,导致颜色读取有问题。比如：#FFF
                        color = "#" + colorContent.charAt(0) + colorContent.charAt(0)
                                + colorContent.charAt(1) + colorContent.charAt(1)
                                + colorContent.charAt(2) + colorContent.charAt(2);
                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return color;
    }

	/**
	 * One bean serves every action; each handler reads only its own fields, and keys absent from
	 * the JSON keep their defaults of 0, null or false.
	 */
	public static class BeanTitlebar implements Serializable {
	    public int visibility;
	    public String backgroundColor;
		public String text;
		public String imgUrl;
		public String color;
		public boolean darkMode;
	}
}
