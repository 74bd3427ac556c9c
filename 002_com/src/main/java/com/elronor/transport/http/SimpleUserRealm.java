package com.elronor.transport.http;

import com.galnetia.HTTP.HttpRequest;
import com.galnetia.HTTP.UserPrincipal;
import com.galnetia.HTTP.UserRealm;

import java.util.Hashtable;

/**
 * 
 * Simple realm keeping user names and passwords in memory.
 * 
 */
public class SimpleUserRealm implements UserRealm
{
	private String name = "";  // Realm name.
	private Hashtable userHash = new Hashtable(3);  // HashTable of users.
	
	public SimpleUserRealm()
	{
		this("ECEngine");
	}
	
	public SimpleUserRealm(String _name)
	{
		name = _name;
	}
	/**
	 * Method getName
	 * 
	 * @return String
	 */
	public String getName()
	{
		return name;
	}
	public void addUserAuth(String name, String credentials)
	{
		SimpleUserPrincipal p = new SimpleUserPrincipal(this,credentials);
				
		userHash.put(name, p);
	}
	public void removeUserAuth(String name)
	{
		userHash.remove(name);
	}
	
	/**
	 * Method getUser
	 * 
	 * @param user String
	 * @param request HttpRequest
	 * @return UserPrincipal
	 */
	public UserPrincipal getUser(String user, HttpRequest request)
	{
		Object up = userHash.get(user);

		if(up != null) {
			return (SimpleUserPrincipal)up;
		}

		return null;
	}
}
