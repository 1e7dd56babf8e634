/*
 * Process-wide registry that keeps HttpDnsEventListener objects in insertion order and hands each
 * DnsEvent to every registered listener on the calling thread.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerListener
{
    private List<HttpDnsEventListener> listeners = null;
    private ManagerListener()
    {
        listeners = new ArrayList<HttpDnsEventListener>();
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class Singleton
    {
        static ManagerListener instance = new ManagerListener();
    }

    public static ManagerListener getInstance()
    {
        return Singleton.instance;
    }
    
    public int getCountListener()
    {
        if(listeners != null)
            return listeners.size();
        else
            return 0;
    }

    public void addHttpDnsEventListener(HttpDnsEventListener listener)
    {
        this.listeners.add(listener);
    }

    public void deleteHttpDnsEventListener(HttpDnsEventListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * A listener that adds or removes listeners during this loop makes the ArrayList iterator
     * throw ConcurrentModificationException.
     */
    public void fireHttpDnsEventListener(DnsEvent event)
    {
        Iterator<HttpDnsEventListener> iterator = this.listeners.iterator();
        while(iterator.hasNext())
        {
            HttpDnsEventListener listener = iterator.next();
            listener.getMessageFromHttpDns(event);
        }
    }
}
