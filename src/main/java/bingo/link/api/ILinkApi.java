/*
 * Exposes enterprise info and dispatches actions by type with extra parameters.
 */
package bingo.link.api;

import java.util.Map;

public interface ILinkApi {

    IEnterpriseModel getEnterpriseInfo();


    void invokeAction(String type, Map extras);


}
