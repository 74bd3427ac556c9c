package com.elronor.minime;

/**
 * The user that the portal's login keeps in the HTTP session under
 * "com.elronor.minime.session.user".
 */
public interface User {

    /**
     * @return the names of the communities this user sponsors, or null for none
     */
    public String[] getSponsoredCommunities();
}
