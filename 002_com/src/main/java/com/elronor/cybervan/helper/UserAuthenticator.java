package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.util.Encryption;

public class UserAuthenticator implements Persistable
{
	DBConnect connection = null;
	DocumentSecurity userDocument = null;

	boolean authenticated = false;
	int loginMode;

	DbQuery query = null;

	//public interface
	public UserAuthenticator(DBConnect conn, String username,String password,int which_one)
	{
		connection = conn;
		loginMode = which_one;

		authenticate(username,password);
	}

	public boolean authenticate( String username, String password )
	{
		Row cur_row;
		String temp_id = "";
		String temp_enabled = "";

		//encrypting the password
		if( !password.equals("") )
		{
			password = Encryption.encrypt( Toolbox.getSerialNumber(), password);
		}

		//Build the query with the login
		query = new DbQuery(connection, 8192);
		WhereClause wc = new WhereClause();
		wc.addCondition(
			Toolbox.getColumnName(8195),WhereClause.EQUALS,
			username);

		//Assume the user doesn't make it in
		authenticated = false;
		userDocument = null;

		//Filter the results by that login
		query.setWhere( wc );
		query.execute();

		//Does at least one user have such a login?
		cur_row = query.firstRow();
		if( cur_row != null )
		{
			//Pick up that user's userid
			temp_id = cur_row.getString( 8192 );

			//Pick up that user's enabled status
			temp_enabled = cur_row.getString( 8194 );

			//Pick up that user's encrypted password
			String stored_password = null;
			if(loginMode==1)
			{
				stored_password = cur_row.getString( 8198 );
			}
			else
			{
				stored_password = cur_row.getString( 8197 );
			}

			//Was the login enabled?
			if( temp_id.length()>0 && temp_enabled.equals("1") )
			{
				//Did the user supply a valid password?, could be null
				if(((stored_password != null) && stored_password.equals(password))
					|| ((stored_password == null) && password.equals("")))
				{
					//User is who he claims to be and he is enabled
					userDocument = new DocumentSecurity( connection, temp_id );
					authenticated = true;
				}
				else
				{
					//User gave an invalid password
					userDocument = null;
				}
			}
			else
			{
				//The login has no user id or is disabled
				userDocument = null;
			}
		}
		return authenticated;
	}

	public DocumentSecurity getUserDocument()
	{
		return userDocument;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
	}
}
