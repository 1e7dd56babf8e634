/*
 * Client entry point for HTTP-based DNS: a singleton that ties together shared args, the host
 * cache table, listener manager, network manager and a task pool. An application context must be
 * set once through setHttpDnsContext, and until then httpDnsRequest drops every request. Hosts
 * given through setHosts or setHost are stored in the cache table, and new ones cause a request
 * task to be queued on the pool. Lookups read the cache and queue a refresh when an entry is
 * missing or past its TTL. Almost every entry point first checks the canClientService flag, which
 * setStopHttpDns switches.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
	private HttpDnsArgs serverArgs;
	private HttpDnsCacheTable cacheTable;
	private Context contextGloabl = null;
	private NetworkManager networkManager;
	private TaskThreadPool threadPool;
	private ManagerListener manager;
	/**
	 * Write lock guarding the one-time context assignment and the first refresh. It is only ever
	 * taken with tryLock, so a caller that finds it held skips the work rather than waiting.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Stays true until refreshFileHost has queued its timeout-type request.
	 */
	private boolean firstSend = true;
	
	
	
	
	/**
	 * Holder class: the instance is built on the first getInstance call, and class initialisation
	 * makes sure the constructor runs once.
	 */
	private static class Singleton {
        static HttpDns instance = new HttpDns();
    }
	
    public static HttpDns getInstance() {
        return Singleton.instance;
    }

	private HttpDns() {
		
		// Logging starts disabled, and enableHttpdnsLog turns it on.
		HttpDnsLog.enableLog(false);
		serverArgs = HttpDnsArgs.getInstance();
		cacheTable = HttpDnsCacheTable.getInstance();
		manager = ManagerListener.getInstance();
		networkManager = NetworkManager.getInstance();
		threadPool = new TaskThreadPool();
		serverArgs.setDataCollection();
		
	}

	public void close() {
		networkManager.close();
	}

	/**
	 * set application context once; it is passed to the args, the block box
	 * and NetworkManager
	 *
	 *
	 */
	public void setHttpDnsContext(Context context) {
		if (context != null) {
			HttpDnsLog.Logd("httpdns", "time begin setContext:"
					+ System.currentTimeMillis()
					+ "setHttpDnsContext:"
					+ context);
			// If another thread holds the lock, this call returns without storing the context and
			// gives the caller no signal.
			if(lock.writeLock().tryLock()){
				try{
					// The context is stored only once, and later calls are ignored even when they
					// pass a different context.
					if(this.contextGloabl != null){
						return;
					}
					serverArgs.setApplicationName(context);
					HttpDnsBlockBox blockBox = HttpDnsBlockBox.getInstance();
					if (blockBox != null) {
						blockBox.setBlackContext(context);
					}
					networkManager.setNetworkContext(context);
					// Assigned last, so httpDnsRequest sees a non-null context only after the
					// args, block box and network manager have received it.
					this.contextGloabl = context;
				}finally{
					lock.writeLock().unlock();
					HttpDnsLog.Logd("httpdns", "time end setContext :带有打印时间不准"
							+ System.currentTimeMillis());
				}
			}else{
				return;
			}
		}else{
			HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
		}
	}

	public void setApplicationNameVersion(String appname_version) {
		serverArgs.setApplicationNameVersion(appname_version);
	}
	
    /**
     * 打开httpdns日志
     * @param showHttpDnsLog
     */
    synchronized public void enableHttpdnsLog(boolean showHttpDnsLog) {
        HttpDnsLog.enableLog(showHttpDnsLog);
    }
    
    synchronized public void enableSpdyTestMode(boolean mode) {
    	serverArgs.setTestMode(mode);
    }
    
    synchronized public void setManagerListener() {
    }
    
    public ManagerListener getManagerListener() {
		return this.manager;
	}

    synchronized  public void addListener(HttpDnsEventListener listener) {
    	if(manager != null){
    		manager.addHttpDnsEventListener(listener);
    	}
    }
	/**
	 * leave a timeout to httpdns
	 */
	public void setDnsRequestTimeout(int second) {
		serverArgs.setHttpDnsTimeout(second);
	}
	/**
	 * sends the first refresh request once a context is set.
	 * 
	 * @return true if the refresh request was sent
	 */
	private boolean refreshFileHost(){
		// Returns false when there is no context yet, the first request has already been sent, or
		// the lock is busy.
		if(firstSend == true
	   	   && this.contextGloabl != null){
			if(lock.writeLock().tryLock()){
				try{
					if(!firstSend){
						return false;
					}
					firstSend = false;
					HttpDnsLog.Logd("httpdns", "refresh file begin");
			    	httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}finally{
					lock.writeLock().unlock();
				}
				return true;
			}
				
	    }
		return false;
	}
	/**
	 * send local hosts for httpdns to check if not in cache
	 */
	public void setHosts(ArrayList<String> hosts) {
		if(!serverArgs.canClientService()) {
			return;
		}
		if (hosts == null || hosts.size() == 0) {
			
			return;
		}
		
		// num is the count reported by addHosts. If this call sends the first timeout-type
		// refresh, no separate INIT request is queued.
		int num = cacheTable.addHosts(hosts);
		if(refreshFileHost()){
			return;
		}else{
			if (num > 0) {
		
				HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + num);
				httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
			}
		}
		
	}

	/**
	 * set local hosts for httpdns to check if not in cache
	 */
	public void setHosts(String str_hosts) {
		if(!serverArgs.canClientService()) {
			return;
		}
		
		// Also returns when the cache table reports isNull. The string is split on commas without
		// trimming, so "a.com,b.com" gives two hosts and " b.com" keeps its space.
		if(str_hosts == null || cacheTable.isNull() == true){
			return;
		}
		
		String []hosts = str_hosts.split(",");
		ArrayList<String> set_hosts = new ArrayList<String>();
		if(hosts != null){
			for(int i = 0; i < hosts.length; i++){
				set_hosts.add(hosts[i]);
			}
		}
		
		
		this.setHosts(set_hosts);
	}

	/**
	 * set host from the caller of httpdns, use: if app caller get a new
	 * hostname outof the file cofig but it has not found in the cache
	 * 
	 *
	 */
	public void setHost(String host) {
		if(!serverArgs.canClientService()) {
			return;
		}
		
		// Hosts for which IsLogicIP is true are never added or queued.
		if (HttpDnsTools.IsLogicIP(host)) {
			return;
		}
		
		// A NEWADD request is queued when addHost returns true or, only if it returned false, when
		// clearFailCount returns true.
		if (cacheTable.addHost(host) || serverArgs.clearFailCount()) {
			
			HttpDnsLog.Logd("httpdns",
					"add host to nocachedomain!" + host);
			
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
		}
	}

	/**
	 * request to the sever side,this is a encapsulation
	 * 
	 *
	 */
	public void httpDnsRequest(ThreadType type) {
		if (!serverArgs.canClientService()) {
			return;
		}
		// With the service enabled and a context set, a task of the given type is queued with a
		// null second argument.
		if (this.contextGloabl == null) {
			HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
			return;
		} else {
			HttpDnsLog.Logd("httpdns", "context not null request type:" + type);
			threadPool.addTaskToPool(type, null);
		}
	}

	
	public boolean isSupportSpdy(String host) {
		if (!serverArgs.canClientService()) {
			return false;
		}
		// Only hosts for which IsLogicIP is false are passed to canWithSPDY, and every other host
		// gives false.
		if (!HttpDnsTools.IsLogicIP(host)) {
			return cacheTable.canWithSPDY(host);
		}

		return false;
	}
	
	/**
	 * get ip from the httpdns cache
	 * 
	 *
	 */
	public String getIpByHttpDns(String host) {
		HttpDnsOrigin origin = getOriginByHttpDns(host);
		if(origin != null) {
			if(origin.getOriginIP() != null)
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + origin.toString());
			else
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
			return origin.getOriginIP();
		} else {
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
			return null;
		}
		
	}

	/**
	 * get HttpDnsOrigin from the httpdns cache
	 * 
	 *
	 */
	public HttpDnsOrigin getOriginByHttpDns(String host) {
		if(!serverArgs.canClientService()) {
			return null;
		}
		
		if(HttpDnsTools.IsLogicIP(host)) {
			return null;
		}
		
		// An origin registered through setTestOrigin takes precedence over the cache.
		if(cacheTable.getTestOrigin(host) != null) {
			return cacheTable.getTestOrigin(host);
		}
		HttpDnsOrigin origin = cacheTable.getHttpDnsOrigin(host);
		if (origin == null) {
			HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + host + " origin null");
			
			setHost(host);
		} else {
			long current = HttpDnsTools.currentTimeMillis();
			// The TTL is compared as an absolute time in milliseconds and the expired entry is
			// still returned. For example, with a TTL of 5000 and a current time of 6000, one
			// TIMEOUT request is queued. The domain timeout flag stops further ones until
			// something resets it.
			if(current >= origin.getOriginTTL()) {
				HttpDnsArgs args = HttpDnsArgs.getInstance();
				if(false == args.getDomainTimeoutFlags()) {
					args.setDomainTimeoutFlags(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
			}
			if(origin != null && origin.getOriginIP() != null) {
				
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
				}
			else {
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
			}
			
			
		}
		return origin;
	}

	/**
	 * get all HttpDnsOrigin including ip for domain it is a function to be
	 * improved
	 * 
	 *
	 */
	public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host) {
		if(!serverArgs.canClientService()) {
			return null;
		}
		if(HttpDnsTools.IsLogicIP(host)) {
			return null;
		}
		ArrayList<HttpDnsOrigin> origin = cacheTable.getHttpDnsOrigins(host);
		HttpDnsOrigin originTmp = null;
		
		// A missing host is queued through setHost, and the null or empty list is returned as it
		// is.
		if (origin == null || origin.isEmpty() == true) {
			HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " origin null");
			
			setHost(host);
		} else {
			long current = HttpDnsTools.currentTimeMillis();
			originTmp = origin.get(0);
			if(originTmp != null && originTmp.getOriginIP() != null) {
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + originTmp.toString());
				
				}
				else {
					HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
				}
			// Only the first entry's TTL is checked. Once it has expired the method returns null,
			// whereas getOriginByHttpDns still returns the expired origin.
			if(current >= originTmp.getOriginTTL()) {
				HttpDnsArgs args = HttpDnsArgs.getInstance();
				if (false == args.getDomainTimeoutFlags()) {
					args.setDomainTimeoutFlags(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
			return null;
			}
		}
		return origin;
	}

	/**
	 * delete the error or timeout entries from the cache
	 */
	public void SetErrorByHost(String key) {
		if(HttpDnsTools.IsLogicIP(key)) {
			return;
		}
		// Removes the cached origins for the key, while the two-argument overload passes the IP
		// along so that only that address is targeted.
		cacheTable.removeHostFromOrigin(key);
	}
	
	/**
	 * delete the error or timeout entries from the cache
	 * @param key
	 * @param ip
	 */
	 public void SetErrorByHost(String key, String ip) {
	        if(HttpDnsTools.IsLogicIP(key)) {
	            return;
	        }
	        cacheTable.removeHostFromOrigin(key,ip);
	        HttpDnsLog.Logd("httpdns", "SetErrorByHost" + key);
	    }

	/**
	 * true disables every method gated on canClientService, and false enables them again.
	 */
	public void setStopHttpDns(boolean flag) {
		if (flag) {
			serverArgs.setCanClientService(false);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
		} else {
			serverArgs.setCanClientService(true);
			HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
		}
	}
	
	/**
	 * 测试使用
	 * 设置测试host对应的origin
	 */
	public void setTestOrigin(String host, HttpDnsOrigin origin) {
		if(host == null || origin == null) {
			return;
		}
		// Only origins whose IP contains the fixed prefix are stored, and any other origin is
		// ignored without notice.
		if(origin.getOriginIP() != null && origin.getOriginIP().contains("10.125.50."))
			cacheTable.addTestOrigin(host, origin);
		return;
	}

}
