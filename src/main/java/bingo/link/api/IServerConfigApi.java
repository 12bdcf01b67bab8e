/*
 * Supplies server configuration, whose entity exposes the cloud RTC server address.
 */
package bingo.link.api;

public interface IServerConfigApi {


    IServerConfigEntity getServerConfig();


    interface IServerConfigEntity{

        /**
         * 云端rtc服务器地址 链接服务器时使用的地址
         */
        String getRtcUri();


    }





}
