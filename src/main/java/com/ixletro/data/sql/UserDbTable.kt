/*
 * Holds an optional list of LastChatTime records, null until assigned.
 */
package com.ixletro.data.sql

import com.ixletro.data.sql.sqlbean.LastChatTime

class UserDbTable {
    var lastChatTime: List<LastChatTime>? = null

}
