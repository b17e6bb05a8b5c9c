/*
 * Maps the notification reply onto nested objects: details wraps data, and each element of data is
 * one message with its id, title, text, image and creation time as sent.
 */
package com.obsano.pojo.Noti_Fication;

import java.util.List;

/**
 * The client's notifications, one entry per message.
 */
public class Response_Notification {
    Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        /**
         * Null when the reply has no data key, so check it before looping over the messages.
         */
        List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            int id;
            String title;
            String message;
            String image;
            String date_created;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMessage() {
                return message;
            }

            public String getImage() {
                return image;
            }

            public String getDate_created() {
                return date_created;
            }
        }
    }
}
