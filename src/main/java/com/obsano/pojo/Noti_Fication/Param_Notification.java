package com.obsano.pojo.Noti_Fication;

/**
 * Request body for the client's notifications.
 */
public class Param_Notification {
    String client_token;

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }
}
