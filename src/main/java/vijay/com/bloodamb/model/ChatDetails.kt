/*
 * Holds one row of chat data: strings for mobile, name, last message, its time and date, and a
 * type, plus an unread count and a selection flag. Both constructors require every field but
 * PROFILE_PHOTO to be non-null, and only the second sets IS_SELECTED, which otherwise starts
 * false.
 */
package vijay.com.bloodamb.model

class ChatDetails {
    var MOBILE: String
    var NAME: String
    var LASTMSG: String
    var LASTMSGTIME: String
    var LASTMSGDATE: String
    /**
     * Declared nullable, yet both constructors take a non-null String, so null can only come from
     * a later assignment.
     */
    var PROFILE_PHOTO: String? = null
    var UNREAD_MSG: Int = 0
    var MSGTYPE: String
    var IS_SELECTED: Boolean = false

    constructor(MOBILE: String, NAME: String, LASTMSG: String, LASTMSGTIME: String, LASTMSGDATE: String, PROFILE_PHOTO: String, UNREAD_MSG: Int, MSGTYPE: String) {
        this.MOBILE = MOBILE
        this.NAME = NAME
        this.LASTMSG = LASTMSG
        this.LASTMSGTIME = LASTMSGTIME
        this.LASTMSGDATE = LASTMSGDATE
        this.PROFILE_PHOTO = PROFILE_PHOTO
        this.UNREAD_MSG = UNREAD_MSG
        this.MSGTYPE = MSGTYPE
    }

    constructor(MOBILE: String, NAME: String, LASTMSG: String, LASTMSGTIME: String, LASTMSGDATE: String, PROFILE_PHOTO: String, UNREAD_MSG: Int, MSGTYPE: String, IS_SELECTED: Boolean) {
        this.MOBILE = MOBILE
        this.NAME = NAME
        this.LASTMSG = LASTMSG
        this.LASTMSGTIME = LASTMSGTIME
        this.LASTMSGDATE = LASTMSGDATE
        this.PROFILE_PHOTO = PROFILE_PHOTO
        this.UNREAD_MSG = UNREAD_MSG
        this.MSGTYPE = MSGTYPE
        this.IS_SELECTED = IS_SELECTED
    }
}
