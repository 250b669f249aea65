/*
 * Value holder that the list adapter reads; every field is final except the unread mark, which can
 * change after the row is built.
 */
package com.brimetro.clientmailcom;

/**
 * One row of the message list: sender, subject, date and unread mark ("1" or "0").
 */
class MailItem {
    private final String title;
    private final String subtitle;
    private final String data;
    /**
     * Not final, so a row can be marked read or unread in place through setUnread.
     */
    private String unread;

    MailItem(String title, String subtitle, String data, String unread) {
        this.title = title;
        this.subtitle = subtitle;
        this.data = data;
        this.unread = unread;
    }

    String getTitle() {
        return title;
    }

    String getSubtitle() {
        return subtitle;
    }

    String getData() {
        return data;
    }

    String getUnread() {
        return unread;
    }

    void setUnread(String unread) {
        this.unread = unread;
    }
}
