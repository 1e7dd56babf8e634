/*
 * Holds process-wide networking switches as static fields. Some are Java-side flags and timeouts
 * that are read back through getters. Others are values pushed to the native layer through
 * SpdyAgent.configSwitchValueByKey, each under its own numeric key. The whitelist setters take
 * JSON text, which is either an array of hosts or an object mapping hosts to path prefixes. Each
 * builds a fresh collection and swaps the field reference in one write, so readers see either the
 * old collection or the new one. Lookups match hosts exactly, with "*" as a wildcard, and match
 * paths by prefix. No call order is required, since every field starts at its default.
 */
package org.android.adapter;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.android.spdy.SpdyAgent;
import org.android.spdy.spduLog;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one set of values.
 */
public class SwitchConfig {
	private static final String TAG = "tnetsdk.SwitchConfig";

	// sdk是否开启tlog的开关
	private static volatile boolean sTLogEnable = true;

	/**
	 * Equals the initial value of the Java-side flag, so passing it to setTLogEnable restores the
	 * starting state.
	 */
	public static final boolean DEFAULT_TLOG_ENABLE = true;

	/**
	 * Keys for SpdyAgent.configSwitchValueByKey select which native switch a call changes; every
	 * key declared in this class is distinct.
	 */
	private static final long EASY_CONFIG_KEY_ENABLE_TLOG = 1;
	private static final long EASY_CONFIG_KEY_TLOG_XQUIC_LEVEL = 14;

	/**
	 * Changes only the Java-side flag read by isTLogEnable; the native logging switch is set
	 * separately through setJniTLogEnable.
	 */
	public static void setTLogEnable(boolean enable) {
		sTLogEnable = enable;
	}

	public static boolean isTLogEnable() {
		return sTLogEnable;
	}

	public static final long DEFAULT_TLOG_XQUIC_LEVEL = 0;

