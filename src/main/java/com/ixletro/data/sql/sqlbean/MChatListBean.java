package com.ixletro.data.sql.sqlbean;

/**
 * A conversation picked in the chat list's multi-select.
 */
public class MChatListBean {
}
