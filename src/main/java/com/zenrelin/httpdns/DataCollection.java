/*
 * Times two kinds of network probe and returns the elapsed milliseconds, or -1 on failure: one
 * lookup of a host name through the platform resolver, and one TCP connect to port 80 of a host.
 * Both probes read the clock through HttpDnsTools, log failures through HttpDnsLog and ignore
 * their DnsEvent argument.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DataCollection {
    /**
     * Connect timeout in milliseconds passed to Socket.connect, so a host that does not accept
     * within 2000 ms gives -1.
     */
    private static int timeout = 2000;
    private static InetSocketAddress connectAddress;

    /**
     * Times one InetAddress.getByName call, for example a start of 1000 and an end of 1035 returns
     * 35. Any exception, or a null address, returns -1 instead of a time.
     */
    public static long getIpBySystemDns(String host ,DnsEvent aEvent) {
    	long start = HttpDnsTools.currentTimeMillis();
    	
        InetAddress addr = null;
        try {
        	try{
        		addr = InetAddress.getByName(host);
        	}catch(Exception e){
        		HttpDnsLog.Logd("httpdns", "local dns relslove failed" + e.getMessage());
        		return -1;
        	}
            
            if (addr == null) {
            	return -1;
            }
        } catch (Throwable e) {
        	return -1;
        }
        
        long relativetime = HttpDnsTools.currentTimeMillis() - start;
        
        return relativetime;
    }
    
    /**
     * 对该域名做一次httpdns 连通性测试
     * 
     * @param host 测试ip
     */
    public static long getHttpByTestMode(String host,DnsEvent aEvent) {
    
    	long start = 0;
        Socket socket = null;
        try {
        	start = HttpDnsTools.currentTimeMillis();
        	socket = new Socket();
        	// The port is always 80, and this static field is overwritten by every call, so it
        	// holds only the most recent target.
        	connectAddress = new InetSocketAddress(host, 80);
            socket.connect(connectAddress, timeout);
        } catch (IOException e) {
            HttpDnsLog.Logd("httpdns", "socket connect failed" + e.getMessage());
            return -1;
        } finally {
            // Elapsed time is taken only when the socket reports connected, before close is
            // called, so the closing time is not counted. A failed connect returns -1.
            if (null != socket && socket.isConnected()) {
            	
            	long relativetime = HttpDnsTools.currentTimeMillis() - start;
            	
                try {
                	socket.close();
                } catch (IOException e) {
                	HttpDnsLog.Logd("httpdns", "socket close failed" + e.getMessage());
                }
                
               return relativetime;
            } else {
            	return -1;
            }
        }
        
    }

    protected static void sendDataCollection(String host,
            ArrayList<HttpDnsOrigin> originArray) {
    }

}