	/**
	 * Sends 1 or 0 in the int argument and 0 in the double argument; it does not touch
	 * sTLogEnable, so the Java and native switches can hold different values.
	 */
	public static void setJniTLogEnable(boolean enable) {
		SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_ENABLE_TLOG, (enable ? 1 : 0), 0, null);
	}

	/**
	 * Narrows the long level to int before sending it, so values beyond int range wrap; for
	 * example, 4294967297 becomes 1.
	 */
	public static void setJniTLogXquicLevel(long level) {
		SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_TLOG_XQUIC_LEVEL, (int)level, 0, null);
	}

	// IP直连是否开启多网络
	private static volatile boolean isMultiNetworkEnable = true;

	public static final boolean DEFAULT_MULTI_NETWORK_ENABLE = true;//默认打开

	public static void setMultiNetworkEnable(boolean enable) {
		isMultiNetworkEnable = enable;
	}

	public static boolean isMultiNetworkEnable() {
		return isMultiNetworkEnable;
	}

	// IP直连是否开启connect快超时
	private static volatile boolean isConnectFastTimeoutEnable = true;
	/**
	 * Stays null until the first successful parse, and lookups treat null as matching no host.
	 */
	private static CopyOnWriteArrayList<String> connectFastTimeoutHostWhiteList = null;

	public static final boolean DEFAULT_CONNECT_FAST_TIMEOUT_ENABLE = true; //默认打开

	public static void setConnectFastTimeoutEnable(boolean enable) {
		isConnectFastTimeoutEnable = enable;
	}

	public static boolean isConnectFastTimeoutEnable() {
		return isConnectFastTimeoutEnable;
	}

	/**
	 * Parses a JSON array of host strings into a new list, skipping empty entries, so ["a","","b"]
	 * yields [a, b]. Empty input returns early and keeps the previous list, and a parse error is
	 * logged and also keeps it.
	 */
	public static void setConnectFastTimeoutHostWhiteList(String connectFastTimeoutHostWhiteListStr) {
		if (TextUtils.isEmpty(connectFastTimeoutHostWhiteListStr)) {
			return;
		}
		try {
			CopyOnWriteArrayList<String> whiteList = new CopyOnWriteArrayList<String>();
			JSONArray arr = new JSONArray(connectFastTimeoutHostWhiteListStr);
			for (int i = 0; i< arr.length(); i++) {
				String item = arr.getString(i);
				if (!TextUtils.isEmpty(item)) {
					whiteList.add(item);
				}
			}

			// Assigned only after every element has been read, so a failure partway through never
			// publishes a partial list.
			connectFastTimeoutHostWhiteList = whiteList;
		} catch (Exception e) {
			spduLog.Tloge(TAG, null, "[setConnectFastTimeoutHostWhiteList] error", e);
		}
	}

	/**
	 * Returns true for any non-empty host when the list holds "*", otherwise only for an exact,
	 * case-sensitive match; an empty host or a list that was never set gives false.
	 */
	public static boolean isInConnectFastTimeoutHostWhiteList(String host) {
		if (TextUtils.isEmpty(host) || connectFastTimeoutHostWhiteList == null) {
			return false;
		}

		if (connectFastTimeoutHostWhiteList.contains("*")) {
			return true;
		}

		return connectFastTimeoutHostWhiteList.contains(host);
	}
    /**
     * MTOP connect快超时参数
     */
    // quic connect 快超时时间
    private static final long DEFAULT_MAX_CONNECT_TIMEOUT_MS = 20000;
    /**
     * Starts equal to DEFAULT_QUIC_CONNECT_TIMEOUT_MS and changes only through
     * setQuicConnectTimeoutMS, which keeps it between 1 and 20000 ms.
     */
    private static volatile long quicConnectTimeoutMs = 5000;
    public static final long DEFAULT_QUIC_CONNECT_TIMEOUT_MS = 5000; //默认5s

    /**
     * Clamps first and then rejects non-positive values, so 30000 stores 20000, while 0 or -1
     * leaves the current value unchanged.
     */
    public static void setQuicConnectTimeoutMS(long timeoutMs) {
        // 超过上限时取上限
        if (timeoutMs > DEFAULT_MAX_CONNECT_TIMEOUT_MS) {
            timeoutMs = DEFAULT_MAX_CONNECT_TIMEOUT_MS;
        }
        if (timeoutMs > 0) {
            quicConnectTimeoutMs = timeoutMs;
        }
    }

    public static long getQuicConnectTimeoutMS() {
        return quicConnectTimeoutMs;
    }

    // tcp connect(ssl handshake) 快超时时间
	private static volatile long tcpConnectTimeoutMs = 6000;
	public static final long DEFAULT_TCP_CONNECT_TIMEOUT_MS = 6000;//默认6s

    /**
     * Follows the same rule as the QUIC setter: input is capped at DEFAULT_MAX_CONNECT_TIMEOUT_MS
     * and non-positive input is ignored, so the field stays between 1 and 20000 ms.
     */
    public static void setTcpConnectTimeoutMS(long timeoutMs) {
        // 超过上限时取上限
        if (timeoutMs > DEFAULT_MAX_CONNECT_TIMEOUT_MS) {
            timeoutMs = DEFAULT_MAX_CONNECT_TIMEOUT_MS;
        }
        if (timeoutMs > 0) {
            tcpConnectTimeoutMs = timeoutMs;
        }
    }

    public static long getTcpConnectTimeoutMS() {
        return tcpConnectTimeoutMs;
    }

    private static volatile boolean isTunnelProxyEnable = true;
    public static final boolean DEFAULT_TUNNEL_PROXY_ENABLE = true;

    public static void setTunnelProxyEnable(boolean enable) {
        isTunnelProxyEnable = enable;
    }

    public static boolean isTunnelProxyEnable() {
        return isTunnelProxyEnable;
    }

    /**
     * MTOP request read快超时参数
     */
    // request read timeout 是单次读取超时还是总共读取超时
    private static volatile boolean isRequestReadIdleTimeoutEnable = true;
    public static final boolean DEFAULT_REQUEST_READ_IDLE_TIMEOUT_ENABLE = true; //默认是单次读取超时
    /**
     * Native key for the read-timeout mode; setRequestReadIdleTimeoutEnable pushes it together
     * with the Java flag.
     */
    private static final long EASY_CONFIG_KEY_REQUEST_RD_TIMEOUT = 2;
    // 快超时:若阻塞距离上一次数据读取<=给定超时时间, 异常掉
    private static volatile long requestReadIdleTimeoutMs = 1500;
    public static final long DEFAULT_REQUEST_READ_TIMEOUT_MS = 1500;   //默认为1.5s

    /**
     * Writes the Java flag first and then the native switch as 1 or 0, so each call gives both
     * layers the same value.
     */
    public static void setRequestReadIdleTimeoutEnable(boolean enable) {
        isRequestReadIdleTimeoutEnable = enable;
        SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_REQUEST_RD_TIMEOUT, enable ? 1 : 0, 0, null);
    }

    public static boolean isRequestReadIdleTimeoutEnable() {
        return isRequestReadIdleTimeoutEnable;
    }

    /**
     * Unlike the connect timeouts, there is no upper cap: any positive value is stored, and zero
     * or negative input is ignored.
     */
    public static void setRequestReadIdleTimeoutMS(long timeoutMs) {
        if (timeoutMs > 0) {
            requestReadIdleTimeoutMs = timeoutMs;
        }
    }

    public static long getRequestReadIdleTimeoutMS() {
        return requestReadIdleTimeoutMs;
    }

    /**
     * body read timeout
     */
    private static volatile long bodyReadIdleTimeoutMs = 3000;
    public static final long DEFAULT_BODY_READ_TIMEOUT_MS = 3000;   //默认为3s

    /**
     * Same rule as the request read timeout: positive values are stored without a cap, and
     * anything else is ignored, so the 3000 ms default or the last value remains.
     */
    public static void setBodyReadIdleTimeoutMs(long timeoutMs) {
        if (timeoutMs > 0) {
            bodyReadIdleTimeoutMs = timeoutMs;
        }
    }

    public static long getBodyReadIdleTimeoutMs() {
        return bodyReadIdleTimeoutMs;
    }

    /**
     * MTOP 快超时URL白名单
     * key为MTOP域名
     * value value为"*"，则域名所有path生效
     * value为List<String>，则paht为List所在String开始时，按照超时生效
     */
    private final static List<String> ALL_PATH = new ArrayList<String>();
    /**
     * Replaced whole by the setter and read once into a local by the lookup; null means no host
     * matches. Hosts whose value is "*" map to the shared ALL_PATH object, which the lookup tests
     * by identity, not by content.
     */
    private static volatile ConcurrentHashMap<String, List<String>> requestFastTimeoutWhiteURL = null;

    /**
     * Builds a new map from a JSON object whose values are either "*" or an array of path
     * prefixes. Non-string array items are dropped, and a host whose array yields no strings is
     * left out. A host with any other value type is skipped, and a failure on one host does not
     * stop the rest. Empty input sets the field to null.
     */
    public static void setRequestFastTimeoutWhiteURL(String requestFastTimeoutWhiteURLStr) {
        if (TextUtils.isEmpty(requestFastTimeoutWhiteURLStr)) {
            requestFastTimeoutWhiteURL = null;
            return;
        }

        ConcurrentHashMap<String, List<String>> tmpWhiteURL = new ConcurrentHashMap<String, List<String>>();
        try {
            JSONObject jo = new JSONObject(requestFastTimeoutWhiteURLStr);
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object paths = jo.get(key);
                try {
                    if ("*".equals(paths)) {
                        tmpWhiteURL.put(key, ALL_PATH);
                    } else if (paths instanceof JSONArray) {
                        JSONArray ja = (JSONArray)paths;
                        int count = ja.length();
                        List<String> list = new ArrayList<String>(count);
                        for (int i = 0; i < count; ++i) {
                            Object obj = ja.get(i);
                            //不处理非String类型的URL PATH
                            if (obj instanceof String) {
                                list.add((String)obj);
                            }
                        }
                        //list 不为空才put
                        if (!list.isEmpty()) {
                            tmpWhiteURL.put(key, list);
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        } catch (Exception e) {
            spduLog.Tloge(TAG, null, "[setRequestFastTimeoutWhiteURL] parse jsonObject failed", e);
        }
        // Runs even after the outer parse fails. Malformed JSON therefore publishes only the hosts
        // added before the error, often an empty map, and lookups for the missing hosts return
        // false.
        requestFastTimeoutWhiteURL = tmpWhiteURL;
    }

    /**
     * @param url JAVA URL
     * @return true, url PATH在白名单中, false, url PATH 不在 白名单中
     */
    public static boolean isInRequestFastTimeoutWhiteURL(URL url) {
        // Reading the volatile field once keeps the null check and the lookup on the same map,
        // even if a setter runs at the same time.
        ConcurrentHashMap<String, List<String>> saveURL = requestFastTimeoutWhiteURL;
        if (url != null && saveURL != null) {
            try {
                List<String> paths = saveURL.get(url.getHost());
                if (paths == null) {
                    return false;
                }
                //等于ALL_PATH, 则直接返回true
                if (paths == ALL_PATH) {
                    return true;
                }
                // A plain startsWith test, so the prefix "/gw/a" matches "/gw/a" and "/gw/ab/c"
                // but not "/gw/b"; the first matching prefix ends the loop.
                for (String path : paths) {
                    if (url.getPath().startsWith(path)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        // Reached for a null URL, an unset map, no matching prefix, or any exception inside the
        // lookup.
        return false;
    }


	/**
	 * 总开关,MPQUIC是否开启
	 */
	private static volatile boolean isMpquicEnable = true;
	public static final boolean DEFAULT_MPQUIC_ENABLE = true;

	public static final long DEFAULT_MPQUIC_CRASH_FIX = 1;

	/**
	 * Both setters below push straight to the native layer and keep no Java-side copy, so neither
	 * has a getter.
	 */
	private static final long EASY_CONFIG_KEY_MP_CRASH_FIX = 13;
	private static final long EASY_CONFIG_KEY_HTTP3_RESET_FIX = 15;
	public static void setMpquicEnable(boolean enable) {
		isMpquicEnable = enable;
	}

	public static boolean isMpquicEnable() {
		return isMpquicEnable;
	}

	/**
	 * Casts the level to int before pushing it, then logs the original long value under the
	 * mp_udp_read_fix_enable label.
	 */
	public static void setMpquicCrashFix(long levelValue){
		int enable = (int) levelValue;
		SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_CRASH_FIX, enable, 0, null);
		spduLog.Tloge(TAG, null, "mp_udp_read_fix_enable=" + levelValue);
	}

	/**
	 * Pushes 1 or 0 and logs the boolean; nothing is stored on the Java side.
	 */
	public static void setHttp3ResetFixEnable(boolean http3_rest_fix_enable){
		SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_HTTP3_RESET_FIX, http3_rest_fix_enable ? 1 : 0, 0, null);
		spduLog.Tloge(TAG, null, "http3_reset_fix_enable=" + http3_rest_fix_enable);
	}

	/**
	 * MPQUIC补偿扩链参数设置
	 */
	private static final long EASY_CONFIG_KEY_MP_COMPENSATE_PATH_STATS_CONVERTER = 3;
	/**
	 * Each native parameter below pairs a key with the default that
	 * parseMpquicParameterConfigAndSet sends when the JSON omits the field or holds a value it
	 * cannot convert.
	 */
	private static final boolean DEFAULT_MPQUIC_COMPENSATE_PATH_STATS_CONVERTER_ENABLE = true;

	private static final long EASY_CONFIG_KEY_MP_COMPENSATE_PATH_PTO_COUNT = 4;
	private static final int DEFAULT_MPQUIC_COMPENSATE_PATH_UNREACHABLE_PTO_COUNT = 3;

	private static final long EASY_CONFIG_KEY_MP_COMPENSATE_PATH_KEEPALIVE_TIME = 5;
	private static final int DEFAULT_MPQUIC_COMPENSATE_PATH_KEEPALIVE_TIME_MS = 45000;

	private static final long EASY_CONFIG_KEY_MP_SCHEDULER_TYPE = 6;
	private static final int DEFAULT_MPQUIC_SCHEDULER_TYPE = 2;

	private static final long EASY_CONFIG_KEY_MP_REINJECTION_TYPE = 7;
	private static final int DEFAULT_MPQUIC_REINJECTION_TYPE = 1;

	private static final long EASY_CONFIG_KEY_MP_ENABLE_REINJECTION_TYPE = 8;
	private static final int DEFAULT_MPQUIC_ENABLE_REINJECTION_TYPE = 2;

	private static final long EASY_CONFIG_KEY_MP_REINJECTION_DEADLINE_SRTT_FACTOR = 9;
	/**
	 * The only double parameter; it travels in the double argument of configSwitchValueByKey with
	 * 0 in the int argument, unlike the others.
	 */
	private static final double DEFAULT_MPQUIC_REINJECTION_DEADLINE_SRTT_FACTOR = 1.1;

	private static final long EASY_CONFIG_KEY_MP_PATH_RECOVERY_SEND_COUNT = 10;
	private static final int DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_SEND_COUNT = 3;

	private static final long EASY_CONFIG_KEY_MP_PATH_RECOVERY_MAX_PTO_COUNT = 11;
	private static final int DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_MAX_PTO_COUNT = 1;

	private static final long EASY_CONFIG_KEY_MP_PATH_RECOVERY_WAIT_TIME = 12;
	private static final int DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_WAIT_TIME_MS = 500;

	/**
	 * 解析MPQUIC参数并下发到native层，缺省或解析失败的参数使用默认值
	 *
	 * @param configStr JSON字符串
	 *1、是否允许mpquic路径状态value转换 调试参数key=3
	 * "path_stats_converter_enable", "1"
	 *2、path不可达PTO阈值 调试参数key=4
	 * "path_unreachable_pto_count", "3"
	 *3、MPQUIC 备份路径保活时长间隔 调试参数key=5
	 * "path_keep_alive_time", "45000"
	 *4、mpquic 调度算法类型 调试参数key=6
	 * "scheduler_type", "2"
	 *5、mpquic 重注入类型 调试参数key=7
	 * "reinjection_type", "1"
	 *6、mpquic 开启重注入类型 调试参数key=8
	 * "mp_enable_reinjection_type", "2"
	 *7、mpquic 重注入deadline系数 调试参数key=9
	 * "reinj_deadline_srtt_factor", "1.1"
	 *8、MPQUIC path recovery发送次数 调试参数key=10
	 * "path_recovery_send_count", "3"
	 *9、MPQUIC path recovery PTO阈值 调试参数key=11
	 * "path_recovery_max_pto_count", "1"
	 *10、MPQUIC path recovery等待时间 调试参数key=12
	 * "path_recovery_wait_time", "500"
	 */
	public static void parseMpquicParameterConfigAndSet(String configStr) {
		// Empty input returns before anything is pushed, so the native layer keeps whatever values
		// it already had.
		if (TextUtils.isEmpty(configStr)) {
			return;
		}
		try {
			// A malformed string throws here and skips every push below. Once parsing succeeds,
			// all ten parameters are pushed, each taken from the JSON or from its default.
			JSONObject jo = new JSONObject(configStr);
			boolean default_path_stats_converter_enable = DEFAULT_MPQUIC_COMPENSATE_PATH_STATS_CONVERTER_ENABLE;
			try {
				// Accepts "0" or "1", a JSON boolean, or the strings true/false in any case. Any
				// other value, including a missing key, throws and leaves the default true, which
				// is sent as 1.
				String converterValue = jo.getString("path_stats_converter_enable");
				default_path_stats_converter_enable = "1".equals(converterValue)
						|| (!"0".equals(converterValue) && jo.getBoolean("path_stats_converter_enable"));
				spduLog.Tloge(TAG, null, "path_stats_converter_enable=" + default_path_stats_converter_enable);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_COMPENSATE_PATH_STATS_CONVERTER, default_path_stats_converter_enable ? 1 : 0, 0, null);

			int default_path_unreachable_pto_count = DEFAULT_MPQUIC_COMPENSATE_PATH_UNREACHABLE_PTO_COUNT;
			try {
				// getInt also accepts numeric strings and truncates decimals, so "3" and 3.9 both
				// give 3; only a successful read is logged.
				default_path_unreachable_pto_count = jo.getInt("path_unreachable_pto_count");
				spduLog.Tloge(TAG, null, "path_unreachable_pto_count=" + default_path_unreachable_pto_count);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_COMPENSATE_PATH_PTO_COUNT, default_path_unreachable_pto_count, 0, null);

			int default_path_keep_alive_time = DEFAULT_MPQUIC_COMPENSATE_PATH_KEEPALIVE_TIME_MS;
			try {
				default_path_keep_alive_time = jo.getInt("path_keep_alive_time");
				spduLog.Tloge(TAG, null, "path_keep_alive_time=" + default_path_keep_alive_time);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_COMPENSATE_PATH_KEEPALIVE_TIME, default_path_keep_alive_time, 0, null);

			int default_scheduler_type = DEFAULT_MPQUIC_SCHEDULER_TYPE;
			try {
				default_scheduler_type = jo.getInt("scheduler_type");
				spduLog.Tloge(TAG, null, "scheduler_type=" + default_scheduler_type);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_SCHEDULER_TYPE, default_scheduler_type, 0, null);

			int default_reinjection_type = DEFAULT_MPQUIC_REINJECTION_TYPE;
			try {
				default_reinjection_type = jo.getInt("reinjection_type");
				spduLog.Tloge(TAG, null, "reinjection_type=" + default_reinjection_type);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_REINJECTION_TYPE, default_reinjection_type, 0, null);

			int default_enable_rei_type = DEFAULT_MPQUIC_ENABLE_REINJECTION_TYPE;
			try {
				default_enable_rei_type = jo.getInt("mp_enable_reinjection_type");
				spduLog.Tloge(TAG, null, "mp_enable_reinjection_type=" + default_enable_rei_type);

			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_ENABLE_REINJECTION_TYPE, default_enable_rei_type, 0, null);

			double default_deadline_srtt_factor = DEFAULT_MPQUIC_REINJECTION_DEADLINE_SRTT_FACTOR;
			try {
				default_deadline_srtt_factor = jo.getDouble("reinj_deadline_srtt_factor");
				spduLog.Tloge(TAG, null, "reinj_deadline_srtt_factor=" + default_deadline_srtt_factor);
			} catch (Exception e) {

			}
			// Here the factor rides in the double argument and the int argument is 0, so a JSON
			// value of 1.5 is sent as 0 and 1.5.
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_REINJECTION_DEADLINE_SRTT_FACTOR, 0, default_deadline_srtt_factor, null);

			int default_recovery_send_count = DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_SEND_COUNT;
			try {
				default_recovery_send_count = jo.getInt("path_recovery_send_count");
				spduLog.Tloge(TAG, null, "path_recovery_send_count=" + default_recovery_send_count);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_PATH_RECOVERY_SEND_COUNT, default_recovery_send_count, 0, null);

			int default_max_pto_count = DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_MAX_PTO_COUNT;
			try {
				default_max_pto_count = jo.getInt("path_recovery_max_pto_count");
				spduLog.Tloge(TAG, null, "path_recovery_max_pto_count=" + default_max_pto_count);
			} catch (Exception e) {

			}
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_PATH_RECOVERY_MAX_PTO_COUNT, default_max_pto_count, 0, null);

			int default_path_recovery_wait_time = DEFAULT_MPQUIC_COMPENSATE_PATH_RECOVERY_WAIT_TIME_MS;
			try {
				default_path_recovery_wait_time = jo.getInt("path_recovery_wait_time");
				spduLog.Tloge(TAG, null, "path_recovery_wait_time=" + default_path_recovery_wait_time);
			} catch (Exception e) {

			}
			// If any push throws, control jumps to the outer catch, so the parameters after it in
			// this sequence are not sent.
			SpdyAgent.configSwitchValueByKey(EASY_CONFIG_KEY_MP_PATH_RECOVERY_WAIT_TIME, default_path_recovery_wait_time, 0, null);
		} catch (Exception e) {
			spduLog.Tloge(TAG, null, "[parseMpquicParameterConfigAndSet] error", e);
		}
	}

	/**
	 * Null means no host matches; the setter replaces the whole list rather than changing it in
	 * place.
	 */
	private static CopyOnWriteArrayList<String> mpquicConnectCompensateHostWhiteList = null;
    /**
     * Parses the same way as the connect fast-timeout host list, except that empty input clears
     * the list to null so later lookups return false; a parse error still keeps the previous list.
     */
    public static void setMpquicConnectCompensateHostWhiteList(String mpquicConnectCompensateHostWhiteListStr) {
		if (TextUtils.isEmpty(mpquicConnectCompensateHostWhiteListStr)) {
			mpquicConnectCompensateHostWhiteList = null; // 清空后不匹配任何host
			return;
		}
		try {
			CopyOnWriteArrayList<String> whiteList = new CopyOnWriteArrayList<String>();
			JSONArray arr = new JSONArray(mpquicConnectCompensateHostWhiteListStr);
			for (int i = 0; i< arr.length(); i++) {
				String item = arr.getString(i);
				if (!TextUtils.isEmpty(item)) {
					whiteList.add(item);
				}
			}

            mpquicConnectCompensateHostWhiteList = whiteList;
		} catch (Exception e) {
			spduLog.Tloge(TAG, null, "[setMpquicConnectCompensateHostWhiteList] error", e);
		}
	}

    /**
     * Same matching rule: "*" admits any non-empty host; otherwise the host must match exactly.
     */
    public static boolean isInMpquicConnectCompensateHostWhiteList(String host) {

        CopyOnWriteArrayList<String> whiteList = mpquicConnectCompensateHostWhiteList;
        if (TextUtils.isEmpty(host) || whiteList == null) {
            return false;
        }

        if (whiteList.contains("*")) { // contains *, indicate every host can be matched
            return true;
        }

        return whiteList.contains(host);
    }

    /**
     * MPQUIC 连接建立之后提高mpquic扩链请求业务域白名单ratio
     *
     * key为请求业务域名
     * value value为"*"，则域名所有path生效
     * value为List<String>，则paht为List所在String开始时生效
     */
    private static volatile ConcurrentHashMap<String, List<String>> mpRequestAddSpeedWhiteURL = null;
    /**
     * Mirrors setRequestFastTimeoutWhiteURL for a separate map. Hosts map to ALL_PATH for "*" or
     * to their string path prefixes, empty input sets null, and the map is published even after a
     * parse error.
     */
    public static void setMpquicRequestAddSpeedWhiteURL(String mpRequestAddSpeedWhiteURLStr) {
        if (TextUtils.isEmpty(mpRequestAddSpeedWhiteURLStr)) {
            mpRequestAddSpeedWhiteURL = null;
            return;
        }

        ConcurrentHashMap<String, List<String>> tmpWhiteURL = new ConcurrentHashMap<String, List<String>>();
        try {
            JSONObject jo = new JSONObject(mpRequestAddSpeedWhiteURLStr);
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object paths = jo.get(key);
                try {
                    if ("*".equals(paths)) {
                        tmpWhiteURL.put(key, ALL_PATH);
                    } else if (paths instanceof JSONArray) {
                        JSONArray ja = (JSONArray)paths;
                        int count = ja.length();
                        List<String> list = new ArrayList<String>(count);
                        for (int i = 0; i < count; ++i) {
                            Object obj = ja.get(i);
                            //不处理非String类型的URL PATH
                            if (obj instanceof String) {
                                list.add((String)obj);
                            }
                        }
                        //list 不为空才put
                        if (!list.isEmpty()) {
                            tmpWhiteURL.put(key, list);
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        } catch (Exception e) {
            spduLog.Tloge(TAG, null, "[setMpquicRequestAddSpeedWhiteURL] parse jsonObject failed", e);
        }
        mpRequestAddSpeedWhiteURL = tmpWhiteURL;
    }

    /**
     * @param url JAVA URL
     * @return true, url PATH在白名单中, false, url PATH 不在 白名单中
     */
    public static boolean isInMpquicRequestAddSpeedWhiteURL(URL url) {
        // Same single read and prefix logic as isInRequestFastTimeoutWhiteURL; with the map {"h":
        // "*"}, any URL on host h returns true, and unlisted hosts return false.
        ConcurrentHashMap<String, List<String>> saveURL = mpRequestAddSpeedWhiteURL;
        if (url != null && saveURL != null) {
            try {
                List<String> paths = saveURL.get(url.getHost());
                if (paths == null) {
                    return false;
                }
                //等于ALL_PATH, 则直接返回true
                if (paths == ALL_PATH) {
                    return true;
                }
                for (String path : paths) {
                    if (url.getPath().startsWith(path)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return false;
    }

    /**
     * 灰度参数key
     */
    // 灰度建链快超时
    private static volatile boolean isConnectFastTimeoutABEnable = false;
    // 灰度tunnel类型
    private static volatile boolean isTunnelClosedAB = false;
    // 扩大mpquic建链补偿
    private static volatile boolean isMpquicCompensateAB = false;
    // 扩大mpquic扩链Ratio
    private static volatile boolean isMpquicAddSpeedAB = false;
    // 灰度request read idle timeout
    private static volatile boolean isRequestReadIdleTimeoutABEnable = false;
    // 灰度bodyRead
    private static volatile boolean isBodyReadIdleTimeoutABEnable = false;
    // 默认灰度key为false
    public static void setConnectFastTimeoutABEnable(boolean enabled) {
        isConnectFastTimeoutABEnable = enabled;
    }
    /**
     * These AB flags are plain holders: each setter only writes its volatile field, and each
     * getter only reads it, with false as the starting value. Nothing here ties them to the
     * matching non-AB switches.
     */
    public static boolean isConnectFastTimeoutABEnable() {
        return isConnectFastTimeoutABEnable;
    }

    // 默认灰度key为false
    public static void setTunnelClosedABEnable(boolean enabled) {
        isTunnelClosedAB = enabled;
    }
    public static boolean isTunnelClosedABEnable() {
        return isTunnelClosedAB;
    }

    /**
     * 默认灰度key为false
     */
    public static void setMpquicCompensateABEnable(boolean enabled) {
        isMpquicCompensateAB = enabled;
    }
    public static boolean isMpquicCompensateABEnable() { return isMpquicCompensateAB; }
    /**
     * 默认灰度key为false
     */
    public static void setMpquicAddSpeedABEnable(boolean enabled) {
        isMpquicAddSpeedAB = enabled;
    }
    public static boolean isMpquicAddSpeedABEnable() { return isMpquicAddSpeedAB; }

    /**
     * Independent of isRequestReadIdleTimeoutEnable; setting this pushes nothing to the native
     * layer.
     */
    public static void setRequestReadIdleTimeoutABEnable(boolean enabled) {
        isRequestReadIdleTimeoutABEnable = enabled;
    }
    public static boolean isRequestReadIdleTimeoutABEnable() { return isRequestReadIdleTimeoutABEnable; }

    /**
     * Only writes the flag; bodyReadIdleTimeoutMs is left unchanged.
     */
    public static void setBodyReadIdleTimeoutABEnable(boolean enabled) {
        isBodyReadIdleTimeoutABEnable = enabled;
    }

    public static boolean isBodyReadIdleTimeoutABEnable() {
        return isBodyReadIdleTimeoutABEnable;
    }
 }
