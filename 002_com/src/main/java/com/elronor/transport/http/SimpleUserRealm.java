package com.elronor.transport.http;

import org.mortbay.http.HttpRequest;
import org.mortbay.http.UserPrincipal;
import org.mortbay.http.UserRealm;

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

	/**
	 * Returns the user's principal when the credentials match its password, else null.
	 * @see org.mortbay.http.UserRealm#authenticate(String, Object, HttpRequest)
	 */
	public UserPrincipal authenticate(String user, Object credentials, HttpRequest request)
	{
		SimpleUserPrincipal p = (SimpleUserPrincipal)getUser(user, request);
		if (p != null && p.authenticate(credentials == null ? null : credentials.toString()))
			return p;
		return null;
	}

	/**
	 * Roles are not kept here, so the principal is the same in every role.
	 */
	public UserPrincipal pushRole(UserPrincipal user, String role)
	{
		return user;
	}

	public UserPrincipal popRole(UserPrincipal user)
	{
		return user;
	}

	/**
	 * A principal holds no per-request state, so there is nothing to release.
	 */
	public void disassociate(UserPrincipal user)
	{
	}

	/**
	 * The realm keeps no sessions, so a logout leaves the user known.
	 */
	public void logout(UserPrincipal user)
	{
	}
}
