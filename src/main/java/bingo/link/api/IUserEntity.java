/*
 * Describes a user by name, unique id, organization and a loadable avatar bitmap.
 */
package bingo.link.api;

import android.graphics.Bitmap;

public interface IUserEntity {

    String getName();

    /**
     * 获取用户唯一标识符
     */
    String getUserId();

    String getOrgName();

    void loadAvatar();

    Bitmap getAvatar();



}
