package com.elronor.transport.http;

import org.mortbay.http.UserPrincipal;
import org.mortbay.http.UserRealm;

/**
 * User principal that uses the UserRealm provided as the construction
 * parameter and checks a plain stored password.
 */
public class SimpleUserPrincipal implements UserPrincipal
{
	private UserRealm userRealm = null;
	private String password = null;
	
	public SimpleUserPrincipal(UserRealm realm, String pass)
	{
		userRealm = realm; 
		password = pass;
	}
	/**
	 * Returns the realm this principal belongs to.
	 */
	public UserRealm getUserRealm()
	{
		return userRealm;
	}
	/**
	 * Checks the credentials against the stored password.
	 */
	public boolean authenticate(String cred)
	{
		if (password == cred)
      return true;
	  if (password == null && cred == null)
		  return true;
		if(password != null && password.equals(cred))
      return true;
      
    return false;
	}
	/**
	 * 
	 * @see org.mortbay.http.UserPrincipal#isUserInRole(String)
	 */
	public boolean isUserInRole(String roleName)
	{
		// Roles are not checked; every user is in every role.
		return true;
	}
	/**
	 * The realm hands out a principal only once its credentials were checked.
	 * @see org.mortbay.http.UserPrincipal#isAuthenticated()
	 */
	public boolean isAuthenticated()
	{
		return true;
	}
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
	public String toString()
	{
		return super.toString();
	}
	/**
	 * Returns the name of the realm this principal belongs to.
	 */
	public String getName()
	{
		return userRealm.getName();
	}
}
