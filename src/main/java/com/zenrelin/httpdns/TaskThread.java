/*
 * Runnable that does nothing for the four test and file types and passes any other type to
 * HttpDnsTools.sendRequest.
 */
package com.zenrelin.httpdns;

public class TaskThread implements Runnable
{
	ThreadType type;
	DnsEvent event;
	
	public TaskThread(ThreadType type, DnsEvent event)
	{
		this.type=type;
		this.event=event;
	}
	
	@Override
	public void run(){
		if((type == ThreadType.SYSTEMDNSTEST) || (type == ThreadType.SYSTEMHTTPTEST)
				|| (type == ThreadType.HTTPDNSFILE_READ)
				|| (type== ThreadType.HTTPDNSFILE_WRITE))
		{
			// test and file tasks need no request
		}
		else{
			HttpDnsTools.sendRequest(type);
		}	
	}
}
