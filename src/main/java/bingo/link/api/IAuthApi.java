/*
 * Gives access to the currently logged-in user as an IUserEntity.
 */
package bingo.link.api;

public interface IAuthApi {


    IUserEntity getLoginUser();


}
