package com.elronor.idk.api;

/**
 * Declares no members, so implementing it adds nothing to a class.
 */
public interface Constants {

}
