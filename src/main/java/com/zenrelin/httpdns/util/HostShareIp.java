/*
 * Reorders a list of origin IPs in place. A two-entry list is first sorted by its last octet, in a
 * direction chosen by errCode parity. Then, if the old list's first IP is in the new list, that
 * entry is moved to the front.
 */
package com.zenrelin.httpdns.util;

import com.zenrelin.httpdns.HttpDnsLog;
import com.zenrelin.httpdns.HttpDnsOrigin;

import java.util.ArrayList;

public class HostShareIp {
	
	public static final String TAG = "httpdns.HostShareIp";
	
	public static void putOldIpAtFirst(ArrayList<HttpDnsOrigin> newOriginList, 
								        ArrayList<HttpDnsOrigin> oldOriginList, int errCode) {
	    //判断 oldOriginIP 是不是在 newOriginIP 中，如果不在，就不改变newOriginIP的顺序
		//如果在,就把这个IP放到第一个位置，用它上次成功的IP先做一次请求
	    if(newOriginList == null) {
	        HttpDnsLog.Loge(TAG, "[putOldIpAtFirst] - newOriginList null ");
	        return ;
        }

	    // 两个IP时按最后一段排序：errCode 为偶数升序，为奇数降序
	    if(newOriginList.size() == 2) {
	        int errCodeParity = errCode % 2;
	        HttpDnsOrigin origin1 = newOriginList.get(0);
	        HttpDnsOrigin origin2 = newOriginList.get(1);
	    			
	        String[] ipSegment1 = origin1.getOriginIP().split("\\.");
	        String[] ipSegment2 = origin2.getOriginIP().split("\\.");
	    		
	        if(ipSegment1 == null || ipSegment2== null || ipSegment1.length != 4|| ipSegment2.length != 4) {
	            HttpDnsLog.Loge(TAG, "ipSegment1 error ");
	        }
	        else if(errCodeParity == 0) {
	            if(Integer.parseInt(ipSegment1[3]) > Integer.parseInt(ipSegment2[3])) {
                    newOriginList.clear();
                    newOriginList.add(origin2);
                    newOriginList.add(origin1);
                }
			}
            else if(errCodeParity == 1) {
	            if(Integer.parseInt(ipSegment1[3]) < Integer.parseInt(ipSegment2[3])) {
                    newOriginList.clear();
                    newOriginList.add(origin2);
                    newOriginList.add(origin1);
                }
			}
		}

		//判断 oldOriginIP 是不是在 newOriginIP 中，如果不在，就不改变newOriginIP的顺序
		//如果在,就把这个IP放到第一个位置，用它上次成功的IP先做一次请求
		if (oldOriginList == null || oldOriginList.size() == 0)
			return;

		HttpDnsOrigin oldOrigin = oldOriginList.get(0);

		// A single-entry new list is never moved, and only the old list's first entry is compared.
		if(oldOrigin == null || newOriginList.size() < 2)
			return ;

        for (int i = 0; i < newOriginList.size(); i++) {
            HttpDnsOrigin newOrigin = newOriginList.get(i);
            // A null entry ends the method, keeping the order reached so far.
            if(newOrigin == null || newOrigin.getOriginIP() == null)
            	return;

            // 如果在list里面包含老的Ip就放在第一个
            if (newOrigin.getOriginIP().equals(oldOrigin.getOriginIP())) {
                if (i == 0)
                    return;
                // Removing and then inserting at index 0 shifts the earlier entries down by one
                // while keeping their relative order.
                newOriginList.remove(i);
                newOriginList.add(0, newOrigin);
                break;
            }
        }

	}
	
}
